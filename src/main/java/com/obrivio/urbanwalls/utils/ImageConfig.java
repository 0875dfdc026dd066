package com.obrivio.urbanwalls.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.obrivio.urbanwalls.R;

/**
 * Universal Image Loader settings shared by the grid and the preview.
 */
public class ImageConfig {

    /**
     * A new builder for each caller, who sets its own cache and scale options on it.
     */
    public static DisplayImageOptions.Builder getRawDefaultImageOptions() {
        return new DisplayImageOptions.Builder();
    }

    /**
     * One grid cell: the screen width over the column count, in the 3:4 shape of a wallpaper.
     */
    public static ImageSize getThumbnailSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels / context.getResources().getInteger(R.integer.grid_view_number);
        return new ImageSize(width, width * 4 / 3);
    }
}

package com.obrivio.urbanwalls.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.graphics.Palette;

import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.adapters.WallAdapter;

/**
 * Takes the vibrant colour of a grid thumbnail off the main thread and paints the row's
 * background with it, card_grey_dark_theme when the picture has none.
 */
public class ColorGridTask extends AsyncTask<Void, Void, Palette> {

    private final Context context;
    private final Bitmap bitmap;
    private final WallAdapter.MyViewHolder holder;

    public ColorGridTask(Context context, Bitmap bitmap, WallAdapter.MyViewHolder holder) {
        this.context = context;
        this.bitmap = bitmap;
        this.holder = holder;
    }

    @Override
    protected Palette doInBackground(Void... params) {
        return Palette.from(bitmap).generate();
    }

    @Override
    protected void onPostExecute(Palette palette) {
        holder.realBackground.setBackgroundColor(palette.getVibrantColor(context.getResources().getColor(R.color.card_grey_dark_theme)));
    }
}

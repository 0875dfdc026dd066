// Stand-in for android-helpers' WindowHelper (not served here): the system bars' heights from the
// platform's own dimensions and the display's size.
package com.danimahardhika.android.helpers.core;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class WindowHelper {

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    private static int systemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

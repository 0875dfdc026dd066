// Stand-in for TapTargetView's TapTarget (only AndroidX builds are served): one tip for a view,
// its texts and colours; the plain overlay covers the whole window, not the view.
package com.getkeepsafe.taptargetview;

import android.view.View;

public class TapTarget {

    final CharSequence title, description;
    int outerCircleColor, titleTextColor, descriptionTextColor;

    private TapTarget(View view, CharSequence title, CharSequence description) {
        this.title = title;
        this.description = description;
    }

    public static TapTarget forView(View view, CharSequence title, CharSequence description) {
        return new TapTarget(view, title, description);
    }

    // The overlay has no circle around the target.
    public TapTarget targetCircleColorInt(int color) {
        return this;
    }

    public TapTarget titleTextColorInt(int color) {
        titleTextColor = color;
        return this;
    }

    public TapTarget descriptionTextColorInt(int color) {
        descriptionTextColor = color;
        return this;
    }

    public TapTarget outerCircleColorInt(int color) {
        outerCircleColor = color;
        return this;
    }

    // The plain overlay draws no shadow and has no outside to tap, so these two change nothing.
    public TapTarget drawShadow(boolean drawShadow) {
        return this;
    }

    public TapTarget cancelable(boolean cancelable) {
        return this;
    }
}

// Stand-in for Google Mobile Ads' NativeExpressAdView (not served here): shows the same plain
// "Ad" box as the AdView stand-in.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class NativeExpressAdView extends AdView {

    public NativeExpressAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

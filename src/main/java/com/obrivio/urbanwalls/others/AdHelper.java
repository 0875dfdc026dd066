package com.obrivio.urbanwalls.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad counters and flags, kept in the app's preferences: how often an interstitial loaded,
 * whether the first-run tips are still to show, and whether the user is ad-free. Nothing in the
 * app buys ad-free, so it stays false.
 */
public class AdHelper {

    private static final String LAUNCH_COUNT = "launch_count";
    private static final String FIRST_RUN = "first_run";
    private static final String AD_FREE = "ad_free";

    private final SharedPreferences prefs;

    public AdHelper(Context context) {
        prefs = context.getSharedPreferences("ad_helper", Context.MODE_PRIVATE);
    }

    public static AdHelper getInstance(Context context) {
        return new AdHelper(context);
    }

    public int getLaunchCount() {
        return prefs.getInt(LAUNCH_COUNT, 0);
    }

    public void setLaunchCount(int count) {
        prefs.edit().putInt(LAUNCH_COUNT, count).apply();
    }

    public boolean isFirstRun() {
        return prefs.getBoolean(FIRST_RUN, true);
    }

    public void setFirstRun(boolean firstRun) {
        prefs.edit().putBoolean(FIRST_RUN, firstRun).apply();
    }

    public boolean isAdFree() {
        return prefs.getBoolean(AD_FREE, false);
    }
}

package com.obrivio.urbanwalls.others;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Muzei settings: how long each wallpaper stays before the next one, in milliseconds.
 */
public class Preferences {

    private static final String ROTATE_TIME = "rotate_time";
    private static final int ONE_DAY = 24 * 60 * 60 * 1000;

    private final SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences("muzei", Context.MODE_PRIVATE);
    }

    public void setRotateTime(int rotateTime) {
        prefs.edit().putInt(ROTATE_TIME, rotateTime).apply();
    }

    public int getRotateTime() {
        return prefs.getInt(ROTATE_TIME, ONE_DAY);
    }
}

package com.obrivio.urbanwalls.others;

/**
 * App-wide display settings.
 */
public class Utils {

    /**
     * Grid rows start grey instead of their own colour in the dark theme; the app has only the
     * light one.
     */
    public static boolean darkTheme;
}

package com.obrivio.urbanwalls.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Fetches the body of the wallpaper list off the main thread and hands it to the callback on the
 * main thread; the body is null when the server can't be reached or answers with an error.
 */
public class GetWallsTask extends AsyncTask<Void, Void, String> {

    public interface Callback {
        void onListLoaded(String result, boolean hasFooter);
    }

    private final Callback callback;
    private final String url;

    public GetWallsTask(Context context, Callback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            Log.e("GetWallsTask", "loading " + url + " failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The list is one page: there is never a footer to show below it.
        callback.onListLoaded(result, false);
    }
}

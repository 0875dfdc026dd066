package com.obrivio.urbanwalls.service;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;
import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.others.Preferences;
import com.obrivio.urbanwalls.tasks.GetWallsTask;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Muzei art source: each update publishes a random entry of the "walls" list and schedules
 * the next update after the interval chosen in MuzeiSettings.
 */
public class MuzeiArtSourceService extends RemoteMuzeiArtSource implements GetWallsTask.Callback {

    public MuzeiArtSourceService() {
        super("MuzeiArtSourceService");
    }

    /**
     * MuzeiSettings starts the service with "restart" = 1 once it stored a new interval: the next
     * wallpaper comes at once and the one after it at the new interval.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.getIntExtra("restart", 0) == 1) {
            onTryUpdate(UPDATE_REASON_OTHER);
        } else {
            super.onHandleIntent(intent);
        }
    }

    @Override
    protected void onTryUpdate(int reason) {
        new GetWallsTask(this, this, getString(R.string.wall_url)).execute();
    }

    @Override
    public void onListLoaded(String result, boolean hasFooter) {
        if (result != null) {
            try {
                JSONArray walls = new JSONObject(result).getJSONArray("walls");
                JSONObject wall = walls.getJSONObject(new Random().nextInt(walls.length()));
                publishArtwork(new Artwork.Builder()
                        .title(wall.optString("name"))
                        .byline(wall.optString("author"))
                        .imageUri(Uri.parse(wall.optString("url")))
                        .build());
            } catch (JSONException | IllegalArgumentException e) {
                Log.e("MuzeiArtSourceService", "no wallpaper to publish", e);
            }
        }
        scheduleUpdate(System.currentTimeMillis() + new Preferences(this).getRotateTime());
    }
}

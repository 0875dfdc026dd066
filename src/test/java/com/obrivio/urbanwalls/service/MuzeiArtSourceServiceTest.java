package com.obrivio.urbanwalls.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;
import com.obrivio.urbanwalls.others.Preferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static com.obrivio.urbanwalls.TestSupport.serve;
import static com.obrivio.urbanwalls.TestSupport.waitFor;
import static com.obrivio.urbanwalls.TestSupport.wall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MuzeiArtSourceServiceTest {

    private static ShadowAlarmManager alarms(Context context) {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void restartPublishesAWallOfTheListAndSchedulesTheNextAtTheStoredInterval() throws Exception {
        HttpServer server = serve("{\"new\":[" + wall("Ember", "Ada", "Warm") + "],\"walls\":[" + wall("Slate", "Fay", "Nature") + "]}");
        try {
            MuzeiArtSourceService service = Robolectric.setupService(MuzeiArtSourceService.class);
            // 900000 ms is 15 minutes, stored before the update so the schedule can read it.
            new Preferences(service).setRotateTime(900000);
            long before = System.currentTimeMillis();
            service.onHandleIntent(new Intent(service, MuzeiArtSourceService.class).putExtra("restart", 1));
            waitFor(() -> alarms(service).peekNextScheduledAlarm() != null);

            Artwork artwork = RemoteMuzeiArtSource.getCurrentArtwork();
            // Slate comes from the walls array, not from new, which holds Ember.
            assertEquals("Slate", artwork.getTitle());
            assertEquals("Fay", artwork.getByline());
            assertEquals("http://localhost:8765/walls/slate.png", artwork.getImageUri().toString());
            long at = alarms(service).peekNextScheduledAlarm().triggerAtTime;
            // The trigger must lie 15 minutes after some moment during the call.
            assertTrue(at >= before + 900000 && at <= System.currentTimeMillis() + 900000);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unreachableListPublishesNothingButStillSchedules() throws Exception {
        MuzeiArtSourceService service = Robolectric.setupService(MuzeiArtSourceService.class);
        // The artwork is static and may still hold the other test's result, so the check is that
        // it stays unchanged, not that it is null.
        Artwork current = RemoteMuzeiArtSource.getCurrentArtwork();
        service.onHandleIntent(new Intent(RemoteMuzeiArtSource.ACTION_UPDATE));
        waitFor(() -> alarms(service).peekNextScheduledAlarm() != null);
        assertEquals(current, RemoteMuzeiArtSource.getCurrentArtwork());
    }
}

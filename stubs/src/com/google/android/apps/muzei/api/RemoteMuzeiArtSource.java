// Stand-in for Muzei api 2.x's RemoteMuzeiArtSource, which no registry here serves. Muzei is the
// host that loads art sources and is not rebuilt: this keeps the published artwork in memory and
// schedules the next update for real with AlarmManager, which brings ACTION_UPDATE back.
package com.google.android.apps.muzei.api;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

public abstract class RemoteMuzeiArtSource extends IntentService {

    public static final String ACTION_UPDATE = "com.google.android.apps.muzei.api.action.UPDATE";
    public static final int UPDATE_REASON_OTHER = 0;

    private static Artwork currentArtwork;

    public RemoteMuzeiArtSource(String name) {
        super(name);
    }

    protected abstract void onTryUpdate(int reason);

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_UPDATE.equals(intent.getAction())) {
            onTryUpdate(UPDATE_REASON_OTHER);
        }
    }

    protected final void publishArtwork(Artwork artwork) {
        currentArtwork = artwork;
    }

    public static Artwork getCurrentArtwork() {
        return currentArtwork;
    }

    protected final void scheduleUpdate(long scheduledUpdateTimeMillis) {
        Intent update = new Intent(this, getClass()).setAction(ACTION_UPDATE);
        PendingIntent pending = PendingIntent.getService(this, 0, update,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC, scheduledUpdateTimeMillis, pending);
    }
}

/*
 * Checks the Muzei interval picker. Each test opens the settings activity, which lists its choices
 * in a MaterialDialog, taps one entry and then the positive button. It then checks the stored
 * interval, the toast, the service start and whether the activity finishes.
 */
package com.obrivio.urbanwalls.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obrivio.urbanwalls.others.Preferences;
import com.obrivio.urbanwalls.service.MuzeiArtSourceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrivio.urbanwalls.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MuzeiSettingsTest {

    /** Opens the settings as Muzei does, picks the entry at position and presses the button. */
    private static MuzeiSettings pick(int position) throws InterruptedException {
        MuzeiSettings settings = Robolectric.buildActivity(MuzeiSettings.class).setup().get();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        // Rows far down the list may not be bound yet; scrolling first and then waiting for the
        // view holder makes sure the click lands on a real row.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return settings;
    }

    @Test
    public void pickStoresTheIntervalAndRestartsTheArtSource() throws Exception {
        MuzeiSettings settings = pick(3);
        // Position 3 stores two hours: 2 × 60 × 60 × 1000 = 7,200,000 ms.
        assertEquals(2 * 60 * 60 * 1000, new Preferences(settings).getRotateTime());
        assertEquals("muzei settings saved", ShadowToast.getTextOfLatestToast());
        Intent service = shadowOf(settings).getNextStartedService();
        assertEquals(MuzeiArtSourceService.class.getName(), service.getComponent().getClassName());
        // With restart set to 1, the service publishes a wallpaper at once instead of waiting for
        // its scheduled update.
        assertEquals(1, service.getIntExtra("restart", 0));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void lastEntryStoresOneDay() throws Exception {
        MuzeiSettings settings = pick(6);
        // Position 6 stores 86,400,000 ms, one day, which is also what getRotateTime returns when
        // nothing is stored.
        assertEquals(86400000, new Preferences(settings).getRotateTime());
    }
}

/*
 * Lets the user choose how often Muzei rotates wallpapers, using a single-choice dialog shown as
 * soon as the activity is created, with no layout of its own. The chosen label becomes a number of
 * minutes, then milliseconds, which is stored through Preferences. After the value is stored, a
 * toast confirms it, MuzeiArtSourceService is started with the extra "restart" set to 1, and the
 * activity finishes.
 */
package com.obrivio.urbanwalls.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.others.Preferences;
import com.obrivio.urbanwalls.service.MuzeiArtSourceService;

public class MuzeiSettings extends AppCompatActivity{
    private Preferences mPrefs;
    /**
     * Last chosen interval in milliseconds, set by the dialog callback just before it is passed to
     * Preferences.
     */
    int rotate_time;

    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = new Preferences(this);

        showSingleChoice();
    }

        /**
         * Every menu item, the home or up button included, is reported as handled, so none of them
         * reaches the default handling.
         */
        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                default:
                    return true;
            }
        }

    public void showSingleChoice() {
        // The dialog preselects the first entry of R.array.muzeitime, and the callback gets the
        // chosen label as charSequence.
        new MaterialDialog.Builder(this)
                .title(R.string.muzei_settings)
                .items(R.array.muzeitime)
                .itemsCallbackSingleChoice(0, (materialDialog, view, i, charSequence) -> {
                    // Labels are matched by exact text, so a label in the array that is not listed
                    // here falls to the last branch, 1440 minutes or 24 hours.
                    if (charSequence.equals("15 Minutes")) {
                        rotate_time = ConvertMinuteToMili(15);
                        mPrefs.setRotateTime(rotate_time);
                    } else if (charSequence.equals("30 Minutes")) {
                        rotate_time = ConvertMinuteToMili(30);
                        mPrefs.setRotateTime(rotate_time);
                    } else if (charSequence.equals("1 Hours")) {
                        rotate_time = ConvertMinuteToMili(60);
                        mPrefs.setRotateTime(rotate_time);
                    } else if (charSequence.equals("2 Hours")) {
                        rotate_time = ConvertMinuteToMili(120);
                        mPrefs.setRotateTime(rotate_time);
                    } else if (charSequence.equals("4 Hours")) {
                        rotate_time =  ConvertMinuteToMili(240);
                        mPrefs.setRotateTime(rotate_time);
                    } else if (charSequence.equals("12 Hours")) {
                        rotate_time  = ConvertMinuteToMili(720);
                        mPrefs.setRotateTime(rotate_time);
                    } else {
                        rotate_time  = ConvertMinuteToMili(1440);
                        mPrefs.setRotateTime(rotate_time);
                    }
                    Toast.makeText(MuzeiSettings.this,"muzei settings saved", Toast.LENGTH_SHORT).show();
                    // The new interval is already stored when the service starts, and finish()
                    // then closes the activity.
                    Intent intent = new Intent(MuzeiSettings.this, MuzeiArtSourceService.class);
                    intent.putExtra("restart", 1);
                    startService(intent);
                    finish();
                    return true;
                })
                .positiveText(R.string.set)
                .show();
    }

    /**
     * Example: 15 gives 15 * 60 * 1000 = 900000 ms; the largest value used, 1440, gives 86400000,
     * which fits in an int.
     */
    private int ConvertMinuteToMili(int minute) {
        return minute*60*1000;
    }

}

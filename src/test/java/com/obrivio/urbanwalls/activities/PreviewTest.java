/*
 * Drives WallpaperPreviewActivity against a local list server. The tests cover opening it from a
 * grid tap, the open counter, saving and applying the picture, the permission and network checks,
 * the sliding panel with the back key, ad loading and the interstitial count, and the first-run
 * tips. setUp clears the first-run flag. tearDown stops the server that each test starts through
 * serveAndTap. The main looper is stepped by hand with waitFor, settle and frames, so background
 * work and animations get to finish.
 */
package com.obrivio.urbanwalls.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.models.WallpaperItem;
import com.obrivio.urbanwalls.others.AdHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.obrivio.urbanwalls.TestSupport.serve;
import static com.obrivio.urbanwalls.TestSupport.settle;
import static com.obrivio.urbanwalls.TestSupport.waitFor;
import static com.obrivio.urbanwalls.TestSupport.wall;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The first-run tips have a test of their own.
        AdHelper.getInstance(app).setFirstRun(false);
    }

    @After
    public void tearDown() {
        // Every test here calls serveAndTap, so server is set by the time this runs.
        server.stop(0);
    }

    /** Taps the second row of the new-walls grid and hands on the intent that opens the preview. */
    static Intent tapInGrid() throws Exception {
        // The grid loads the list from the served JSON, so the test waits for both rows before
        // tapping the second one.
        NewWallsActivity grid = Robolectric.buildActivity(NewWallsActivity.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        // The system hands the new activity a copy of the intent, made through a parcel.
        Parcel parcel = Parcel.obtain();
        // Rebuilding the intent from a parcel means the preview gets a WallpaperItem made by its
        // CREATOR, not the grid's own object.
        shadowOf(grid).getNextStartedActivity().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without this class loader, getParcelableExtra could not find the WallpaperItem class in
        // the rebuilt extras.
        delivered.setExtrasClassLoader(WallpaperItem.class.getClassLoader());
        return delivered;
    }

    private Intent serveAndTap(String name) throws Exception {
        // The tapped second row carries the given name, so each test saves to its own file.
        server = serve("{\"new\":[" + wall("Ember", "Ada", "Warm") + "," + wall(name, "Bo Green", "Nature") + "]}");
        return tapInGrid();
    }

    private static WallpaperPreviewActivity open(Intent intent) {
        return Robolectric.buildActivity(WallpaperPreviewActivity.class, intent).setup().get();
    }

    private File saved(String name) {
        // The base name is used as given; tests pass the lower-cased wallpaper name, for example
        // "saved" for "Saved", which gives Wallpapers/saved.png.
        return new File(Environment.getExternalStorageDirectory(), "Wallpapers/" + name + ".png");
    }

    private static String snackbar(WallpaperPreviewActivity preview) {
        TextView text = preview.findViewById(R.id.snackbar_text);
        // Gives an empty string while no snackbar is showing, so waitFor can poll before one
        // appears.
        return text == null ? "" : text.getText().toString();
    }

    @Test
    public void showsTheTappedWallpaperAndCountsEachOpen() throws Exception {
        Intent intent = serveAndTap("Counted");
        WallpaperPreviewActivity preview = open(intent);
        assertEquals("Counted", preview.mName.getText().toString());
        assertEquals("Bo Green", preview.mAuthorName.getText().toString());
        assertEquals("Nature", preview.mCatName.getText().toString());
        assertEquals("90 x 160", preview.mDownloadsize.getText().toString());
        assertEquals("1", preview.mDownload.getText().toString());
        // Waiting until the picture has loaded and the progress view is hidden lets the first
        // activity finish its work before the second one opens.
        waitFor(() -> preview.mProgress.getVisibility() == View.INVISIBLE);

        // A second open of the same wallpaper raises the shown count from 1 to 2.
        assertEquals("2", open(intent).mDownload.getText().toString());
    }

    @Test
    public void saveWritesThePictureOnceAndApplyOffersIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperPreviewActivity preview = open(serveAndTap("Saved"));
        File file = saved("saved");
        // Removes any file left by an earlier run, so the first save really writes.
        file.delete();
        // The media scanner has indexed the saved file (Robolectric's scanner indexes nothing).
        ContentValues indexed = new ContentValues();
        indexed.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // The row with the file's path gives the picture a media uri; the apply check below
        // expects that uri.
        Uri media = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, indexed);
        indexed.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        app.getContentResolver().update(media, indexed, null, null);

        preview.btnSave.performClick();
        waitFor(() -> snackbar(preview).endsWith(file.getAbsolutePath()));
        // Overwrites the saved file with one byte. If that byte is still there after the second
        // save, the existing file was left as it was.
        Files.write(file.toPath(), new byte[]{1});
        // Clears the id on the first snackbar's text, so the next waitFor only matches a new
        // snackbar.
        preview.findViewById(R.id.snackbar_text).setId(View.NO_ID);
        preview.mMenuSave.performClick();
        waitFor(() -> snackbar(preview).endsWith(file.getAbsolutePath()));
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(file.toPath()));

        preview.btnApply.performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(preview).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(started[0].getAction()));
        Intent chooser = started[0];
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The chooser wraps an attach-data intent that points at the media row inserted above.
        assertEquals(media, attach.getData());
    }

    @Test
    public void applyThatCannotWriteShowsTheErrorAndOpensNoChooser() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperPreviewActivity preview = open(serveAndTap("Blocked"));
        // A plain file stands where the save folder goes, so the picture can't be written.
        Files.write(saved("blocked").getParentFile().toPath(), new byte[0]);

        preview.btnApply.performClick();
        waitFor(() -> snackbar(preview).equals(app.getString(R.string.error)));
        assertNull(shadowOf(preview).getNextStartedActivity());
        // After the failure the apply icon is back and its progress view is gone.
        assertEquals(View.VISIBLE, preview.mApplyimg.getVisibility());
        assertEquals(View.GONE, preview.mApplyPro.getVisibility());
    }

    @Test
    public void withoutPermissionOrNetworkNothingIsWritten() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WallpaperPreviewActivity preview = open(serveAndTap("Denied"));
        preview.btnSave.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Without read permission, save shows an error dialog instead of writing.
        assertEquals(app.getString(R.string.md_error_label), dialog.getTitleView().getText().toString());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With no active network, apply is expected to stop at a toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        preview.btnApply.performClick();
        assertEquals(app.getString(R.string.no_conn_title), ShadowToast.getTextOfLatestToast());
        // Gives any background work 300 ms before checking that no file appeared.
        settle(300);
        assertFalse(saved("denied").exists());
    }

    /** Draws the screen frame by frame, which moves the sliding panel as a device would. */
    private static void frames(WallpaperPreviewActivity preview, int millis) {
        View screen = preview.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps of 16 ms, about one frame at 60 per second, so 1200 ms is 75 drawn frames.
        for (int time = 0; time < millis; time += 16) {
            screen.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void panelHidesTheRowWhenOpenAndBackClosesItFirst() throws Exception {
        WallpaperPreviewActivity preview = open(serveAndTap("Panel"));
        frames(preview, 1200);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, preview.mSlidingLayout.getPanelState());

        preview.mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        frames(preview, 1200);
        assertEquals(SlidingUpPanelLayout.PanelState.EXPANDED, preview.mSlidingLayout.getPanelState());
        // With the panel open, the name and the favourite menu button are hidden and the ad view
        // is shown.
        assertEquals(View.GONE, preview.mName.getVisibility());
        assertEquals(View.GONE, preview.mMenuFav.getVisibility());
        assertEquals(View.VISIBLE, preview.mAdView.getVisibility());

        // The first back closes the panel and leaves the activity open; only the second back
        // finishes it.
        preview.onBackPressed();
        frames(preview, 1200);
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, preview.mSlidingLayout.getPanelState());
        assertFalse(preview.isFinishing());
        assertEquals(View.VISIBLE, preview.mName.getVisibility());
        assertEquals(View.GONE, preview.mAdView.getVisibility());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void adsLoadUnlessAdFreeAndEveryFifthLoadShowsTheInterstitial() throws Exception {
        Intent intent = serveAndTap("Ads");
        // Starting at 3, this open's ad load raises the count to 4.
        AdHelper.getInstance(app).setLaunchCount(3);
        WallpaperPreviewActivity preview = open(intent);
        settle(100);
        // mAdView is a TextView in this build, so its text tells whether an ad loaded: "Ad" when
        // one did, empty when none did.
        assertEquals("Ad", ((TextView) preview.mAdView).getText().toString());
        assertEquals(4, AdHelper.getInstance(app).getLaunchCount());

        // The fifth load shows the ad; the stand-in closes it at once and the reload counts too.
        open(intent);
        settle(100);
        // 4 + 2 = 6: this open's load counts, and so does the reload after the interstitial
        // closes.
        assertEquals(6, AdHelper.getInstance(app).getLaunchCount());

        // commit writes at once, so the next open reads ad_free as true. The test writes the key
        // directly because AdHelper has no setter for it.
        app.getSharedPreferences("ad_helper", Context.MODE_PRIVATE).edit().putBoolean("ad_free", true).commit();
        assertEquals("", ((TextView) open(intent).mAdView).getText().toString());
    }

    @Test
    public void firstRunShowsTheThreeTipsInTurnOnce() throws Exception {
        Intent intent = serveAndTap("Tips");
        AdHelper.getInstance(app).setFirstRun(true);
        WallpaperPreviewActivity preview = open(intent);
        ViewGroup decor = (ViewGroup) preview.getWindow().getDecorView();
        // The child count before any tip appears; each tip adds one view on top of it.
        int children = decor.getChildCount();
        // 500 ms lets the first tip appear.
        settle(500);
        for (int tip = 0; tip < 3; tip++) {
            assertEquals(children + 1, decor.getChildCount());
            // A tap on the tip removes it and, after the first two, puts the next tip in the same
            // slot.
            decor.getChildAt(children).performClick();
        }
        assertEquals(children, decor.getChildCount());
        // After the third tip the first-run flag is stored as false.
        assertFalse(AdHelper.getInstance(app).isFirstRun());

        ViewGroup again = (ViewGroup) open(intent).getWindow().getDecorView();
        int before = again.getChildCount();
        settle(500);
        // The second open shows no tip, because the flag is already false.
        assertEquals(before, again.getChildCount());
    }
}

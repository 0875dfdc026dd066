/*
 * Checks the favourite toggle on the preview screen and the favourites list adapter. The toggle
 * tests reach the preview through a tap on the grid. They then read the favourite table and the
 * default preferences directly, to confirm that both stores and both favourite icons change
 * together. The adapter test builds a bare list around FavAdapter and checks the bound text and
 * the preview intent. It also checks that a removed row opens nothing.
 */
package com.obrivio.urbanwalls.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.adapters.FavAdapter;
import com.obrivio.urbanwalls.database.FavouriteDbHelper;
import com.obrivio.urbanwalls.models.WallpaperItem;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.obrivio.urbanwalls.TestSupport.serve;
import static com.obrivio.urbanwalls.TestSupport.waitFor;
import static com.obrivio.urbanwalls.TestSupport.wall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Counts rows by thumbnail, so adding the same wallpaper twice would show as 2 instead of 1.
     */
    private static long rows(String thumb) {
        return DatabaseUtils.queryNumEntries(new FavouriteDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase(),
                "favourite", "wallthumb = ?", new String[]{thumb});
    }

    /**
     * Reads the flag under the url directly, without going through isFavourite.
     */
    private static boolean stored(WallpaperItem wallpaper) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean(wallpaper.getUrl(), false);
    }

    /**
     * Gives the resource id the drawable was made from, so icons are compared by resource and not
     * by pixels.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private Intent tapInGrid() throws Exception {
        // Two walls give the grid the second row that tapInGrid taps. The server is kept in a
        // field so that tearDown stops it.
        server = serve("{\"new\":[" + wall("Ember", "Ada", "Warm") + "," + wall("Meadow", "Bo", "Nature") + "]}");
        return PreviewTest.tapInGrid();
    }

    @Test
    public void eachTapAddsOrRemovesTheFavourite() throws Exception {
        WallpaperPreviewActivity preview = Robolectric.buildActivity(WallpaperPreviewActivity.class, tapInGrid()).setup().get();
        // As the assertions below fix it, an unmarked wallpaper shows ic_removefromfav and a
        // marked one shows ic_addtofav.
        assertEquals(R.drawable.ic_removefromfav, icon(preview.favicon));

        preview.btnfav.performClick();
        assertEquals(1, rows(preview.wallpaper.getThumb()));
        assertTrue(stored(preview.wallpaper));
        assertEquals(R.drawable.ic_addtofav, icon(preview.favicon));
        assertEquals(R.drawable.ic_addtofav, icon(preview.mMenuFav));

        // The menu button toggles the same state, so a tap here undoes the earlier tap on btnfav.
        preview.mMenuFav.performClick();
        assertEquals(0, rows(preview.wallpaper.getThumb()));
        assertFalse(stored(preview.wallpaper));
        assertEquals(R.drawable.ic_removefromfav, icon(preview.mMenuFav));
    }

    @Test
    public void reopenedFavouriteIsShownAndRemovedByOneTap() throws Exception {
        WallpaperPreviewActivity first = Robolectric.buildActivity(WallpaperPreviewActivity.class, tapInGrid()).setup().get();
        first.btnfav.performClick();
        first.finish();

        // This second tap delivers a fresh parcelled copy that carries no favourite field, so the
        // marked icon has to come from the stored state.
        Intent intent = PreviewTest.tapInGrid();
        WallpaperPreviewActivity again = Robolectric.buildActivity(WallpaperPreviewActivity.class, intent).setup().get();
        assertEquals(R.drawable.ic_addtofav, icon(again.favicon));
        // One tap must take the count straight to 0 and must not add a second row.
        again.btnfav.performClick();
        assertEquals(0, rows(again.wallpaper.getThumb()));
        assertFalse(stored(again.wallpaper));
    }

    @Test
    public void favAdapterShowsItemsAndOpensThePreview() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WallpaperItem item = new WallpaperItem(activity, "Dusk", "Dee", "http://localhost:8765/walls/dusk.png",
                "http://localhost:8765/walls/dusk.png", "1 MB", "Warm");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FavAdapter adapter = new FavAdapter(activity, new ArrayList<>(Arrays.asList(item)));
        list.setAdapter(adapter);
        activity.setContentView(list);
        waitFor(() -> list.getChildCount() == 1);

        assertEquals("Dusk", ((TextView) list.getChildAt(0).findViewById(R.id.wall_grid_name)).getText().toString());
        assertEquals("Dee", ((TextView) list.getChildAt(0).findViewById(R.id.wall_grid_desc)).getText().toString());
        list.getChildAt(0).findViewById(R.id.wall_grid_art).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Dusk", ((WallpaperItem) preview.getParcelableExtra("wallpaperItem")).getName());

        // A tap on a row that is being removed opens nothing.
        View removed = list.getChildAt(0);
        // Removes row 0 while its old view is still held, then taps both the picture and the whole
        // row on that detached view.
        adapter.removeItem(0);
        removed.findViewById(R.id.wall_grid_art).performClick();
        removed.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

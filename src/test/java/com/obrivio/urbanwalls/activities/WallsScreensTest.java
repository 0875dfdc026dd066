/*
 * Starts the new-walls and collection screens under Robolectric against a local server from
 * TestSupport.serve, with JSON built from wall() entries, and checks which walls each grid shows,
 * its columns, the progress view, up navigation and row taps. Each test keeps its server in the
 * field below for tearDown to stop, and every check follows loadedGrid's wait for an adapter.
 */
package com.obrivio.urbanwalls.activities;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.models.WallpaperItem;
import com.obrivio.urbanwalls.others.AppFlags;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import static com.obrivio.urbanwalls.TestSupport.serve;
import static com.obrivio.urbanwalls.TestSupport.waitFor;
import static com.obrivio.urbanwalls.TestSupport.wall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallsScreensTest {

    /**
     * Null when a test serves nothing, as the failure test does at first.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // The flag is static, so a test that cleared it would otherwise leave it false for the
        // next one.
        AppFlags.newWallsPending = true;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    private static RecyclerView loadedGrid(android.app.Activity activity) throws InterruptedException {
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // A set adapter marks the end of loading, and the failure test expects one even when the
        // request fails.
        waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void newWallsShowsEveryEntryOfNewInOrder() throws Exception {
        server = serve("{\"new\":[" + wall("Ember", "Ada", "Warm") + "," + wall("Meadow", "Bo", "Nature") + ","
                + wall("Lagoon", "Cai", "Nature") + "],\"walls\":[" + wall("Sand", "Eli", "Warm") + "]}");
        NewWallsActivity activity = Robolectric.buildActivity(NewWallsActivity.class).setup().get();
        RecyclerView grid = loadedGrid(activity);

        // 3, not 4: Sand from the walls array is left out, and the order of the new array is kept.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Ember", activity.walls.get(0).getName());
        assertEquals("Lagoon", activity.walls.get(2).getName());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.mainProgress).getVisibility());
        // A successful load of the new list clears the flag that setUp raised.
        assertFalse(AppFlags.newWallsPending);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectionShowsOnlyExactMatchesInTwoColumns() throws Exception {
        // Only Meadow and Moss match Nature exactly: Lagoon's nature differs in case, Slate's has
        // a trailing space and Sand is Warm, hence the count of 2.
        server = serve("{\"walls\":[" + wall("Meadow", "Bo", "Nature") + "," + wall("Lagoon", "Cai", "nature") + ","
                + wall("Slate", "Fay", "Nature ") + "," + wall("Sand", "Eli", "Warm") + "," + wall("Moss", "Gil", "Nature") + "]}");
        // The extra also becomes the toolbar title checked below.
        Intent intent = new Intent().putExtra("collectionname", "Nature");
        CollectionDetailsActivity activity = Robolectric.buildActivity(CollectionDetailsActivity.class, intent).setup().get();
        RecyclerView grid = loadedGrid(activity);

        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Nature", ((Toolbar) activity.findViewById(R.id.collection_toolbar)).getTitle());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.findViewById(R.id.collection_mainProgress).getVisibility());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedOrIncompleteListLeavesAnEmptyGridAndThePendingFlag() throws Exception {
        // Nothing is listening yet, so the request fails, yet the grid still gets an empty adapter
        // and the progress view hides.
        NewWallsActivity down = Robolectric.buildActivity(NewWallsActivity.class).setup().get();
        assertEquals(0, loadedGrid(down).getAdapter().getItemCount());
        assertEquals(View.GONE, down.findViewById(R.id.mainProgress).getVisibility());

        server = serve("{\"walls\":[" + wall("Sand", "Eli", "Warm") + "]}");
        NewWallsActivity noNewArray = Robolectric.buildActivity(NewWallsActivity.class).setup().get();
        // Without a new array the grid stays empty and the flag stays as setUp left it.
        assertEquals(0, loadedGrid(noNewArray).getAdapter().getItemCount());
        assertTrue(AppFlags.newWallsPending);
    }

    @Test
    public void tappingRowsOpensThePreviewWithThatItem() throws Exception {
        server = serve("{\"new\":[" + wall("Ember", "Ada", "Warm") + "," + wall("Meadow", "Bo", "Nature") + "]}");
        NewWallsActivity activity = Robolectric.buildActivity(NewWallsActivity.class).setup().get();
        RecyclerView grid = loadedGrid(activity);
        // An adapter alone does not mean laid-out rows, and the clicks need both rows to exist.
        waitFor(() -> grid.getChildCount() == 2);

        grid.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // second click's intent.
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("Meadow", ((WallpaperItem) preview.getParcelableExtra("wallpaperItem")).getName());
        // ShadowLog keeps what was logged, and the first line under the FirebaseAnalytics tag must
        // name the click event.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("wall_image_clicked"));

        // A tap on the picture inside a row opens the same preview, here with Ember.
        grid.getChildAt(0).findViewById(R.id.wallof_grid_art).performClick();
        preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("Ember", ((WallpaperItem) preview.getParcelableExtra("wallpaperItem")).getName());
    }
}

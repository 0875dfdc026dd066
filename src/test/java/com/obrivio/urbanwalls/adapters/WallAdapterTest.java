/*
 * Checks how WallAdapter lays out rows and edits its list, using walls that the helper below names
 * so each row can be told apart; the last constructor argument set to true turns the ad rows off.
 * The second test reads back the very list it passed in, so it relies on the adapter editing that
 * list in place.
 */
package com.obrivio.urbanwalls.adapters;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.obrivio.urbanwalls.models.WallpaperItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WallAdapterTest {

    private static List<WallpaperItem> walls(String... names) {
        List<WallpaperItem> walls = new ArrayList<>();
        for (String name : names) {
            walls.add(new WallpaperItem(RuntimeEnvironment.getApplication(), name, "author", "url/" + name, "thumb/" + name, "1 MB", "c"));
        }
        return walls;
    }

    @Test
    public void viewTypesPutTheWallOfTheDayFirstAndAdsAtMultiplesOfNine() {
        String[] names = new String[20];
        Arrays.setAll(names, i -> "W" + i);
        WallAdapter withAds = new WallAdapter(RuntimeEnvironment.getApplication(), walls(names), false);
        assertEquals(WallAdapter.ITEM_TYPE_WALLOFTHEDAY, withAds.getItemViewType(0));
        assertEquals(WallAdapter.ITEM_TYPE_NORMAL, withAds.getItemViewType(1));
        assertEquals(WallAdapter.ITEM_TYPE_HEADER, withAds.getItemViewType(9));
        assertEquals(WallAdapter.ITEM_TYPE_HEADER, withAds.getItemViewType(18));
        // Ad rows take no wall: 20 walls fill 22 rows, and the rows after the ads show the next walls.
        assertEquals(22, withAds.getItemCount());
        RecyclerView.ViewHolder row = withAds.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), WallAdapter.ITEM_TYPE_NORMAL);
        // Position 10 shows W9 because one ad row (9) comes before it, so it takes wall 10 minus
        // 1; likewise 21 minus 2 ad rows gives W19.
        withAds.bindViewHolder(row, 10);
        assertEquals("W9", ((WallAdapter.MyViewHolder) row).name.getText().toString());
        withAds.bindViewHolder(row, 21);
        assertEquals("W19", ((WallAdapter.MyViewHolder) row).name.getText().toString());

        // The null names do not matter here, as only view types are read.
        WallAdapter noAds = new WallAdapter(RuntimeEnvironment.getApplication(), walls(new String[20]), true);
        assertEquals(WallAdapter.ITEM_TYPE_WALLOFTHEDAY, noAds.getItemViewType(0));
        assertEquals(WallAdapter.ITEM_TYPE_NORMAL, noAds.getItemViewType(9));
    }

    @Test
    public void removeAddMoveAndFilterChangeTheListAsDocumented() {
        List<WallpaperItem> list = walls("A", "B", "C");
        WallAdapter adapter = new WallAdapter(RuntimeEnvironment.getApplication(), list, true);

        // Moving A from 0 to 2 gives B, C, A.
        adapter.moveItem(0, 2);
        assertEquals("B", list.get(0).getName());
        assertEquals("A", list.get(2).getName());

        WallpaperItem removed = adapter.removeItem(1);
        assertEquals("C", removed.getName());
        // removeItem(1) took C from B, C, A; putting it back at 2 restores three items, and with
        // ads off the count equals the list's size.
        adapter.addItem(2, removed);
        assertEquals("C", list.get(2).getName());
        assertEquals(3, adapter.getItemCount());

        // setFilter replaces the contents rather than adding to them.
        adapter.setFilter(walls("X"));
        assertEquals(1, adapter.getItemCount());
    }
}

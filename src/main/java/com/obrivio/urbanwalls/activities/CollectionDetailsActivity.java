/*
 * Shows the wallpapers of one collection, named by the "collectionname" intent extra, in a
 * two-column grid. onCreate reads that name, uses it as the toolbar title, shows the progress bar
 * and starts a GetWallsTask on the wall_url resource with this activity as the callback.
 * onListLoaded then keeps only the JSON entries whose "collection" equals that name, attaches a
 * WallAdapter over them and hides the progress bar. The up button finishes the activity.
 */
package com.obrivio.urbanwalls.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.adapters.WallAdapter;
import com.obrivio.urbanwalls.models.WallpaperItem;
import com.obrivio.urbanwalls.tasks.GetWallsTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CollectionDetailsActivity extends AppCompatActivity implements GetWallsTask.Callback {
    public Toolbar toolbar;
    /**
     * Intent extra key the launching screen must use to pass the collection name; it is read once
     * in onCreate.
     */
    private final String extraKey = "collectionname";
    /**
     * Filled only by onListLoaded and never cleared, so a second callback would append to the
     * items already shown.
     */
    private ArrayList<WallpaperItem> walls = new ArrayList<>();
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private String collectionName;
    private AppBarLayout appBarLayout;


    @Override
    public void onListLoaded(String result, boolean hasFooter) {

        try {
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // If the response has no "walls" array this yields null and length() throws;
                    // the outer catch absorbs that, and the adapter is still attached below with
                    // whatever was collected.
                    JSONArray reads = object.optJSONArray("walls");
                    int count = reads.length();

                    for (int i = 0; i < count; i++) {
                        JSONObject read = reads.getJSONObject(i);
                        String collection = read.optString("collection");
                        // Exact, case-sensitive match: with collectionName "Nature", entries
                        // tagged "Nature" are kept while "nature" or "City" are skipped. A null
                        // collectionName matches nothing.
                        if (collection.equals(this.collectionName)) {
                            walls.add(new WallpaperItem(this, read.optString("name"), read.optString("author"), read.optString("url"), read.optString("thumb"), read.optString("size"), read.optString("collection")));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs whether or not parsing succeeded, so on a null or malformed result the grid gets an
        // empty list and the spinner still goes away.
        WallAdapter adapter = new WallAdapter(this, walls, false);
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        Log.i("Respones", "onListLoaded: " + result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks it up.
        this.setTheme(R.style.AppTheme);
        this.setContentView(R.layout.activity_collection_details);
        View view = this.findViewById(R.id.collection_toolbar);
        this.toolbar = (Toolbar)view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        view = this.findViewById(R.id.appbar);
        this.appBarLayout = (AppBarLayout)view;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           appBarLayout.setElevation(6.0F);
        }

        appBarLayout.setExpanded(true);
        // Must be read before the task starts, since onListLoaded filters every entry against it.
        this.collectionName = this.getIntent().getStringExtra(extraKey);
        toolbar.setTitle(this.collectionName);
        toolbar.setTitleTextAppearance(this, R.style.MyActionBarTheme);
        // The title and text appearance are set on the toolbar first, then it is installed as the
        // action bar so getSupportActionBar below returns it.
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Log.d("click", this.collectionName);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view);
        if (this.recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        if (this.recyclerView != null) {
            recyclerView.stopScroll();
        }

        this.progressBar = (ProgressBar)this.findViewById(R.id.collection_mainProgress);
        if (this.progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        new GetWallsTask(this, this, this.getResources().getString(R.string.wall_url)).execute();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up closes this screen; the call still falls through to the superclass, whose
                // result is returned.
                this.finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}

/*
 * Lists the newest wallpapers in a grid. onCreate sets up the toolbar, status bar colour and
 * recent-apps entry, shows the progress bar and starts a GetWallsTask on the wall_url resource,
 * passing the application context and this activity as the callback. onListLoaded turns every
 * entry of the response's "new" array into a WallpaperItem with no filtering. It clears the shared
 * AppFlags.newWallsPending flag once the whole array is read, and only then configures and
 * attaches the grid. The home button acts as back.
 */
package com.obrivio.urbanwalls.activities;

import android.app.ActivityManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.obrivio.urbanwalls.App;
import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.adapters.WallAdapter;
import com.obrivio.urbanwalls.models.WallpaperItem;
import com.obrivio.urbanwalls.others.AdHelper;
import com.obrivio.urbanwalls.others.AppFlags;
import com.obrivio.urbanwalls.tasks.GetWallsTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWallsActivity extends AppCompatActivity implements GetWallsTask.Callback {

    public RecyclerView recyclerView;
    public WallAdapter adapter;
    public Toolbar toolbar;
    public AppBarLayout appBarLayout;
    AdHelper adHelper;
    /**
     * Appended to by each onListLoaded call and never cleared.
     */
    public ArrayList<WallpaperItem> walls = new ArrayList<>();
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_walls);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adHelper = new AdHelper(this);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setElevation(6);
        }
        appBarLayout.setExpanded(true);
        toolbar.setTitle(R.string.new_walls);
        toolbar.setTitleTextAppearance(this, R.style.MyActionBarTheme);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar ran just above.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.mainProgress);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Sets the label, icon and colour this task shows in the recent-apps list;
            // TaskDescription exists only from Lollipop on, hence the version check.
            ActivityManager.TaskDescription tDesc = new ActivityManager.TaskDescription(getResources().getString(R.string.app_name), BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), ContextCompat.getColor(this, R.color.colorPrimary));
            setTaskDescription(tDesc);
        }

        // The task gets the application context rather than the activity, while the result still
        // comes back to this activity through onListLoaded.
        new GetWallsTask(App.getInstance(), this, App.getInstance().getResources().getString(R.string.wall_url)).execute();
    }

    @Override
    public void onListLoaded(String result, boolean hasFooter) {
        try {
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);

                    // If "new" is missing this is null and length() throws a NullPointerException,
                    // which the outer catch absorbs; the grid is still attached below.
                    JSONArray reads = object.optJSONArray("new");

                    for (int i = 0; i < reads.length(); i++) {
                        JSONObject read = reads.getJSONObject(i);
                        walls.add(new WallpaperItem(this, read.optString("name"), read.optString("author"), read.optString("url"), read.optString("thumb"), read.optString("size"), read.optString("collection")));
                    }
                    // Reached only after every entry was added without a JSONException, so a
                    // failed or null response leaves the flag set.
                    AppFlags.newWallsPending = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.i("Respones", "onListLoaded: " + result);
        // Replaces the AdHelper created in onCreate.
        adHelper = new AdHelper(this);
        progressBar.setVisibility(View.GONE);

        recyclerView.setHasFixedSize(true);

        // The column count comes from an integer resource, so it can differ per resource
        // configuration such as screen size or orientation.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.grid_view_number));

        adapter = new WallAdapter(this, walls,true);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up behaves like the back button; the result of the superclass call is still
            // returned.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

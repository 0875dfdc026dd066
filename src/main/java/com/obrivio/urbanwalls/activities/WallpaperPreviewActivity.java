/*
 * Previews one wallpaper and lets the user save it, apply it through another app, or mark it as a
 * favourite. onCreate reads the item from the intent, loads the image with Universal Image Loader,
 * and derives the static accentColor and snackbarColor from a Palette. It starts the sliding panel
 * hidden and collapses it into view after 600 ms. It also runs a Firebase transaction that
 * increments a view counter keyed by the file name. Clicks go through onClick to handleAction,
 * which checks permission and network, then Glide fetches the bitmap and saveWallpaper or
 * applyWallpaper writes a PNG on a worker thread and posts the UI updates back. Favourite state is
 * read from default SharedPreferences keyed by the wallpaper URL, and rows are added to or removed
 * from a "favourite" SQLite table.
 */
package com.obrivio.urbanwalls.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.danimahardhika.android.helpers.animation.AnimationHelper;
import com.danimahardhika.android.helpers.core.WindowHelper;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.mikepenz.materialize.MaterializeBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.database.FavouriteDbHelper;
import com.obrivio.urbanwalls.models.WallpaperItem;
import com.obrivio.urbanwalls.utils.ImageConfig;
import com.obrivio.urbanwalls.others.AdHelper;
import com.obrivio.urbanwalls.others.AppFlags;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

/**
 * Shows one WallpaperItem taken from the intent, with a sliding panel for details, save, apply and
 * favourite. Save and apply write the bitmap to saveDirectory on a worker thread, and both need
 * network and storage permission first.
 */
public class WallpaperPreviewActivity extends AppCompatActivity implements View.OnClickListener, SlidingUpPanelLayout.PanelSlideListener {

    /**
     * Log tag shared by most log calls in the activity; a few calls use literal tags instead.
     */
    private final static String TAG = WallpaperPreviewActivity.class.getSimpleName();
    /**
     * Static, so the values outlive one activity and are shared by every instance. They are 0
     * until the Palette callback in onCreate finishes. onPanelSlide treats an accentColor of 0 as
     * white. showSnackbar uses snackbarColor as is, and 0 is a fully transparent ARGB color.
     */
    public static int accentColor, snackbarColor;
    /**
     * Root database handle; onCreate takes a child reference named after the wallpaper file for
     * the view counter.
     */
    FirebaseDatabase database = FirebaseDatabase.getInstance();
    TextView mWallName;
    LinearLayout mRecyclerView;
    /**
     * favicon and mMenuFav show the same favourite icon in two places, the panel and the collapsed
     * menu row, so every icon change sets both.
     */
    ImageView favicon, mBack, mMenuSave, mMenuFav, mImageView, mSaveimg, mApplyimg, mMenuApply;
    LinearLayout btnSave,btnApply,btnfav;
    /**
     * Save and apply each have two button/spinner pairs. mSaveimg/mSavePro belong to the panel
     * buttons (R.id.download), and mMenuSave/mMainSavePro belong to the menu row (R.id.menu_save);
     * the apply views follow the same split.
     */
    ProgressBar mSavePro, mApplyPro, mMainSavePro, mMainApplyPro, mProgress;
    SlidingUpPanelLayout mSlidingLayout;
    TextView mName, mAuthor, mAuthorName, mCatName, mDownload, mDownloadsize;
    AdView mAdView;
    WallpaperItem wallpaper;
    RelativeLayout mBottomPanel;
    /**
     * Passed to requestPermissions with request code 1 when write permission is not yet granted.
     */
    final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set to true once the panel slides past 0.1 and back to false when it returns to exactly 0.
     */
    private boolean isPanelOpen;
    /**
     * Re-read from preferences at the start of each toggleFavourite call rather than kept in step
     * with clicks.
     */
    boolean isFav = false;
    /**
     * Collapsed panel height in pixels, computed in adjustLayoutForInsets from a dimension plus,
     * in some layouts, the navigation bar height.
     */
    int panelHeight;
    /**
     * Read once in onCreate to pick the starting favourite icons.
     */
    public boolean isFavourite;
    public SharedPreferences prefs;
    /**
     * Built during field initialisation with the activity as context; toggleFavourite replaces it
     * with a helper on the application context on each call.
     */
    FavouriteDbHelper favouriteDbHelper = new FavouriteDbHelper(this);
    /**
     * Key of the Firebase view counter. It is the URL's file name with ".png" and ".jpg" removed
     * and underscores turned into spaces.
     */
    private String wallpaperName;
    private InterstitialAd interstitialAd;

    /**
     * Set in onCreate, so saveWallpaper and applyWallpaper rely on onCreate having run first.
     */
    private String saveDirectory;
    private DisplayImageOptions.Builder displayOptions;
    /**
     * Posted once from onCreate. When it runs, it clears this field and handler so neither keeps
     * the activity's views reachable.
     */
    private Runnable collapseRunnable;
    private Handler handler;

    // Returns the MediaStore entry of the file, inserting one when the file is not indexed yet
    private Uri findMediaUri(Context context, File imageFile) {
        // Matches on the DATA column, which holds the absolute path, so the lookup finds only an
        // entry recorded under exactly this path string.
        String filePath = imageFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver( ).query (
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,
                new String[] { MediaStore.Images.Media._ID  } ,
                MediaStore.Images.Media.DATA + "=? " ,
                new String[] { filePath }, null );

        // The first matching row wins. For example, id 42 gives EXTERNAL_CONTENT_URI with "/42"
        // appended.
        if (cursor != null && cursor.moveToFirst( )) {
            int id = cursor.getInt( cursor .getColumnIndex (MediaStore.MediaColumns._ID )) ;
            cursor.close();
            return Uri. withAppendedPath(MediaStore.Images.Media. EXTERNAL_CONTENT_URI , "" + id );
        } else if (imageFile.exists( )) {
            // The cursor is closed on each of the three branches before returning, and the null
            // check covers a provider that returns no cursor.
            if (cursor != null) cursor.close();
            ContentValues values = new ContentValues( ) ;
            values.put(MediaStore.Images.Media. DATA , filePath);
            return context. getContentResolver( ). insert (MediaStore.Images.Media. EXTERNAL_CONTENT_URI , values) ;
        } else {
            if (cursor != null) cursor.close();
            return Uri.parse( "" ) ;
        }
    }
    public static String extractFileName(String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    /**
     * Shows both save spinners, then does the file work on a new thread so that PNG encoding and
     * disk writes stay off the UI thread. Every view change from the worker is posted back with
     * runOnUiThread.
     */
    private void saveWallpaper(final Activity activity, String filename, final Bitmap bitmap) {
        mSaveimg.setVisibility(View.GONE);
        mSavePro.setVisibility(View.VISIBLE);
        mMenuSave.setVisibility(View.GONE);
        mMainSavePro.setVisibility(View.VISIBLE);
        final File file = new File(saveDirectory, filename);
        Thread thread = new Thread(() -> {
            String message;
            // Already saved: only the snackbar is posted from here, and the buttons come back
            // through the runOnUiThread block queued after thread.start().
            if (file.exists()) {
                message = activity.getString(R.string.wallpaper_downloaded, file.getAbsolutePath());
                final String savedMessage = message;
                runOnUiThread(() -> showSnackbar(Snackbar.make(findViewById(R.id.sliding_layout), savedMessage, Snackbar.LENGTH_SHORT)));
                Log.d(TAG, "run: no need to download");
            } else {
                Log.d(TAG, "run: need to download");

                // creates the parent folders, then removes the directory made at the file's own path
                file.mkdirs();
                if (file.exists())
                    file.delete();
                Log.i("location", "run: " + file);

                if (!file.exists()) {
                    // try-with-resources closes the stream whether or not compress succeeds. PNG
                    // is lossless, so the quality argument of 100 has no effect on the output.
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        message = activity.getString(R.string.wallpaper_downloaded, file.getAbsolutePath());

                    } catch (Exception e) {

                        // Any failure to open or write the stream replaces the success message
                        // with the generic error string.
                        message = activity.getString(R.string.error);

                    }
                } else
                    message = activity.getString(R.string.wallpaper_downloaded, file.getAbsolutePath());



                // Copied into a final local because the lambda below can only capture effectively
                // final variables.
                final String finalMessage = message;
                runOnUiThread(() -> {

                    // Exactly one of these two blocks runs. The buttons come back either way: a
                    // failed write shows its error and stops, so the save can be tried again.
                    if (file.exists()) {
                        mSaveimg.setVisibility(View.VISIBLE);
                        mSavePro.setVisibility(View.GONE);
                        mMenuSave.setVisibility(View.VISIBLE);
                        mMainSavePro.setVisibility(View.GONE);
                    }
                    if (!file.exists()) {
                        showActionButtons("save");
                        showSnackbar(Snackbar.make(findViewById(R.id.sliding_layout), finalMessage, Snackbar.LENGTH_SHORT));
                        return;
                    }
                    showSnackbar(Snackbar.make(findViewById(R.id.sliding_layout), finalMessage, Snackbar.LENGTH_SHORT));
                    // Asks the media scanner to index the new PNG so gallery apps can list it.
                    MediaScannerConnection.scanFile(getApplicationContext(),
                            new String[]{file.getPath()},
                            new String[]{"image/png"}, null);

                });
            }


        });
        thread.start();

        // saveWallpaper runs from Glide's result callback. When runOnUiThread is called on the UI
        // thread, it runs the block at once. The block reflects whether the file exists at that
        // moment, which restores the buttons for an already saved wallpaper and keeps the spinners
        // while a new write is still in progress.
        runOnUiThread(() -> {

            if (file.exists()) {
                mSaveimg.setVisibility(View.VISIBLE);
                mSavePro.setVisibility(View.GONE);
                mMenuSave.setVisibility(View.VISIBLE);
                mMainSavePro.setVisibility(View.GONE);
            }
            if (!file.exists()) {
                mSaveimg.setVisibility(View.GONE);
                mSavePro.setVisibility(View.VISIBLE);
                mMenuSave.setVisibility(View.GONE);
                mMainSavePro.setVisibility(View.VISIBLE);
            }
        });


    }


    /**
     * Works like saveWallpaper, except that a file on disk is handed to an ACTION_ATTACH_DATA
     * chooser so the user picks the app that sets the wallpaper. A missing file is first written
     * as a PNG to the same location.
     */
    private void applyWallpaper(final Activity activity, String filename, final Bitmap bitmap) {
        mApplyimg.setVisibility(View.GONE);
        mApplyPro.setVisibility(View.VISIBLE);
        mMenuApply.setVisibility(View.GONE);
        mMainApplyPro.setVisibility(View.VISIBLE);
        final File file = new File(saveDirectory, filename);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A file saved earlier is applied directly without writing again. The spinners are
                // reset by the block queued after thread.start().
                if (file.exists()) {
                    Log.d(TAG, "run: apply");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaScannerConnection.scanFile(getApplicationContext(),
                                    new String[]{file.getPath()},
                                    new String[]{"image/png"}, null);
                            // ACTION_ATTACH_DATA with the MediaStore URI from findMediaUri lets
                            // the chosen app read the image through the content provider rather
                            // than a raw file path. The chooser result comes back with request
                            // code 1.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(findMediaUri(getApplicationContext(), file), "image/*");
                            intent.putExtra("png", "image/*");
                            startActivityForResult(Intent.createChooser(intent, "Set using..."), 1);
                        }
                    });
                } else {
                    Log.d(TAG, "run: download");

                    // creates the parent folders, then removes the directory made at the file's own path
                    file.mkdirs();
                    if (file.exists())
                        file.delete();
                    Log.i("location", "run: " + file);

                    if (!file.exists()) {
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            // Unlike saveWallpaper, the strings built on this path are not kept.
                            // On a failed write, the UI block below shows the generic error
                            // instead.
                            activity.getString(R.string.wallpaper_downloaded, file.getAbsolutePath());
                        } catch (Exception e) {
                            activity.getString(R.string.error);
                        }
                    } else
                        activity.getString(R.string.wallpaper_downloaded, file.getAbsolutePath());



                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (file.exists()) {

                                mApplyimg.setVisibility(View.VISIBLE);
                                mApplyPro.setVisibility(View.GONE);
                                mMenuApply.setVisibility(View.VISIBLE);
                                mMainApplyPro.setVisibility(View.GONE);
                            }
                            // A failed write brings the buttons back, shows the error and opens
                            // no chooser.
                            if (!file.exists()) {
                                showActionButtons("apply");
                                showSnackbar(Snackbar.make(findViewById(R.id.sliding_layout), activity.getString(R.string.error), Snackbar.LENGTH_SHORT));
                                return;
                            }

                            // Scanning runs before findMediaUri, which inserts a MediaStore row
                            // itself if the scan has not yet indexed the file.
                            MediaScannerConnection.scanFile(getApplicationContext(),
                                    new String[]{file.getPath()},
                                    new String[]{"image/png"}, null);
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(findMediaUri(getApplicationContext(), file), "image/*");
                            intent.putExtra("png", "image/*");
                            startActivityForResult(Intent.createChooser(intent, "Set using..."), 1);
                        }
                    });
                }
            }


        });
        thread.start();

        // Same immediate check as in saveWallpaper, here for the apply buttons and spinners.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (file.exists()) {
                    mApplyimg.setVisibility(View.VISIBLE);
                    mApplyPro.setVisibility(View.GONE);
                    mMenuApply.setVisibility(View.VISIBLE);
                    mMainApplyPro.setVisibility(View.GONE);
                }
                if (!file.exists()) {
                    mApplyimg.setVisibility(View.GONE);
                    mApplyPro.setVisibility(View.VISIBLE);
                    mMenuApply.setVisibility(View.GONE);
                    mMainApplyPro.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    /**
     * Runtime permissions exist only from Marshmallow on, so older versions skip straight to the
     * network check. Each failure path calls showActionButtons to undo the spinners that onClick
     * has already shown.
     */
    private void handleAction(String action) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat
                .checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            if (AppFlags.isNetworkAvailable(this)) {
                int i;
                // Maps the action string to 0 for "save", 1 for "apply" and -1 for anything else,
                // and the second switch dispatches on that number. An unknown action runs nothing.
                switch (action) {
                    case "save":
                        i = 0;
                        break;
                    case "apply":
                        i = 1;
                        break;
                    default:
                        i = -1;
                }

                switch (i) {
                    case 0:
                        saveWallpaperAction();
                        break;
                    case 1:
                        applyWallpaperAction();
                        break;
                    default:
                        break;
                }
            } else {
                // No connection: a long toast shows the no-connection title and the buttons are
                // restored, because both actions download from the URL.
                Toast.makeText(getApplicationContext(), R.string.no_conn_title, Toast.LENGTH_LONG).show();
                showActionButtons(action);
            }
        } else {
            showActionButtons(action);
            // The dialog text is the storage-permission error formatted with the app name.
            new MaterialDialog.Builder(WallpaperPreviewActivity.this)
                    .title(R.string.md_error_label)
                    .content(getResources().getString(R.string.md_storage_perm_error,
                            getResources().getString(R.string.app_name)))
                    .positiveText(android.R.string.ok)
                    .show();
        }
    }

    // Brings back the save or apply buttons that onClick hid, and hides their spinners.
    private void showActionButtons(String action) {
        // Any string other than "save" selects the apply views.
        boolean save = action.equals("save");
        (save ? mSaveimg : mApplyimg).setVisibility(View.VISIBLE);
        (save ? mSavePro : mApplyPro).setVisibility(View.GONE);
        (save ? mMenuSave : mMenuApply).setVisibility(View.VISIBLE);
        (save ? mMainSavePro : mMainApplyPro).setVisibility(View.GONE);
    }

    /**
     * Sizes the sliding panel around the system bars. The result depends on API level, tablet
     * mode, orientation and multi-window mode.
     */
    private void adjustLayoutForInsets() {
        int navBarHeight = WindowHelper.getNavigationBarHeight(this);
        panelHeight = getResources().getDimensionPixelSize(R.dimen.sliding_panel_height);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size_small);
        int margin = getResources().getDimensionPixelSize(R.dimen.content_margin);
        // The top margin keeps the panel clear of the back icon. For example, icon 24 px and
        // margin 16 px give 24 + 2 × 16 = 56 px. On Lollipop and later, the status bar height is added.
        int panelMarginTop = iconSize + (margin * 2);
        int recyclerPaddingBot = 0;

        // Before Lollipop, none of the status bar or navigation bar adjustments apply. The bottom
        // panel then gets the full navigation bar height as right padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            panelMarginTop += WindowHelper.getStatusBarHeight(this);
            // Pushes the back icon below the status bar, which the translucent window flags from
            // onCreate let the content draw under.
            if (mBack.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                ((FrameLayout.LayoutParams) mBack.getLayoutParams())
                        .topMargin = WindowHelper.getStatusBarHeight(this);
            }

            boolean tablet = getResources().getBoolean(R.bool.android_helpers_tablet_mode);
            if (tablet && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                // On a portrait tablet the margin becomes half the screen height minus the margin built
                // so far. For example, 1200 / 2 − 56 = 544.
                panelMarginTop = (WindowHelper.getScreenSize(this).y / 2) - panelMarginTop;
            }

            // On a tablet or in portrait, the navigation bar sits at the bottom, so it is added to
            // the panel height and the content gets the same bottom padding. For example, a 64 px
            // panel with a 48 px bar becomes 112 px with 48 px of padding. navBarHeight is then
            // zeroed so that no right padding is applied. On a landscape phone, the bar is treated
            // as being at the side and becomes right padding instead.
            if (tablet || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                panelHeight += navBarHeight;
                recyclerPaddingBot = navBarHeight;
                navBarHeight = 0;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // In multi-window mode, the panel returns to its base height and the bottom
                // padding to zero. navBarHeight keeps whatever the previous step left.
                if (isInMultiWindowMode()) {
                    panelHeight = getResources().getDimensionPixelSize(R.dimen.sliding_panel_height);
                    recyclerPaddingBot = 0;
                }
            }

        }
        mSlidingLayout.setPanelHeight(panelHeight);
        mBottomPanel.setPadding(0, 0, navBarHeight, 0);
        mRecyclerView.setPadding(0, 0, 0, recyclerPaddingBot);
        // The top margin is set only when the panel is laid out by SlidingUpPanelLayout, since
        // that is the only params type cast here.
        if (mBottomPanel.getLayoutParams() instanceof SlidingUpPanelLayout.LayoutParams) {
            ((SlidingUpPanelLayout.LayoutParams) mBottomPanel.getLayoutParams())
                    .topMargin = panelMarginTop;
        }
    }

    private void requestStoragePermission() {
        // Requests the permission only when it is missing. handleAction later checks read
        // permission, not write.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 1);
        }
    }

    private void toggleFavourite() {
        // The favourite state comes from the default preferences with the wallpaper URL as key and
        // false as the default. This method only reads that preference; onClick then calls
        // wallpaper.setFavourite with the negated isFavourite().
        isFav = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(wallpaper.getUrl(), false);
        Log.d(TAG, "checkFav: " + isFav);

        // Already a favourite: the icon is switched and the table row matching the thumbnail URL
        // is deleted, so every row with that thumbnail goes.
        if (isFav) {
            favicon.setImageDrawable(getResources().getDrawable(R.drawable.ic_removefromfav));
            mMenuFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_removefromfav));

            favouriteDbHelper = new FavouriteDbHelper(getApplicationContext());
            SQLiteDatabase database = favouriteDbHelper.getWritableDatabase();
            database.delete("favourite", "wallthumb = ?", new String[]{wallpaper.getThumb()});
            // Each branch opens its own writable database and closes it right after the single
            // write.
            database.close();
            showSnackbar(Snackbar.make(findViewById(R.id.sliding_layout), getResources().getString(R.string.removed_favorites), Snackbar.LENGTH_SHORT));

        } else {
            // Not yet a favourite: five columns are copied from the item into a new row. Nothing
            // here checks for an existing row, so adding it again gives a duplicate.
            favicon.setImageDrawable(getResources().getDrawable(R.drawable.ic_addtofav));
            mMenuFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_addtofav));

            favouriteDbHelper = new FavouriteDbHelper(getApplicationContext());
            SQLiteDatabase database = favouriteDbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("wallname", wallpaper.getName());
            contentValues.put("wallauthor", wallpaper.getAuthor());
            contentValues.put("wallurl", wallpaper.getUrl());
            contentValues.put("wallssize", wallpaper.getSize());
            contentValues.put("wallthumb", wallpaper.getThumb());
            database.insert("favourite", null, contentValues);
            database.close();

            // This snackbar is anchored to the bottom panel, while the removal snackbar uses the
            // sliding layout.
            showSnackbar(Snackbar.make(findViewById(R.id.bottom_panel), getResources().getString(R.string.added_favorites), Snackbar.LENGTH_SHORT));
        }
    }


    /**
     * Glide decodes the full image from its URL into a bitmap target and hands it to saveWallpaper
     * under the URL's file name. A null resource is ignored.
     */
    private void saveWallpaperAction() {
        Log.i("savewall", "saveWallpaperAction: " + extractFileName(wallpaper.getUrl()));
        Glide.with(this)
                .asBitmap()
                .load((wallpaper.getUrl()))
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            saveWallpaper(WallpaperPreviewActivity.this, extractFileName(wallpaper.getUrl()), resource);
                        }
                    }
                });
    }

    /**
     * Same fetch as saveWallpaperAction, but the bitmap goes to applyWallpaper.
     */
    private void applyWallpaperAction() {
        Log.i("savewall", "saveWallpaperAction: " + extractFileName(wallpaper.getUrl()));
        Glide.with(this)
                .asBitmap()
                .load((wallpaper.getUrl()))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            applyWallpaper(WallpaperPreviewActivity.this, extractFileName(wallpaper.getUrl()), resource);
                        }
                    }
                });
    }

    /**
     * Lifts the snackbar by the navigation bar height so it stays above a translucent bar at the
     * bottom. The lift drops to zero on a phone in landscape, in multi-window mode and below
     * Lollipop, which are the cases where adjustLayoutForInsets also leaves the bar off the bottom
     * edge.
     */
    public void showSnackbar(Snackbar snackbar) {
        View view = snackbar.getView();
        int navBarHeight = WindowHelper.getNavigationBarHeight(this);
        // The cast expects the snackbar view to be laid out in a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!getResources().getBoolean(R.bool.android_helpers_tablet_mode)) {
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    navBarHeight = 0;
                }
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (isInMultiWindowMode()) {
                    navBarHeight = 0;
                }
            }
        } else {
            navBarHeight = 0;
        }


        params.setMargins(0, 0, 0, navBarHeight);
        view.setLayoutParams(params);

        // The color comes from the image palette, so until generateAsync finishes it is 0 or the
        // color from an earlier preview.
        view.setBackgroundColor(snackbarColor);

        snackbar.show();
    }

    @Override
    public void onPanelSlide(View view, float slideOffset) {
        // Only offsets above 0.1 and exactly 0 change anything. Offsets in between keep the state
        // from whichever threshold was crossed last, which avoids flicker while the panel is
        // dragged near its bottom.
        if (slideOffset > 0.1F) {
            int colorFrom = getResources().getColor(R.color.transparent);
            // An accentColor of 0 means no palette result yet, so white is used.
            int colorTo = accentColor == 0 ? getResources().getColor(R.color.white) : accentColor;

            AnimationHelper.setBackgroundColor(mBottomPanel, colorFrom, colorTo)
                    .interpolator(new LinearOutSlowInInterpolator()).duration(400).start();

            // With the panel open, the compact title row and menu icons are hidden and the banner
            // ad is shown in their place.
            mName.setVisibility(View.GONE);
            mAuthor.setVisibility(View.GONE);
            mMenuFav.setVisibility(View.GONE);
            mMenuApply.setVisibility(View.GONE);
            mMenuSave.setVisibility(View.GONE);
            isPanelOpen = true;
            mAdView.setVisibility(View.VISIBLE);
        } else if (slideOffset == 0F) {
            // The close animation runs from the accent color back to transparent in half the time
            // of the open animation.
            int colorFrom = accentColor == 0 ? getResources().getColor(R.color.white) : accentColor;
            int colorTo = getResources().getColor(R.color.transparent);

            AnimationHelper.setBackgroundColor(mBottomPanel, colorFrom, colorTo)
                    .interpolator(new LinearOutSlowInInterpolator()).duration(200).start();

            mName.setVisibility(View.VISIBLE);
            mAuthor.setVisibility(View.VISIBLE);
            mMenuFav.setVisibility(View.VISIBLE);
            mMenuApply.setVisibility(View.VISIBLE);
            mMenuSave.setVisibility(View.VISIBLE);

            mAdView.setVisibility(View.GONE);

            isPanelOpen = false;
        }
    }

    @Override
    public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
    }


    @Override
    public void onBackPressed() {
        // An expanded panel collapses first, so a second back press is needed to leave the
        // activity.
        if (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else
            super.onBackPressed();

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The back icon acts like the system back button, panel collapse included.
            case R.id.back:
                onBackPressed();
                break;

            // The panel buttons switch to their own spinner before handleAction; saveWallpaper and
            // applyWallpaper later show all four spinners anyway.
            case R.id.download:
                mSaveimg.setVisibility(View.GONE);
                mSavePro.setVisibility(View.VISIBLE);

                handleAction("save");
                break;

            case R.id.apply:
                mApplyimg.setVisibility(View.GONE);
                mApplyPro.setVisibility(View.VISIBLE);

                handleAction("apply");
                break;

            // No break here: R.id.fav falls through to the same handling as R.id.menu_fav.
            case R.id.fav:

            case R.id.menu_fav:
                toggleFavourite();
                // toggleFavourite runs first and reads the preference, and the item's own
                // favourite flag is flipped afterwards.
                wallpaper.setFavourite(WallpaperPreviewActivity.this, (!wallpaper.isFavourite()));
                break;

            case R.id.menu_save:
                mMenuSave.setVisibility(View.GONE);
                mMainSavePro.setVisibility(View.VISIBLE);

                handleAction("save");
                break;

            case R.id.menu_apply:
                mMenuApply.setVisibility(View.GONE);
                mMainApplyPro.setVisibility(View.VISIBLE);

                handleAction("apply");
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview);
        ButterKnife.bind(this);

        // The intent must carry a parcelable under "wallpaperItem", because the lines below call
        // its getters without a null check.
        wallpaper = getIntent().getParcelableExtra("wallpaperItem");
        // The resource string is appended without a separator, so any slash between the storage
        // root and the folder has to come from the resource.
        saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() +
                getResources().getString(R.string.walls_save_location);

        mName.setText(wallpaper.getName());
        mAuthor.setText(wallpaper.getAuthor());

        mWallName.setText(wallpaper.getName());
        mAuthorName.setText(wallpaper.getAuthor());
        // An empty category leaves the text as it is, and a null category hides the view.
        // Objects.equals makes both checks null-safe.
        if (!Objects.equals(wallpaper.getCategory(), "")) {
            mCatName.setText(wallpaper.getCategory());
        }

        if (Objects.equals(wallpaper.getCategory(), null)) {
            mCatName.setVisibility(View.GONE);
        }
        mSlidingLayout.setDragView(mBottomPanel);
        mSlidingLayout.setScrollableView(mRecyclerView);
        mSlidingLayout.setCoveredFadeColor(0);
        mSlidingLayout.addPanelSlideListener(this);
        // The panel starts hidden and is collapsed into view by collapseRunnable 600 ms later.
        mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);


        mMenuSave.setOnClickListener(this);
        mMenuFav.setOnClickListener(this);
        mMenuApply.setOnClickListener(this);

        // The preview is cached on disk but not in memory and is scaled to exactly fit the view,
        // and the view is cleared before each load.
        displayOptions = ImageConfig.getRawDefaultImageOptions();
        displayOptions.resetViewBeforeLoading(true);
        displayOptions.cacheInMemory(false);
        displayOptions.cacheOnDisk(true);
        displayOptions.imageScaleType(ImageScaleType.EXACTLY);
        // Runs after the views and the panel are set up, since it writes their padding and layout
        // params.
        adjustLayoutForInsets();

        mBack.setOnClickListener(this);


        //interstitial
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

        AdRequest interstitialRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        interstitialAd.loadAd(interstitialRequest);

        // Each time an interstitial finishes loading, the shared launch count goes up by one. The
        // ad is shown only when the new count is a multiple of 5 and the user is not ad-free; for
        // example, counts 5 and 10 show it, while 6 to 9 do not.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                final int mAppCountLaunch = AdHelper.getInstance(getApplicationContext()).getLaunchCount() + 1;
                AdHelper.getInstance(getApplicationContext()).setLaunchCount(mAppCountLaunch);
                Log.i(TAG, "onCreate: " + mAppCountLaunch + " bool" + (mAppCountLaunch % 5 == 0));
                if (mAppCountLaunch % 5 == 0 && !AdHelper.getInstance(WallpaperPreviewActivity.this).isAdFree()) {

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the ad loads a fresh one. Its onAdLoaded increments the launch count
                // again.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


        String imageUrl = wallpaper.getUrl();
        ImageLoader.getInstance().displayImage(imageUrl, mImageView, displayOptions.build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
                mProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                mProgress.setVisibility(View.INVISIBLE);

                // The colors are filled in asynchronously after the image loads. Black is used
                // when the palette has no vibrant or dark vibrant swatch.
                Palette.generateAsync(loadedImage, palette -> {
                    accentColor = palette.getVibrantColor(Color.BLACK);
                    snackbarColor = palette.getDarkVibrantColor(Color.BLACK);
                });

            }
        }, null);


        // Collapsing reveals the panel that onCreate started hidden.
        collapseRunnable = () -> {
            mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            collapseRunnable = null;
            handler = null;
        };
        handler = new Handler();
        handler.postDelayed(collapseRunnable, 600);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        if (mImageView != null) {
            new MaterializeBuilder()
                    .withActivity(this)
                    .withTranslucentStatusBarProgrammatically(true)
                    .withStatusBarPadding(false)
                    .withTranslucentNavigationBarProgrammatically(true)
                    .build();
        }

        //admob adview
        AdRequest request = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

        // The banner request is skipped entirely for ad-free users.
        if (!AdHelper.getInstance(this).isAdFree()) {
            mAdView.loadAd(request);
        }

        wallpaperName = extractFileName((wallpaper.getUrl().replace(".png", "")).replace("_", " ").replace(".jpg", ""));
        DatabaseReference countRef = database.getReference(wallpaperName);
        // Firebase may call doTransaction more than once with a locally cached value before the
        // commit succeeds, so it only computes the new count from what it is given.
        countRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1);
                } else {
                    // The cast assumes the stored value comes back as a Long, and any other type
                    // throws ClassCastException inside the transaction. When getValue() is null the count
                    // starts at 1, so the first view stores 1.
                    mutableData.setValue((Long) mutableData.getValue() + 1);
                }
                // Returning success asks Firebase to commit the new value. If another client
                // changed it first, the handler is retried.
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                // On success, the committed count is shown in mDownload. On error, it is only
                // logged and the text stays as it was.
                if (error != null) {
                    Log.d("onComplete", "Firebase counter increment failed.");
                } else {
                    Log.d("onComplete", "Firebase counter increment succeeded.");
                    if (mDownload != null) {
                        mDownload.setText(currentData.getValue().toString());
                    }


                }
            }
        });


        mDownloadsize.setText(wallpaper.getSize());

        btnSave.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        btnfav.setOnClickListener(this);


        // Asked up front so that the write permission is already settled before the user taps save
        // or apply.
        requestStoragePermission();


        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        isFavourite = prefs.getBoolean(wallpaper.getUrl(), false);
        // The starting icon comes from the same URL-keyed preference that toggleFavourite reads.
        if (isFavourite) {
            favicon.setImageResource(R.drawable.ic_addtofav);
            mMenuFav.setImageResource(R.drawable.ic_addtofav);


        } else {
            favicon.setImageResource(R.drawable.ic_removefromfav);
            mMenuFav.setImageResource(R.drawable.ic_removefromfav);

        }



        //tapTarget
        if (new AdHelper(this).isFirstRun()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                @SuppressLint("WrongViewCast")
                public void run() {
                    TapTargetSequence sequence = new TapTargetSequence(WallpaperPreviewActivity.this);

                    // Three targets are shown in order: save, favourite and apply. Each one can be
                    // dismissed.
                    sequence.target(
                            TapTarget.forView(findViewById(R.id.menu_save),
                                    getResources().getString(R.string.tap_intro_wallpaper_save),
                                    getResources().getString(R.string.tap_intro_wallpaper_save_desc))
                                    .targetCircleColorInt(getResources().getColor(R.color.colorAccent))
                                    .titleTextColorInt(getResources().getColor(R.color.colorAccent))
                                    .descriptionTextColorInt(getResources().getColor(R.color.colorAccent))
                                    .outerCircleColorInt(getResources().getColor(R.color.colorPrimary))
                                    .drawShadow(true)
                                    .cancelable(true)
                    );

                    sequence.target(
                            TapTarget.forView(findViewById(R.id.menu_fav),
                                    getResources().getString(R.string.tap_intro_wallpapers_favorite),
                                    getResources().getString(R.string.tap_intro_wallpapers_favorite_desc))
                                    .targetCircleColorInt(getResources().getColor(R.color.colorAccent))
                                    .titleTextColorInt(getResources().getColor(R.color.colorAccent))
                                    .descriptionTextColorInt(getResources().getColor(R.color.colorAccent))
                                    .outerCircleColorInt(getResources().getColor(R.color.colorPrimary))
                                    .drawShadow(true)
                                    .cancelable(true)
                    );

                    sequence.target(
                            TapTarget.forView(findViewById(R.id.menu_apply),
                                    getResources().getString(R.string.tap_intro_wallpaper_preview_apply),
                                    getResources().getString(R.string.tap_intro_wallpaper_preview_apply_desc))
                                    .targetCircleColorInt(getResources().getColor(R.color.colorAccent))
                                    .titleTextColorInt(getResources().getColor(R.color.colorAccent))
                                    .descriptionTextColorInt(getResources().getColor(R.color.colorAccent))
                                    .outerCircleColorInt(getResources().getColor(R.color.colorPrimary))
                                    .drawShadow(true)
                                    .cancelable(true)
                    );

                    sequence.listener(new TapTargetSequence.Listener() {
                        @Override
                        public void onSequenceCanceled(TapTarget lastTarget) {

                        }

                        @Override
                        public void onSequenceFinish() {
                            // Only finishing the whole sequence clears the first-run flag. A
                            // cancelled sequence leaves it set, so the introduction shows again on
                            // the next preview.
                            AdHelper.getInstance(WallpaperPreviewActivity.this).setFirstRun(false);
                        }

                        @Override
                        public void onSequenceStep(TapTarget lastTarget, boolean isTargetClicked) {

                        }
                    });
                    sequence.start();
                }

            }, 400);
        }
    }

}

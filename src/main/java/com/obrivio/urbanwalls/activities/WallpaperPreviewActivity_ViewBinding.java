/*
 * Butter Knife view binding for WallpaperPreviewActivity: the constructor looks up each view by id
 * inside the given root view, checks its type and stores it in the matching field of the activity,
 * and unbind() sets all those fields back to null. The activity's view fields are usable only
 * between construction of this binder and unbind(), and unbind() may be called once per binder.
 */
package com.obrivio.urbanwalls.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.obrivio.urbanwalls.R;

public class WallpaperPreviewActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind() sets it to null and uses that to detect a second call.
   */
  private WallpaperPreviewActivity target;

  /**
   * source is the view searched for every id; each quoted string names the field and appears only
   * in the error Butter Knife raises when a required view is missing or has the wrong type, so
   * every id below must exist in the inflated layout.
   */
  public WallpaperPreviewActivity_ViewBinding(WallpaperPreviewActivity target, View source) {
    this.target = target;

    // Field names and ids do not always match, so renaming an id in the layout means changing it
    // here as well.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.wallpaper, "field 'mImageView'", ImageView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.back, "field 'mBack'", ImageView.class);
    target.mBottomPanel = Utils.findRequiredViewAsType(source, R.id.bottom_panel, "field 'mBottomPanel'", RelativeLayout.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mAuthor = Utils.findRequiredViewAsType(source, R.id.author, "field 'mAuthor'", TextView.class);
    target.mMenuSave = Utils.findRequiredViewAsType(source, R.id.menu_save, "field 'mMenuSave'", ImageView.class);
    target.mMenuFav = Utils.findRequiredViewAsType(source, R.id.menu_fav, "field 'mMenuFav'", ImageView.class);
    target.mMenuApply = Utils.findRequiredViewAsType(source, R.id.menu_apply, "field 'mMenuApply'", ImageView.class);
    // Despite its name this field is checked against LinearLayout, so the view with id
    // recyclerview must be a LinearLayout or a subclass of it.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", LinearLayout.class);
    target.mSlidingLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mSlidingLayout'", SlidingUpPanelLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mDownload = Utils.findRequiredViewAsType(source, R.id.size_download, "field 'mDownload'", TextView.class);
    target.mDownloadsize = Utils.findRequiredViewAsType(source, R.id.image_size, "field 'mDownloadsize'", TextView.class);
    // The three action rows bind to ids download, apply and fav, separate from the menu_save,
    // menu_apply and menu_fav icons bound above.
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.download, "field 'btnSave'", LinearLayout.class);
    target.btnApply = Utils.findRequiredViewAsType(source, R.id.apply, "field 'btnApply'", LinearLayout.class);
    target.btnfav = Utils.findRequiredViewAsType(source, R.id.fav, "field 'btnfav'", LinearLayout.class);
    target.mSavePro = Utils.findRequiredViewAsType(source, R.id.save_progress, "field 'mSavePro'", ProgressBar.class);
    target.mApplyPro = Utils.findRequiredViewAsType(source, R.id.apply_progress, "field 'mApplyPro'", ProgressBar.class);
    target.mSaveimg = Utils.findRequiredViewAsType(source, R.id.save_image, "field 'mSaveimg'", ImageView.class);
    target.mApplyimg = Utils.findRequiredViewAsType(source, R.id.apply_image, "field 'mApplyimg'", ImageView.class);
    target.favicon = Utils.findRequiredViewAsType(source, R.id.favicon, "field 'favicon'", ImageView.class);
    // A second pair of progress bars, for the menu icons, distinct from save_progress and
    // apply_progress above.
    target.mMainSavePro = Utils.findRequiredViewAsType(source, R.id.menu_save_progress, "field 'mMainSavePro'", ProgressBar.class);
    target.mMainApplyPro = Utils.findRequiredViewAsType(source, R.id.menu_apply_progress, "field 'mMainApplyPro'", ProgressBar.class);
    target.mCatName = Utils.findRequiredViewAsType(source, R.id.name_cat, "field 'mCatName'", TextView.class);
    target.mWallName = Utils.findRequiredViewAsType(source, R.id.name_wall, "field 'mWallName'", TextView.class);
    target.mAuthorName = Utils.findRequiredViewAsType(source, R.id.name_author, "field 'mAuthorName'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the activity's fields are reset.
    WallpaperPreviewActivity target = this.target;
    // A second unbind() on the same binder fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference the constructor set, in the same order, so the activity no longer
    // holds the views after unbind.
    target.mImageView = null;
    target.mProgress = null;
    target.mBack = null;
    target.mBottomPanel = null;
    target.mName = null;
    target.mAuthor = null;
    target.mMenuSave = null;
    target.mMenuFav = null;
    target.mMenuApply = null;
    target.mRecyclerView = null;
    target.mSlidingLayout = null;
    target.mAdView = null;
    target.mDownload = null;
    target.mDownloadsize = null;
    target.btnSave = null;
    target.btnApply = null;
    target.btnfav = null;
    target.mSavePro = null;
    target.mApplyPro = null;
    target.mSaveimg = null;
    target.mApplyimg = null;
    target.favicon = null;
    target.mMainSavePro = null;
    target.mMainApplyPro = null;
    target.mCatName = null;
    target.mWallName = null;
    target.mAuthorName = null;
  }
}

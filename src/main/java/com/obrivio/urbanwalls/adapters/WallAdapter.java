/*
 * Turns a list of WallpaperItem into RecyclerView rows: a wall-of-the-day card, ad rows and grid
 * items whose thumbnails load through Universal Image Loader and whose backgrounds are tinted from
 * a Palette of the bitmap. getItemCount, getItemViewType and itemIndex all read images and rads
 * and must agree on where each row sits, so any change to either needs a notify call. setFilter
 * swaps images for a copy of a new list, and removeItem, addItem and moveItem edit whichever list
 * is current in place. The row listener set in onBindViewHolder logs the click to Firebase
 * Analytics before opening WallpaperPreviewActivity, while the container listener in MyViewHolder
 * opens it without logging.
 */
package com.obrivio.urbanwalls.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.activities.WallpaperPreviewActivity;
import com.obrivio.urbanwalls.models.WallpaperItem;
import com.obrivio.urbanwalls.others.Utils;
import com.obrivio.urbanwalls.tasks.ColorGridTask;
import com.obrivio.urbanwalls.utils.ImageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from one list with three view types chosen by position in getItemViewType. The
 * wall-of-the-day card is at 0, an ad row is at every multiple of 9 when rads is false, and normal
 * grid items fill the rest. Ad rows take no slot in images: itemIndex maps every other row to its
 * item.
 */
public class WallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int ITEM_TYPE_WALLOFTHEDAY = 0;
    public static final int ITEM_TYPE_NORMAL = 1;
    /**
     * The type for ad rows, which use the exmp layout with a NativeExpressAdView.
     */
    public static final int ITEM_TYPE_HEADER = 2;

    private static final String TAG = WallAdapter.class.getSimpleName();
    private List<WallpaperItem> images;
    private Context mContext;
    /**
     * A shared builder; onBindViewHolder calls build() on it for each image request.
     */
    private final DisplayImageOptions.Builder mOptions;
    /**
     * true leaves out ad rows and false inserts them. It must not be null, since getItemCount and
     * itemIndex unbox it, and changing it changes the row count, so a notifyDataSetChanged must
     * follow.
     */
    public Boolean rads;
    /**
     * Fetched on the first logged click and reused after that.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public WallAdapter(Context context, List<WallpaperItem> imgs,Boolean rad) {
        this.mContext = context;
        this.images = imgs;
        rads = rad;
        this.notifyDataSetChanged();

        mOptions = ImageConfig.getRawDefaultImageOptions();
        // A recycled view is cleared before its new image loads, so the old thumbnail does not
        // show meanwhile; bitmaps are cached on disk but not in memory, and they are scaled
        // exactly to the target size.
        mOptions.resetViewBeforeLoading(true);
        mOptions.cacheInMemory(false);
        mOptions.cacheOnDisk(true);
        mOptions.imageScaleType(ImageScaleType.EXACTLY);
    }

    /**
     * Holder for row 0. A thumbnail click always opens images.get(0), the same item that row 0
     * shows.
     */
    public class MyWallViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            View.OnLongClickListener {

        public ImageView thumbnail;
        public TextView wallofname;
        public View mainView;

        public MyWallViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.wallof_grid_art);
            wallofname = view.findViewById(R.id.wallof_grid_name);
            // The font is read from assets each time a holder of this type is created.
            Typeface face = Typeface.createFromAsset(mContext.getAssets(), "fonts/productsans.otf");
            wallofname.setTypeface(face);
            thumbnail.setOnClickListener(this);
            mainView = view;
        }

        @Override
        public void onClick(View v) {
            mContext.startActivity(new Intent(mContext, WallpaperPreviewActivity.class)
                            .putExtra("wallpaperItem", (Parcelable) images.get(0)),
                    ActivityOptionsCompat.makeScaleUpAnimation(v,
                            (int) v.getX(),
                            (int) v.getY(),
                            v.getWidth(),
                            v.getHeight()).toBundle());
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    /**
     * Stays null until setFilter is called; from then on it is the same list as images.
     */
    ArrayList<WallpaperItem> filterList;
    /**
     * The container gets this holder as its listener, and mainView gets a separate listener in
     * onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public TextView author, name;
        public LinearLayout realBackground;
        public LinearLayout container;
        public View mainView;

        public MyViewHolder(View view) {
            super(view);

            thumbnail = view.findViewById(R.id.wall_grid_art);
            author = view.findViewById(R.id.wall_grid_desc);
            realBackground = view.findViewById(R.id.bgcolor);
            name = view.findViewById(R.id.wall_grid_name);
            container = view.findViewById(R.id.container);
            mainView = view;

            container.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // po is a row position, and itemIndex turns it into an index in images; example: row
            // 10 with ads gives 10 - 10/9 = 9.
            int po = getAdapterPosition();
            // A row that is being removed has no position any more.
            if (po == RecyclerView.NO_POSITION) return;
            switch (id) {
                case R.id.container:
                    mContext.startActivity(new Intent(mContext, WallpaperPreviewActivity.class)
                                    .putExtra("wallpaperItem", (Parcelable) images.get(itemIndex(po))),
                            ActivityOptionsCompat.makeScaleUpAnimation(v,
                                    (int) v.getX(),
                                    (int) v.getY(),
                                    v.getWidth(),
                                    v.getHeight()).toBundle());
                    break;
            }
        }
    }
    public class MyAdViewHolder extends RecyclerView.ViewHolder {
        public MyAdViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case ITEM_TYPE_WALLOFTHEDAY:
                View WallitemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wall_of_the_day, parent, false);
                viewHolder = new MyWallViewHolder(WallitemView);
                break;

            case ITEM_TYPE_NORMAL:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wall_thum, parent, false);
                viewHolder = new MyViewHolder(itemView);
                break;

            case ITEM_TYPE_HEADER:
                View mAd = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.exmp, parent, false);
                NativeExpressAdView adView = mAd.findViewById(R.id.adView);
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice("286D3E2320961C4EC524C9A2F1E69806")
                        .build();
                adView.loadAd(request);
                viewHolder = new MyAdViewHolder(mAd);
                break;
            default:
                View itemView_def = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.wall_thum, parent, false);
                viewHolder = new MyViewHolder(itemView_def);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        // From here on position is the index in images, past the ad rows before this row.
        position = itemIndex(position);
        switch (viewHolder.getItemViewType()) {
            case ITEM_TYPE_NORMAL:
                final MyViewHolder holder = (MyViewHolder) viewHolder;
                // image is kept for the analytics call; the click itself reads the position again
                // when it happens.
                final WallpaperItem image = images.get(position);
                holder.name.setText(images.get(position).getName());
                holder.author.setText(images.get(position).getAuthor());

                if (Utils.darkTheme) {
                    holder.realBackground.setBackgroundColor(mContext.getResources().getColor(android.R.color.darker_gray));
                }

                String url = (images.get(position).getThumb());
                // The target size comes from ImageConfig.getThumbnailSize; the last argument, for
                // progress updates, is null.
                ImageLoader.getInstance().displayImage(url,
                        new ImageViewAware(holder.thumbnail),
                        mOptions.build(),
                        ImageConfig.getThumbnailSize(mContext),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                super.onLoadingStarted(imageUri, view);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // getVibrantColor falls back to card_grey_dark_theme when the
                                // image has no vibrant swatch.
                                Palette.generateAsync(loadedImage, new Palette.PaletteAsyncListener() {
                                    @Override
                                    public void onGenerated(Palette palette) {
                                        Integer colorTo = palette.getVibrantColor
                                                (mContext.getResources().getColor(R.color.card_grey_dark_theme));
                                        holder.realBackground.setBackgroundColor(colorTo);
                                    }
                                });
                            }
                        },
                        null);

                holder.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(View view) {
                        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                        // The click is logged to Firebase Analytics with the item name and the
                        // last part of its URL before WallpaperPreviewActivity opens.
                        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                        Bundle params = new Bundle();
                        params.putString("image_name", image.getName());
                        // Only the last path segment of the URL is logged, cut down by
                        // getLastBitFromUrl.
                        params.putString("images_url", getLastBitFromUrl(image.getUrl()));
                        mFirebaseAnalytics.logEvent("wall_image_clicked", params);
                        mContext.startActivity(new Intent(mContext, WallpaperPreviewActivity.class)
                                        .putExtra("wallpaperItem", (Parcelable) images.get(itemIndex(holder.getAdapterPosition()))),
                                ActivityOptionsCompat.makeScaleUpAnimation(view,
                                        (int) view.getX(),
                                        (int) view.getY(),
                                        view.getWidth(),
                                        view.getHeight()).toBundle());
                    }
                });
                break;
            case ITEM_TYPE_HEADER:
                // Nothing to bind, because the ad was requested in onCreateViewHolder.
                break;
            case ITEM_TYPE_WALLOFTHEDAY:
                MyWallViewHolder Wallholder = (MyWallViewHolder) viewHolder;

                // Row 0 always shows item 0; itemIndex(0) is 0 in both modes.
                WallpaperItem wallimage = images.get(0);
                Wallholder.wallofname.setText(wallimage.getName());
                Log.d(TAG, "onBindViewHolder: "+wallimage.getSize());
                Log.d(TAG, "onBindViewHolder: "+wallimage.getThumb());

                // This card loads without a Palette tint, showing a 20%-size thumbnail first.
                Glide.with(mContext)
                        .load(wallimage.getThumb())
                        .thumbnail(0.2f)
                        .into(Wallholder.thumbnail);
                break;

            default:
                final MyViewHolder holder_def = (MyViewHolder) viewHolder;
                final WallpaperItem image_def = images.get(position);
                holder_def.name.setText(images.get(position).getName());
                holder_def.author.setText(images.get(position).getAuthor());

                if (Utils.darkTheme) {
                    holder_def.realBackground.setBackgroundColor(mContext.getResources().getColor(android.R.color.darker_gray));
                }
                Glide.with(mContext)
                        .asBitmap()
                        .load(image_def.getThumb())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                holder_def.realBackground.setBackgroundColor(mContext.getResources().getColor(android.R.color.darker_gray));
                                new ColorGridTask(mContext, resource, holder_def).execute();
                                return false;
                            }
                        })
                        .thumbnail(0.2f)
                        .into(holder_def.thumbnail);

                holder_def.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SuppressLint("NewApi")
                    public void onClick(View view) {
                        mContext.startActivity(new Intent(mContext, WallpaperPreviewActivity.class)
                                        .putExtra("wallpaperItem", (Parcelable) images.get(holder_def.getAdapterPosition())),
                                ActivityOptionsCompat.makeScaleUpAnimation(view,
                                        (int) view.getX(),
                                        (int) view.getY(),
                                        view.getWidth(),
                                        view.getHeight()).toBundle());
                    }
                });

        }
    }
    // Last path segment of the URL, without any query string
    public static String getLastBitFromUrl(final String url){
        // The greedy .* reaches the last slash that is followed by at least one character other
        // than / or ?, and the trailing .* drops the rest; example: "dir/pic.jpg?w=9" gives
        // "pic.jpg". A URL with no such slash comes back unchanged, and a null URL throws
        // NullPointerException.
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    @Override
    public int getItemCount() {
        // With ads, an ad row stands at 9, 18, ... wherever an item comes after it.
        return images.size() + (rads ? 0 : Math.max(0, images.size() - 2) / 8);
    }

    /** Index in images of the item that a row other than an ad row shows. */
    private int itemIndex(int position) {
        // position/9 counts the ad rows at or before position, which for a row that is not an ad
        // equals the ad rows before it; example: row 19 gives 19 - 2 = 17.
        return rads ? position : position - position / 9;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is the wall-of-the-day card whether or not rads is set; only when rads is false
        // does every other multiple of 9 become an ad row.
        int viewType = ITEM_TYPE_NORMAL;
        if (position == 0) {
            viewType = position == 0 ? ITEM_TYPE_WALLOFTHEDAY : ITEM_TYPE_NORMAL;
            return viewType;
        } else if (!rads) {
            if (position % 9 == 0) {
                if (position % 9 == 0 ) {
                    viewType = ITEM_TYPE_HEADER;
                    return viewType;
                }
            }
        }
        return viewType;
    }

    /**
     * Copies the given list into filterList and redraws every row. The rows themselves are still
     * read from images, which from now on is filterList.
     */
    public void setFilter(List<WallpaperItem> countryModels) {
        // The given list is copied, so later changes to countryModels do not reach the adapter,
        // while removeItem, addItem and moveItem edit the copy.
        filterList = new ArrayList<>();
        filterList.addAll(countryModels);
        images = filterList;
        notifyDataSetChanged();
    }

    /**
     * Removing or inserting shifts later items against position 0 and the fixed ad positions at
     * multiples of 9. position must be within 0..size-1, or List.remove throws.
     * With ads, items move across the ad rows, so removeItem, addItem and moveItem redraw every row.
     */
    public WallpaperItem removeItem(int position) {
        final WallpaperItem model = images.remove(position);
        if (rads) notifyItemRemoved(position); else notifyDataSetChanged();
        return model;
    }

    /**
     * position counts in images, so with rads true the list index and the row are the same and the
     * notify calls can take it directly; with rads false, row 9 and each later multiple of 9
     * belong to ads, so the index and row differ.
     */
    public void addItem(int position, WallpaperItem model) {
        images.add(position, model);
        if (rads) notifyItemInserted(position); else notifyDataSetChanged();
    }

    public void moveItem(int fromPosition, int toPosition) {
        // toPosition counts in the list after the removal, as in List.add.
        final WallpaperItem model = images.remove(fromPosition);
        images.add(toPosition, model);
        if (rads) notifyItemMoved(fromPosition, toPosition); else notifyDataSetChanged();
    }
}

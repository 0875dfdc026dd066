/*
 * Shows a list of WallpaperItem in rows of the wall_thum layout, with name, author and a Glide
 * thumbnail whose row background is then tinted with a Palette colour taken from the bitmap. A
 * click on the thumbnail or on the row opens WallpaperPreviewActivity with the item as the
 * Parcelable extra "wallpaperItem" and a scale-up animation from the clicked view. The adapter
 * keeps the caller's list by reference, and removeItem, addItem and moveItem edit that list in
 * place and send the matching notify call, so the list and the rows stay in step.
 */
package com.obrivio.urbanwalls.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obrivio.urbanwalls.R;
import com.obrivio.urbanwalls.activities.WallpaperPreviewActivity;
import com.obrivio.urbanwalls.models.WallpaperItem;
import com.obrivio.urbanwalls.others.Utils;

import java.util.List;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.MyViewHolder> {
    /**
     * This is the list passed to the constructor, not a copy, so changes made to it elsewhere only
     * show after a notify call.
     */
    private List<WallpaperItem> images;
    private Context mContext;

    public FavAdapter(Context context, List<WallpaperItem> imgs) {
        this.images = imgs;
        this.mContext = context;
        this.notifyDataSetChanged();
    }

    /**
     * Thumbnail clicks come here, and clicks on the rest of the row use the listener set in
     * onBindViewHolder. Both open WallpaperPreviewActivity for the item at the current adapter position.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView thumbnail;
        public TextView author, name;
        public RelativeLayout realBackground;
        public View mainView;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.wall_grid_art);
            author = view.findViewById(R.id.wall_grid_desc);
            realBackground = view.findViewById(R.id.wall_real_background);
            name = view.findViewById(R.id.wall_grid_name);
            // Only the thumbnail uses this holder as its listener; clicks on the rest of the row
            // reach the mainView listener set in onBindViewHolder.
            thumbnail.setOnClickListener(this);
            mainView = view;
        }

        @Override
        public void onClick(View view) {
            final int po = getAdapterPosition();
            // A row that is being removed has no position any more.
            if (po == RecyclerView.NO_POSITION) return;
            // The cast fails with ClassCastException when the item is not Parcelable; the
            // animation scales up from the view's x and y inside its parent, with the view's size.
            mContext.startActivity(new Intent(mContext, WallpaperPreviewActivity.class)
                            .putExtra("wallpaperItem", (Parcelable) images.get(po)),
                    ActivityOptionsCompat.makeScaleUpAnimation(view,
                            (int) view.getX(),
                            (int) view.getY(),
                            view.getWidth(),
                            view.getHeight()).toBundle());
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.wall_thum, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // image and images.get(position) are the same item; image is kept for the Glide request
        // below.
        final WallpaperItem image = images.get(position);
        holder.name.setText(images.get(position).getName());
        holder.author.setText(images.get(position).getAuthor());

        // In dark theme the row starts grey, and the Palette colour replaces it once the bitmap
        // has loaded.
        if (Utils.darkTheme) {
            holder.realBackground.setBackgroundColor(mContext.getResources().getColor(android.R.color.darker_gray));
        }
        // The thumbnail is loaded as a Bitmap because Palette needs one; centerCrop fills the
        // view, DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, and
        // thumbnail(0.2f) first shows a version at 20% of the size.
        Glide.with(mContext)
                .asBitmap()
                .load(image.getThumb())
                .apply(new RequestOptions()
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false leaves the failure to Glide's normal handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The colour is computed off the main thread; getVibrantColor returns
                        // card_grey_dark_theme when the image has no vibrant swatch.
                        Palette.generateAsync(resource, new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                Integer colorTo = palette.getVibrantColor(mContext.getResources().getColor(R.color.card_grey_dark_theme));
                                holder.realBackground.setBackgroundColor(colorTo);
                            }
                        });
                        // Returning false lets Glide still put the bitmap into the thumbnail.
                        return false;
                    }
                })
                .thumbnail(0.2f)
                .into(holder.thumbnail);

        // Each bind sets a new listener, which replaces the one from an earlier bind of this
        // holder; the position is read only at click time, so moves made since the bind are taken
        // into account.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                mContext.startActivity(new Intent(mContext, WallpaperPreviewActivity.class)
                                .putExtra("wallpaperItem", (Parcelable) images.get(holder.getAdapterPosition())),
                        ActivityOptionsCompat.makeScaleUpAnimation(view,
                                (int) view.getX(),
                                (int) view.getY(),
                                view.getWidth(),
                                view.getHeight()).toBundle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * A position outside 0..size-1 makes List.remove throw IndexOutOfBoundsException; the removed
     * item is returned, and addItem can insert it again at the same position.
     */
    public WallpaperItem removeItem(int position) {
        final WallpaperItem model = images.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, WallpaperItem model) {
        images.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * toPosition counts in the list after the removal; example: A B C D with moveItem(0, 2) gives
     * B C D, then B C A D, which matches notifyItemMoved(0, 2).
     */
    public void moveItem(int fromPosition, int toPosition) {
        final WallpaperItem model = images.remove(fromPosition);
        images.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }


}

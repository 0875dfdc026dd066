/*
 * Carries a wallpaper's six text fields between screens as a Parcelable, and reads or writes its
 * favourite flag in the default shared preferences under the wallpaper's url. writeToParcel and
 * the private constructor must keep the same field order (name, author, url, thumb, size,
 * collection), because the fields are read back by position, not by key.
 */
package com.obrivio.urbanwalls.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.obrivio.urbanwalls.App;

/**
 * One wallpaper of the list. The favourite state is not held here but in the default preferences,
 * keyed by the url, so every copy handed between screens reads the current state.
 */
public class WallpaperItem implements Parcelable {

    private final String name, author, url, thumb, size, collection;

    public WallpaperItem(Context context, String name, String author, String url, String thumb, String size, String collection) {
        this.name = name;
        this.author = author;
        this.url = url;
        this.thumb = thumb;
        this.size = size;
        this.collection = collection;
    }

    private WallpaperItem(Parcel in) {
        // Java evaluates the arguments left to right, so the six reads match the order of
        // writeToParcel. There is no context to pass here, so null goes in its place.
        this(null, in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getUrl() {
        return url;
    }

    public String getThumb() {
        return thumb;
    }

    public String getSize() {
        return size;
    }

    /**
     * The collection the wallpaper belongs to.
     */
    public String getCategory() {
        return collection;
    }

    public boolean isFavourite() {
        // Reads through the application instance, so an item rebuilt from a parcel still works. A
        // url that was never marked reads false, and two items with the same url share one flag.
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getBoolean(url, false);
    }

    public void setFavourite(Context context, boolean favourite) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an isFavourite call right after it sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(url, favourite).apply();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(url);
        dest.writeString(thumb);
        dest.writeString(size);
        dest.writeString(collection);
    }

    public static final Creator<WallpaperItem> CREATOR = new Creator<WallpaperItem>() {
        @Override
        public WallpaperItem createFromParcel(Parcel in) {
            return new WallpaperItem(in);
        }

        @Override
        public WallpaperItem[] newArray(int size) {
            return new WallpaperItem[size];
        }
    };
}

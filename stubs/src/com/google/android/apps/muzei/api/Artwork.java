// Stand-in for Muzei api 2.x's Artwork (not served here): the title, byline and image of one
// published wallpaper.
package com.google.android.apps.muzei.api;

import android.net.Uri;

public class Artwork {

    private String title, byline;
    private Uri imageUri;

    public String getTitle() {
        return title;
    }

    public String getByline() {
        return byline;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public static class Builder {
        private final Artwork artwork = new Artwork();

        public Builder title(String title) {
            artwork.title = title;
            return this;
        }

        public Builder byline(String byline) {
            artwork.byline = byline;
            return this;
        }

        public Builder imageUri(Uri imageUri) {
            artwork.imageUri = imageUri;
            return this;
        }

        public Artwork build() {
            return artwork;
        }
    }
}

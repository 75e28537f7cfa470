// Stand-in for the Facebook SDK SharePhoto: one picture to share.
package com.facebook.share.model;

import android.graphics.Bitmap;

public final class SharePhoto {
    private Bitmap bitmap;

    @Override
    public String toString() {
        return bitmap == null ? "no picture" : bitmap.getWidth() + "x" + bitmap.getHeight() + " picture";
    }

    public static final class Builder {
        private final SharePhoto photo = new SharePhoto();

        public Builder setBitmap(Bitmap bitmap) {
            photo.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return photo;
        }
    }
}

package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK (not served by any registry): the image of a Weibo share.
 */
public class ImageObject {

    private Bitmap image;

    public void setImageObject(Bitmap image) {
        // The SDK compresses the bitmap into imageData bytes; this stub only keeps the bitmap.
        this.image = image;
    }
}

package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Stand-in for the Weibo SDK (not served by any registry): the web page of a Weibo share.
 */
public class WebpageObject {

    /** A unique id of this object. */
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    /** The text shown when the page cannot be. */
    public String defaultText;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap thumbImage) {
        // The SDK compresses the thumbnail into thumbData bytes; this stub only keeps the bitmap.
        this.thumbImage = thumbImage;
    }
}

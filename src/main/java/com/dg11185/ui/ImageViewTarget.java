/*
 * A named Glide target that loads requests into an ImageView as a Bitmap, adding nothing to
 * BitmapImageViewTarget.
 */
package com.dg11185.ui;

import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * @describe Glide 以位图加载到 ImageView 的目标
 */
public class ImageViewTarget extends BitmapImageViewTarget {

    public ImageViewTarget(ImageView view) {
        super(view);
    }
}

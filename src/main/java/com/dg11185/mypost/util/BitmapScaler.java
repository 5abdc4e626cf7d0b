/*
 * Wraps one source bitmap and produces filtered, scaled copies of it. Zero or negative sizes are
 * raised to 1 pixel because createScaledBitmap rejects them.
 */
package com.dg11185.mypost.util;

import android.graphics.Bitmap;

/**
 * 位图缩放
 */
public class BitmapScaler {
    private Bitmap bitmap;

    public BitmapScaler(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** 缩放到 width x height（至少 1 像素） */
    public Bitmap scale(int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }
}

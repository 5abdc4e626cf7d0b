/*
 * Crops a rectangle from a bitmap after clamping the origin inside the image and the size to what
 * remains, so the result is always at least 1x1. Example: on a 100x80 image, x = 90 with width 30
 * gives width min(30, 100 - 90) = 10.
 */
package com.dg11185.mypost.util;

import android.graphics.Bitmap;

/**
 * 位图裁剪
 */
public class BitmapUtil {

    /**
     * 从 (x, y) 起裁出 width x height 的区域，超出原图的部分截掉
     */
    public static Bitmap cropBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        x = Math.max(0, Math.min(x, bitmap.getWidth() - 1));
        y = Math.max(0, Math.min(y, bitmap.getHeight() - 1));
        width = Math.max(1, Math.min(width, bitmap.getWidth() - x));
        height = Math.max(1, Math.min(height, bitmap.getHeight() - y));
        return Bitmap.createBitmap(bitmap, x, y, width, height);
    }
}

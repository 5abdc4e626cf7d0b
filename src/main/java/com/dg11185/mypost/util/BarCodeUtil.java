/*
 * Renders a string as a Code 128 barcode bitmap. ZXing's Code128Writer produces a BitMatrix of set
 * and unset modules, which is copied into an ARGB pixel array and then into a new Bitmap. The
 * context parameter is not read.
 */
package com.dg11185.mypost.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import java.util.HashMap;
import java.util.Map;

/**
 * 条形码（Code 128）生成
 */
public class BarCodeUtil {

    /**
     * 生成条形码图片，黑条白底
     * @param content 条形码内容
     * @param width 宽
     * @param height 高
     * @param margin 两侧留白（条宽的倍数）
     */
    public static Bitmap encode(Context context, String content, int width, int height, int margin)
            throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix = new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height, hints);
        // The writer can return a matrix wider than requested when the code needs more modules, so
        // the bitmap takes the matrix's own size rather than width and height.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are stored row by row at index y * w + x; set modules become opaque black
                // and all others opaque white.
                pixels[y * w + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}

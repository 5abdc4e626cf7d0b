/*
 * Renders text as a QR code bitmap with ZXing and can draw a logo in its centre. createQrCode
 * encodes the content with UTF-8, the highest error-correction level and a one-module margin. It
 * copies the module matrix into an ARGB pixel array of black and white and passes the bitmap to
 * overlayLogo when a logo is given. Null or empty content and encoding failures both yield null.
 */
package com.dg11185.mypost.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成辅助类
 */
public class QrCodeHelper {

    /**
     * 生成二维码
     * @param content 二维码内容的字符串形式
     * @param width 宽
     * @param height 高
     * @param logo 二维码中间的暗格图片
     * @return 二维码
     */
    public static Bitmap createQrCode(String content, int width, int height, Bitmap logo) {
        try {
            if (content == null || "".equals(content)) {
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");      //设置二维码内容的编码
            // 二维码纠错最高至30%，此处H表示最大限度纠错
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 二维码边框大小
            hints.put(EncodeHintType.MARGIN, 1);
            // 内容转二维矩阵
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // 二维矩阵转二维数组
            int[] pixels = new int[width * height];
            // Pixels are row-major, so in a 300 px wide code the module at x 5, y 2 lands at index
            // 2*300+5 = 605.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            // 数组转位图
            Bitmap qrCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            qrCodeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null)
                qrCodeBitmap = overlayLogo(qrCodeBitmap, logo);

            return qrCodeBitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 在二维码中间添加暗格图片
     * @param qrCode 二维码
     * @param logo 暗格图片
     * @return 处理了暗格图片的二维码
     */
    private static Bitmap overlayLogo(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null)
            return null;
        if (logo == null)
            return qrCode;

        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (qrCodeWidth == 0 || qrCodeHeight == 0)
            return null;
        if (logoWidth == 0 || logoHeight == 0)
            return qrCode;

        // Sizes the logo to one fifth of the code's width. Both axes use the same factor, so the
        // logo keeps its aspect ratio.
        float scaleFactor = qrCodeWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // Scaling about the centre and then drawing the logo at its unscaled centred position
            // keeps it centred. For a 500 px code and a 200 px logo the factor is 0.5. The logo
            // spans 150 to 350 before scaling and 200 to 300 after, 100 px wide.
            canvas.scale(scaleFactor, scaleFactor, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(logo, (qrCodeWidth - logoWidth) / 2, (qrCodeHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }
}

/*
 * Reads, resizes, saves and base64-encodes images, and draws text into bitmaps for PDF pages. Both
 * loadBitmap overloads decode only the bounds first, then pick a power-of-two sample size with
 * sampleSize and decode at that size. fit then scales the result down to stay within the maximum.
 * Every file write goes through writeBitmap, which creates parent folders and applies the chosen
 * format. The static helpers keep no state; only the two loadBitmap overloads and
 * compressToFile(String, String) are reached through the lazily created singleton.
 */
package com.dg11185.mypost.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：读取（按最大尺寸采样）、保存、压缩、转 base64、文字转图片
 */
public class ImageUtil {

    /** 文字图片放进 PDF 时缩放到 10%，文字按 10 倍字号绘制 */
    private static final int PDF_TEXT_SCALE = 10;

    /**
     * Created on the first getInstance call; the class holds no other fields.
     */
    private static ImageUtil instance;

    public static ImageUtil getInstance() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    private ImageUtil() {
    }

    /**
     * 读取图片，宽高不超过 maxWidth x maxHeight
     */
    public Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds pass fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();

            options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
            // Must be cleared before the real decode, or that decode would again return no bitmap.
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            // Needed because sampling alone only gets the image to within twice the maximum.
            return fit(bitmap, maxWidth, maxHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when either stream cannot be opened or read.
        return null;
    }

    /**
     * 读取图片文件，宽高不超过 maxWidth x maxHeight
     */
    public Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        // An unreadable file gives a null decode, which fit passes straight through as null.
        return fit(BitmapFactory.decodeFile(path, options), maxWidth, maxHeight);
    }

    /**
     * 把图片文件压缩（JPEG 质量 80）到目标路径
     * @return 目标文件
     */
    public File compressToFile(String srcPath, String destPath) {
        File dest = new File(destPath);
        // The returned File is built from destPath whatever the outcome; writeBitmap only logs
        // write errors.
        compressToFile(BitmapFactory.decodeFile(srcPath), destPath, 80);
        return dest;
    }

    /** 2 的幂的采样率，使采样后不超过最大尺寸的两倍以内 */
    private static int sampleSize(int width, int height, int maxWidth, int maxHeight) {
        // maxWidth and maxHeight must be positive for the loop to end. Example: 4000x3000 with a
        // 1000x1000 maximum doubles the sample to 2, then 4 (4000/4 = 1000 is still >= 1000), then
        // stops at 8 (500 and 375). The result is 4, decoding about 1000x750, which fit leaves
        // unchanged.
        int sample = 1;
        while (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    /** 仍超出时按比例缩小到最大尺寸以内 */
    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Null passes through, and a bitmap that already fits is returned as is, not copied.
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight)) {
            return bitmap;
        }
        // The smaller ratio keeps the aspect while making both sides fit. Example: 1200x600 into
        // 1000x1000 gives scale min(0.833, 1.667) = 0.833, so the result is 1000x500.
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        // createScaledBitmap can return the same instance, and recycling it then would leave the
        // caller an unusable bitmap. Otherwise the input bitmap is recycled and must not be used
        // afterwards.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 图片文件转为 data URI
     * @param prefix 如 "data:image/jpeg;base64,"
     */
    public static String toBase64(String path, String prefix) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is read into memory in 8 KB chunks before encoding.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // NO_WRAP keeps the base64 text on one line, so the data URI has no embedded line
            // breaks.
            return prefix + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 位图（JPEG）转为 data URI
     */
    public static String toBase64(Bitmap bitmap, String prefix) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality-100 JPEG, so any alpha channel in the bitmap is dropped.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return prefix + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 位图保存为 PNG（保留透明）
     * @return 保存的路径
     */
    public static String saveBitmap(Bitmap bitmap, String path) {
        writeBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100);
        // The path is returned as given even when the write failed, since writeBitmap only logs
        // errors.
        return path;
    }

    /**
     * 位图按质量保存为 JPEG
     */
    public static void compressToFile(Bitmap bitmap, String path, int quality) {
        writeBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }

    private static void writeBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            // getParentFile is null for a bare file name; otherwise any missing folders are
            // created before opening the stream.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(file);
            bitmap.compress(format, quality, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文字转为图片，用于 PDF 上的页码和标签。图片在 PDF 中缩放到 10%，所以按 10 倍字号绘制，
     * 放进 PDF 后文字高度即 textSize
     * @param bold 是否粗体
     * @param textSize 放进 PDF 后的字号
     * @param textColor 文字颜色
     * @param bgColor 背景颜色
     * @param fontAsset assets 中的字体文件，为 null 时用默认字体
     */
    public static Bitmap createTextBitmap(Context context, String text, boolean bold, int textSize,
                                          int textColor, int bgColor, String fontAsset) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Drawing at PDF_TEXT_SCALE times the size keeps the glyphs sharp after the image is
        // shrunk to 10% in the PDF.
        paint.setTextSize(textSize * PDF_TEXT_SCALE);
        paint.setColor(textColor);
        // A font asset is loaded from assets on every call; null selects the default typeface.
        Typeface typeface = fontAsset != null
                ? Typeface.createFromAsset(context.getAssets(), fontAsset) : Typeface.DEFAULT;
        paint.setTypeface(Typeface.create(typeface, bold ? Typeface.BOLD : Typeface.NORMAL));
        // Fake bold is added on top of the BOLD style, so the text still looks bold when the
        // chosen typeface has no bold variant.
        paint.setFakeBoldText(bold);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Each side gets a quarter of the scaled size as padding. Example: textSize 12 draws at
        // 120 px with padding 30, so the height is ceil(descent - ascent) + 60.
        int padding = textSize * PDF_TEXT_SCALE / 4;
        int width = (int) Math.ceil(paint.measureText(text)) + padding * 2;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + padding * 2;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        // Ascent is negative, so a baseline at padding - ascent puts the top of the tallest glyphs
        // on the padding line.
        canvas.drawText(text, padding, padding - metrics.ascent, paint);
        return bitmap;
    }
}

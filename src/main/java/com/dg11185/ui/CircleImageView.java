/*
 * Draws its image clipped to a circle. On each draw it copies the centred square of the drawable's
 * bitmap into a new square bitmap masked by a filled circle, then scales that result into the
 * view's padded area. The two Rect fields are shared by both steps: makeCircleBitmap sets them for
 * cropping, and onDraw overwrites them afterwards for the final draw.
 */
package com.dg11185.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @describe 圆形头像
 */
public class CircleImageView extends ImageView {
    /** 画笔 **/
    private Paint mPaint;
    /** 圆形头像的原图片矩形 **/
    private Rect mSrcRect;
    /** 圆形头像的目标图片矩形 **/
    private Rect mDstRect;
    /**
     * With SRC_IN, the image's pixels are kept only where the circle drawn beforehand is opaque.
     */
    private PorterDuffXfermode mXfermode;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /** 初始化画笔 **/
    private void initPaints() {
        mPaint = new Paint();
        mSrcRect = new Rect();
        mDstRect = new Rect();
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The drawable is cast to BitmapDrawable to reach its bitmap. With no drawable, ImageView
        // draws as usual.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable != null) {
            Bitmap bit = makeCircleBitmap(drawable.getBitmap());
            // Resets both rects after makeCircleBitmap used them. The source is the whole circle
            // bitmap and the destination is the view inside its padding, so a padded area that is
            // not square stretches the circle.
            mSrcRect.set(0, 0, bit.getWidth(), bit.getHeight());
            mDstRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            mPaint.reset();
            canvas.drawBitmap(bit, mSrcRect, mDstRect, mPaint);
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * @param bitmap
     *            要裁剪圆形的原始图像
     * @return 圆形头像
     * @describe 裁剪图像中间的正方形部分为圆形头像
     */
    private Bitmap makeCircleBitmap(Bitmap bitmap) {
        // r is the shorter side. For a 200×120 bitmap, r = 120 and the source rect becomes (40, 0,
        // 160, 120), the centred square.
        int r = 0;
        if (bitmap.getWidth() > bitmap.getHeight()) {
            r = bitmap.getHeight();
        } else {
            r = bitmap.getWidth();
        }
        /** 原图矩形范围为原图的中间部分 **/
        mSrcRect.set((bitmap.getWidth() - r) / 2, (bitmap.getHeight() - r) / 2, (bitmap.getWidth() + r) / 2, (bitmap.getHeight() + r) / 2);
        /** 目标矩形范围为创建的整个bitmap **/
        mDstRect.set(0, 0, r, r);

        Bitmap circleBitmap = Bitmap.createBitmap(r, r, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        mPaint.reset();
        mPaint.setAntiAlias(true);
        // Starts from transparent pixels. The circle's grey only supplies coverage, because SRC_IN
        // keeps the image's own colours.
        canvas.drawARGB(0, 0, 0, 0);
        mPaint.setColor(0xff424242);
        // Integer halves: for r = 121, both the centre and the radius are 60.
        canvas.drawCircle(r / 2, r / 2, r / 2, mPaint);
        mPaint.setXfermode(mXfermode);
        canvas.drawBitmap(bitmap, mSrcRect, mDstRect, mPaint);
        return circleBitmap;
    }

}

/*
 * Shows a bitmap scaled to fit and centred, with a crop box on top that the user can drag or
 * resize by a corner. It keeps two coordinate spaces: cropRect in bitmap pixels and imageRect in
 * view pixels, joined by scale, which onDraw recomputes every frame from the current size and
 * padding. Touch handling uses the scale from the last draw to turn finger motion into pixel
 * deltas, then moves or resizes cropRect while keeping it inside the bitmap. Setting a bitmap, the
 * ratio mode or the ratio resets the box; getCroppedImage cuts the box out of the bitmap.
 */
package com.dg11185.mypost.diy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dg11185.mypost.R;

/**
 * 裁剪视图：图片按比例居中显示，上面是可拖动、可拉角缩放的裁剪框。
 * 裁剪框以图片像素坐标保存，固定比例时始终保持 aspectX:aspectY。
 * 参考线 guidelines：0 不显示，1 拖动时显示，2 一直显示
 */
public class CropImageView extends View {
    /**
     * Values for guidelines. The default 0 matches neither, so no lines are drawn.
     */
    private static final int GUIDELINES_ON_TOUCH = 1;
    private static final int GUIDELINES_ON = 2;

    /** 触摸的部位 */
    private static final int TOUCH_NONE = 0;
    /**
     * TOUCH_MOVE drags the whole box. The four corner values resize it while the opposite corner
     * stays fixed.
     */
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_LEFT_TOP = 2;
    private static final int TOUCH_RIGHT_TOP = 3;
    private static final int TOUCH_LEFT_BOTTOM = 4;
    private static final int TOUCH_RIGHT_BOTTOM = 5;

    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private int guidelines;

    /** 裁剪框，图片像素坐标 */
    private final RectF cropRect = new RectF();
    /** 图片显示区域，视图坐标 */
    private final RectF imageRect = new RectF();
    /**
     * View pixels per bitmap pixel, set by updateImageRect. It stays 1 while there is no bitmap or
     * no room to draw.
     */
    private float scale = 1;

    private Paint bitmapPaint;
    private Paint maskPaint;
    private Paint framePaint;
    private Paint guidelinePaint;
    /**
     * Half-size, in px, of the square hit area around each corner. It also sets the minimum box
     * size in resizeCropRect.
     */
    private float touchRadius;
    /**
     * Not NONE only between a DOWN that hit the box and the next UP or CANCEL; onDraw reads it to
     * show guidelines during a touch.
     */
    private int touchTarget = TOUCH_NONE;
    /**
     * Position of the previous event, so each MOVE yields only the change since the last one.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        maskPaint = new Paint();
        maskPaint.setColor(getResources().getColor(R.color.widgets_crop_mask));
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(getResources().getColor(R.color.widgets_crop_frame));
        framePaint.setStrokeWidth(dp(2));
        guidelinePaint = new Paint();
        guidelinePaint.setColor(getResources().getColor(R.color.widgets_crop_guideline));
        guidelinePaint.setStrokeWidth(1);
        touchRadius = dp(24);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        // Any change of ratio mode or ratio resets the box to its largest size, dropping the
        // user's current crop.
        resetCropRect();
    }

    /** 裁剪框宽高比 aspectX:aspectY */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetCropRect();
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropRect();
    }

    /** 按裁剪框从原图裁出的图片，没有图片时返回 null */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        // Width and height are rounded and held between 1 and the bitmap size, then the origin is
        // clamped so the box fits. Example: with a 1200 px wide bitmap and a box from 1099.6 with
        // width 100.7, w = 101 and x = min(1100, 1099) = 1099.
        int w = Math.max(1, Math.min(Math.round(cropRect.width()), bitmap.getWidth()));
        int h = Math.max(1, Math.min(Math.round(cropRect.height()), bitmap.getHeight()));
        // 取整后贴边时往里挪，不改变尺寸
        int x = Math.max(0, Math.min(Math.round(cropRect.left), bitmap.getWidth() - w));
        int y = Math.max(0, Math.min(Math.round(cropRect.top), bitmap.getHeight() - h));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /** 裁剪框回到最大：固定比例时为居中的最大比例框，否则为整张图 */
    private void resetCropRect() {
        if (bitmap == null) {
            // Without a bitmap the box is empty, and getCroppedImage returns before using it.
            cropRect.setEmpty();
        } else {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (fixedAspectRatio) {
                // Example: a 1200x800 bitmap at 1:1 has w/h = 1.5 > 1, so w becomes 800 and the
                // centred box is (200, 0, 1000, 800). Without a fixed ratio the box covers the
                // whole bitmap.
                float ratio = (float) aspectX / aspectY;
                if (w / h > ratio) {
                    w = h * ratio;
                } else {
                    h = w / ratio;
                }
            }
            float left = (bitmap.getWidth() - w) / 2;
            float top = (bitmap.getHeight() - h) / 2;
            cropRect.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    /** 图片居中、完整显示在视图里 */
    private void updateImageRect() {
        // The usable area excludes padding. Before layout, width and height are 0, so the rect is
        // empty and both drawing and touch are skipped.
        float vw = getWidth() - getPaddingLeft() - getPaddingRight();
        float vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || vw <= 0 || vh <= 0) {
            imageRect.setEmpty();
            scale = 1;
            return;
        }
        // The bitmap is fitted inside the area. Example: a 1200x800 bitmap in a 600x600 area gets
        // scale = min(0.5, 0.75) = 0.5 and a 600x400 rect with its top at 100.
        scale = Math.min(vw / bitmap.getWidth(), vh / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (vw - w) / 2;
        float top = getPaddingTop() + (vh - h) / 2;
        imageRect.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw, so changes of size or padding take effect without any other
        // hook.
        updateImageRect();
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        // A null source rect draws the whole bitmap, scaled into imageRect.
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);

        // Box edges are mapped from bitmap pixels to view pixels: view = imageRect origin + pixel
        // * scale.
        float l = imageRect.left + cropRect.left * scale;
        float t = imageRect.top + cropRect.top * scale;
        float r = imageRect.left + cropRect.right * scale;
        float b = imageRect.top + cropRect.bottom * scale;
        // 框外变暗
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, t, maskPaint);
        // The top and bottom bands span the full width, while the left and right bands cover only
        // the box's height, so no area is darkened twice.
        canvas.drawRect(imageRect.left, b, imageRect.right, imageRect.bottom, maskPaint);
        canvas.drawRect(imageRect.left, t, l, b, maskPaint);
        canvas.drawRect(r, t, imageRect.right, b, maskPaint);
        // 参考线：三等分
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && touchTarget != TOUCH_NONE)) {
            // Thirds of the box's on-screen size give two vertical and two horizontal lines.
            float dx = (r - l) / 3;
            float dy = (b - t) / 3;
            canvas.drawLine(l + dx, t, l + dx, b, guidelinePaint);
            canvas.drawLine(l + 2 * dx, t, l + 2 * dx, b, guidelinePaint);
            canvas.drawLine(l, t + dy, r, t + dy, guidelinePaint);
            canvas.drawLine(l, t + 2 * dy, r, t + 2 * dy, guidelinePaint);
        }
        // The frame is drawn last, so it lies over the mask and the guidelines.
        canvas.drawRect(l, t, r, b, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no bitmap, or before the first draw, the method returns false so other handlers get
        // the event.
        if (bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit test uses imageRect and scale from the last draw.
                touchTarget = findTouchTarget(x, y);
                lastX = x;
                lastY = y;
                if (touchTarget != TOUCH_NONE) {
                    // Once the box is hit, ancestors are told not to intercept, so a scrolling
                    // parent cannot take over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    invalidate();
                    return true;
                }
                // A touch off the box returns false, so this view gets no MOVE or UP events for
                // that gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                // 换算成图片像素
                float dx = (x - lastX) / scale;
                float dy = (y - lastY) / scale;
                // The last position moves with the finger even when a move is clamped. The clamped
                // part is dropped, so after hitting an edge the box can lag behind the finger.
                lastX = x;
                lastY = y;
                if (touchTarget == TOUCH_MOVE) {
                    moveCropRect(dx, dy);
                } else if (touchTarget != TOUCH_NONE) {
                    resizeCropRect(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the target ends the drag, and the redraw hides touch-only guidelines.
                touchTarget = TOUCH_NONE;
                invalidate();
                return true;
        }
        // Other actions fall back to View's default handling.
        return super.onTouchEvent(event);
    }

    private int findTouchTarget(float x, float y) {
        float l = imageRect.left + cropRect.left * scale;
        float t = imageRect.top + cropRect.top * scale;
        float r = imageRect.left + cropRect.right * scale;
        float b = imageRect.top + cropRect.bottom * scale;
        // Corners are tested before the interior and in this fixed order, so on a small box with
        // overlapping hit squares the earlier corner wins.
        if (near(x, y, l, t)) return TOUCH_LEFT_TOP;
        if (near(x, y, r, t)) return TOUCH_RIGHT_TOP;
        if (near(x, y, l, b)) return TOUCH_LEFT_BOTTOM;
        if (near(x, y, r, b)) return TOUCH_RIGHT_BOTTOM;
        // The interior test is strict, so a point exactly on an edge away from the corners gives
        // NONE.
        if (x > l && x < r && y > t && y < b) return TOUCH_MOVE;
        return TOUCH_NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        // The hit area is a square, not a circle: both axis distances must be within touchRadius.
        return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
    }

    /** 平移裁剪框，不出图片 */
    private void moveCropRect(float dx, float dy) {
        // Clamps the shift so the box stays inside the bitmap. Example: with left at 50 and dx at
        // -80, dx becomes -50 and the box stops at 0.
        dx = Math.max(-cropRect.left, Math.min(dx, bitmap.getWidth() - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, bitmap.getHeight() - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /** 拖动一个角缩放，对角不动；固定比例时按比例调整，不出图片，也不小于最小尺寸 */
    private void resizeCropRect(float dx, float dy) {
        // A left corner moves the left edge and a top corner moves the top edge; otherwise the
        // right or bottom edge moves.
        boolean left = touchTarget == TOUCH_LEFT_TOP || touchTarget == TOUCH_LEFT_BOTTOM;
        boolean top = touchTarget == TOUCH_LEFT_TOP || touchTarget == TOUCH_RIGHT_TOP;
        // 对角（固定点）
        float ax = left ? cropRect.right : cropRect.left;
        float ay = top ? cropRect.bottom : cropRect.top;
        // For the left and top sides, dragging toward the fixed corner makes the box smaller, so
        // the sign of the delta is flipped there.
        float w = cropRect.width() + (left ? -dx : dx);
        float h = cropRect.height() + (top ? -dy : dy);
        // 向固定点那一侧能用的最大宽高
        float maxW = left ? ax : bitmap.getWidth() - ax;
        float maxH = top ? ay : bitmap.getHeight() - ay;
        // The minimum side, in bitmap pixels, is two touch radii on screen. At scale 0.5 with
        // touchRadius 48 px, it is 192 pixels.
        float minSize = touchRadius * 2 / scale;

        if (fixedAspectRatio) {
            float ratio = (float) aspectX / aspectY;
            // 按变化更大的一边定尺寸
            if (Math.abs(dx) >= Math.abs(dy) * ratio) {
                // Example at ratio 1 with a right-bottom drag of dx 30 and dy 10: 30 >= 10, so the
                // width leads and h follows the new w.
                h = w / ratio;
            } else {
                w = h * ratio;
            }
            // Largest width that fits from the fixed corner in both directions while keeping the
            // ratio.
            float limitW = Math.min(maxW, maxH * ratio);
            // Keeps the shorter side at least minSize; for example, ratio 2 gives minW = 2 *
            // minSize, so h = minSize. It is capped at limitW, so lack of room beats the minimum.
            float minW = Math.min(Math.max(minSize, minSize * ratio), limitW);
            w = Math.max(minW, Math.min(w, limitW));
            h = w / ratio;
        } else {
            // Free mode clamps each side on its own. The lower bound is min(minSize, room), so a
            // box against the edge may fall below minSize rather than leave the bitmap.
            w = Math.max(Math.min(minSize, maxW), Math.min(w, maxW));
            h = Math.max(Math.min(minSize, maxH), Math.min(h, maxH));
        }
        // The box is rebuilt from the fixed corner: on the left or top side, the moving edge lies
        // w or h before it.
        float l = left ? ax - w : ax;
        float t = top ? ay - h : ay;
        cropRect.set(l, t, l + w, t + h);
    }
}

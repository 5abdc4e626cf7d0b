/*
 * Draws a round check box whose state changes only through setChecked or
 * setCheckButNotTriggerListener, never by its own clicks. Both store the state and set progress,
 * which onDraw uses to grow a filled circle and fade in a tick. With animate, a ValueAnimator
 * steps progress each frame and redraws. Only setChecked notifies the listener, and only when the
 * state really changes.
 */
package com.dg11185.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dg11185.mypost.R;

/**
 * @describe 圆形选择框。点击不会自己切换状态，由点击监听读取当前状态后调用 setChecked
 */
public class MDCheckBox extends View {
    private boolean checked;
    private OnCheckChangedListener listener;
    /** 选中程度 0~1，用于动画 **/
    private float progress;
    /**
     * The running fill animation, or null; it is kept so that a later state change can cancel it
     * before starting another.
     */
    private ValueAnimator animator;

    private Paint paint;
    private RectF rect;
    private Path tick;

    public MDCheckBox(Context context) {
        this(context, null);
    }

    public MDCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MDCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        tick = new Path();
        setClickable(true);
    }

    public boolean isChecked() {
        return checked;
    }

    /** 设置状态，状态改变时通知监听 **/
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /** 设置状态，状态改变时通知监听 **/
    public void setChecked(boolean checked, boolean animate) {
        // Setting the current state again returns here, so the listener never hears of a change
        // that did not happen.
        if (this.checked == checked) {
            return;
        }
        setCheckButNotTriggerListener(checked, animate);
        if (listener != null) {
            // The position passed is the one stored in the listener when it was built, not
            // anything the box itself knows.
            listener.onCheckChanged(listener.position, checked);
        }
    }

    /** 只设置状态，不通知监听 **/
    public void setCheckButNotTriggerListener(boolean checked, boolean animate) {
        this.checked = checked;
        // Cancelling first stops an old animator from still writing progress after the new target
        // is set.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        float target = checked ? 1f : 0f;
        if (animate) {
            // Starting from the current progress lets a reversal midway run smoothly: a box
            // unchecked at progress 0.4 animates from 0.4 to 0 over 200 ms.
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    public void setOnCheckChangedListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle fits the smaller padded side. For example, a 48×60 content area gives size
        // 48, stroke 4 and r 20, so the ring spans radius 18 to 22 inside the 24 available.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float stroke = size / 12;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = size / 2 - stroke;
        rect.set(cx - r, cy - r, cx + r, cy + r);

        // 外圈
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(getResources().getColor(checked ? R.color.widgets_checked : R.color.widgets_unchecked));
        canvas.drawOval(rect, paint);

        // 选中时由中心展开的实心圆和对勾
        if (progress > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(getResources().getColor(R.color.widgets_checked));
            canvas.drawCircle(cx, cy, r * progress, paint);

            tick.reset();
            tick.moveTo(cx - r * 0.45f, cy);
            tick.lineTo(cx - r * 0.1f, cy + r * 0.35f);
            tick.lineTo(cx + r * 0.5f, cy - r * 0.3f);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(getResources().getColor(R.color.widgets_on_checked));
            // Alpha follows progress, so the tick fades in with the fill; progress 0.5 gives alpha
            // 127.
            paint.setAlpha((int) (255 * progress));
            canvas.drawPath(tick, paint);
            paint.setAlpha(255);
        }
    }
}

/*
 * An on/off switch view drawn as a rounded track with a circular knob. A tap toggles it; a
 * horizontal move past the system touch slop instead drags the knob, and on release the switch
 * settles on the side where the knob was let go. During a drag, dragPosition carries the knob
 * position from onTouchEvent to onDraw. It is then reset to -1, so onDraw falls back to the on
 * state. Touch-driven changes call performClick, so click listeners serve as the change
 * notification; setOn from code does not call it.
 */
package com.dg11185.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import com.dg11185.mypost.R;

/**
 * @describe 开关：点击切换，或把圆钮拖到一侧松手
 */
public class DragSwitch extends View {
    private boolean on;

    private Paint paint;
    private RectF rect;
    /** 拖动中的圆钮位置 0~1，-1 表示未拖动 **/
    private float dragPosition = -1;
    private float downX;
    private boolean dragging;
    /**
     * Device-scaled distance a finger must move before the gesture counts as a drag.
     */
    private int touchSlop;

    public DragSwitch(Context context) {
        this(context, null);
    }

    public DragSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rect = new RectF();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Clickable so that performClick and the platform's click and accessibility handling apply
        // to the view.
        setClickable(true);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled switch consumes nothing, so the touch passes on to other views.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                // Returning true on down is what delivers the following move and up events to this
                // view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    // From the first drag move on, parent scroll containers are asked not to take
                    // over the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Maps finger x to 0..1 of the width. Example: with width 100, x = 40 gives
                    // 0.4, x = 130 clamps to 1 and x = -20 clamps to 0.
                    dragPosition = Math.max(0, Math.min(1, event.getX() / getWidth()));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // 松手时圆钮在哪一半，开关就停在哪一边
                    boolean newOn = dragPosition >= 0.5f;
                    // A drag that ends on the current side changes nothing and fires no click.
                    if (newOn != on) {
                        setOn(newOn);
                        performClick();
                    }
                } else {
                    // A tap with no drag always toggles and reports a click.
                    setOn(!on);
                    performClick();
                }
                dragging = false;
                dragPosition = -1;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel drops any drag without changing the on state.
                dragging = false;
                dragPosition = -1;
                invalidate();
                return true;
        }
        // Any other action goes to View's default handling.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Half the height fully rounds the track ends and also insets the knob's travel.
        float radius = h / 2f;
        // 底色
        rect.set(0, 0, w, h);
        paint.setColor(getResources().getColor(on ? R.color.widgets_checked : R.color.widgets_unchecked));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 圆钮
        float position = dragPosition >= 0 ? dragPosition : (on ? 1 : 0);
        // The knob centre moves from radius to w - radius. Example: w 100, h 40 and position 0.5
        // give cx = 20 + 60 * 0.5 = 50.
        float cx = radius + (w - 2 * radius) * position;
        paint.setColor(getResources().getColor(R.color.widgets_on_checked));
        // Subtracting a tenth of the height leaves a gap around the knob; with h 40 the knob
        // radius is 20 - 4 = 16.
        canvas.drawCircle(cx, radius, radius - h / 10f, paint);
    }
}

/*
 * Turns touch strokes into one character bitmap per writing pause. Touch events extend a single
 * smoothed Path that onDraw paints, and lifting the finger posts finishCharacter on the view's
 * queue after CHARACTER_DELAY. A new touch-down within that time cancels it, so several strokes
 * join one character. When the delay ends, sendCharacter renders the path into a bitmap the size
 * of the view and clears the path, so the next touch starts a fresh character.
 */
package com.dg11185.mypost.diy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dg11185.mypost.R;

/**
 * 手写板：一次写一个字。手指按下时通知 OnOutsideTouchListener；松手后停笔一段时间即认为这个字写完，
 * 把整块手写板画成位图，以 what=1、Bundle 键 "bitmap" 发给外部 Handler，并清空手写板
 */
public class FingerPaintView extends View {
    /** 写完一个字的消息 */
    private static final int MSG_CHARACTER = 1;
    /** 停笔多久算写完一个字（毫秒） */
    private static final long CHARACTER_DELAY = 800;

    private Handler outsideHandler;
    private OnOutsideTouchListener outsideTouchListener;

    private Paint paint;
    private Path path;
    private boolean hasStroke;
    private float lastX;
    private float lastY;

    /**
     * Posted on this view, so removeCallbacks on touch-down or detach can cancel a pending send.
     */
    private Runnable finishCharacter = new Runnable() {
        @Override
        public void run() {
            sendCharacter();
        }
    };

    public FingerPaintView(Context context) {
        this(context, null);
    }

    public FingerPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.widgets_ink));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // 字会缩小到约六分之一放进祝福语，笔画要粗
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()));
        // Single path reused for every character; it is only emptied by path.reset() in
        // sendCharacter.
        path = new Path();
    }

    public void setOutsideHandler(Handler handler) {
        this.outsideHandler = handler;
    }

    public void setOutsideOnTouchListener(OnOutsideTouchListener listener) {
        this.outsideTouchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling the pending send lets this stroke join the current character instead
                // of starting a new one.
                removeCallbacks(finishCharacter);
                if (outsideTouchListener != null) {
                    outsideTouchListener.onOutsideTouch();
                }
                path.moveTo(x, y);
                // 只点一下也留下一个点
                path.lineTo(x + 0.1f, y + 0.1f);
                // Marks that the path holds something, which sendCharacter checks before
                // rendering.
                hasStroke = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Quadratic smoothing: the previous point is the control point and the midpoint to
                // the new point is the end, e.g. last (10,10), now (20,30) curves to (15,20).
                path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Finishes the stroke exactly at the lift point, which the midpoint curve would
                // otherwise stop short of.
                path.lineTo(x, y);
                postDelayed(finishCharacter, CHARACTER_DELAY);
                break;
            default:
                // Other actions go to super without updating lastX/lastY or redrawing.
                return super.onTouchEvent(event);
        }
        // The next MOVE uses these as its control point.
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    /** 把写好的字发出去并清空手写板 */
    private void sendCharacter() {
        // Skips a send when nothing was drawn or the view has no size, because Bitmap.createBitmap
        // rejects zero dimensions.
        if (!hasStroke || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // Full view size keeps the character's placement; ARGB_8888 starts transparent, so only
        // the strokes are visible.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawPath(path, paint);
        // Cleared only after rendering, so the bitmap holds the finished character and the pad
        // starts empty.
        path.reset();
        hasStroke = false;
        invalidate();
        if (outsideHandler != null) {
            // Without a Handler the character is still rendered and cleared, but not delivered.
            Message msg = outsideHandler.obtainMessage(MSG_CHARACTER);
            Bundle data = new Bundle();
            data.putParcelable("bitmap", bitmap);
            msg.setData(data);
            outsideHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending send from firing after the view leaves the window.
        removeCallbacks(finishCharacter);
        super.onDetachedFromWindow();
    }
}

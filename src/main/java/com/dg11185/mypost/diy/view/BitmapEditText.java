/*
 * Keeps an ordered list of bitmaps and two sentinel objects, and derives all layout from it by
 * calling arrange(). Each add appends the item and runs arrange() without a canvas as a dry run,
 * then rolls the item back if anything would fall outside the padded area. onDraw runs the same
 * arrange() with the real canvas, so positions are recomputed from the list on every draw, and the
 * cursor is placed where the last pass ended.
 */
package com.dg11185.mypost.diy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dg11185.mypost.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写祝福语的编辑框：把手写字的位图、空格、换行从左到右逐行排列，放不下时拒绝添加。
 * 行高为字的高度（还没有字时取默认值），空格宽半个字
 */
public class BitmapEditText extends View {
    /**
     * Sentinels are compared by identity, so they can never be mistaken for a Bitmap in the mixed
     * list.
     */
    private static final Object LINE_BREAK = new Object();
    private static final Object SPACE = new Object();

    /** 按输入顺序排列的内容：Bitmap、LINE_BREAK 或 SPACE */
    private final List<Object> items = new ArrayList<>();
    /**
     * 32dp in pixels: the unit height used until the first bitmap is added.
     */
    private int defaultLineHeight;
    /** 提交后不再画光标 */
    private boolean committed;

    private Paint cursorPaint;
    private int cursorX;
    private int cursorY;
    private int cursorHeight;

    public BitmapEditText(Context context) {
        this(context, null);
    }

    public BitmapEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultLineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                getResources().getDisplayMetrics());
        cursorPaint = new Paint();
        cursorPaint.setColor(getResources().getColor(R.color.widgets_checked));
        cursorPaint.setStrokeWidth(2);
    }

    /** 添加一个字，放不下时返回 false */
    public boolean addBitmap(Bitmap bitmap) {
        return addItem(bitmap);
    }

    /** 换行，已是最后一行时返回 false */
    public boolean addLineBreak() {
        return addItem(LINE_BREAK);
    }

    /** 添加空格，放不下时返回 false */
    public boolean addSpace() {
        return addItem(SPACE);
    }

    /**
     * 撤销最后一个字。排版每次按内容重新计算，字宽和前面是否是空格都不影响撤销
     */
    public void removeBitmap(int width, boolean spaceIsNext) {
        // Removes only when the last item is a bitmap; if it is a space or line break nothing
        // happens.
        removeLast(true);
    }

    public void removeLineBreak() {
        // removeLast(false) matches any non-bitmap, so this drops a trailing space as well as a
        // trailing line break.
        removeLast(false);
    }

    public void removeSpace() {
        removeLast(false);
    }

    /** 排版是同步完成的，不会处于忙碌状态 */
    public boolean isBusy() {
        return false;
    }

    /** 结束编辑：隐藏光标，以便截取内容图片 */
    public void commit() {
        committed = true;
        invalidate();
    }

    public void clearAll() {
        items.clear();
        committed = false;
        invalidate();
    }

    /**
     * Appends first so arrange() measures the new item, then removes it again on failure, leaving
     * the list as it was.
     */
    private boolean addItem(Object item) {
        items.add(item);
        if (!arrange(null)) {
            items.remove(items.size() - 1);
            return false;
        }
        // Any successful edit shows the cursor again, even after commit().
        committed = false;
        invalidate();
        return true;
    }

    private void removeLast(boolean bitmap) {
        if (items.isEmpty()) {
            return;
        }
        Object last = items.get(items.size() - 1);
        if ((last instanceof Bitmap) == bitmap) {
            items.remove(items.size() - 1);
            committed = false;
            invalidate();
        }
    }

    /** 字的高度：第一个字的高度，还没有字时取默认值 */
    private int unitHeight() {
        // The first bitmap in list order sets the unit for every line, space width and line-break
        // check; later bitmaps of other heights only enlarge the line they sit on.
        for (Object item : items) {
            if (item instanceof Bitmap) {
                return ((Bitmap) item).getHeight();
            }
        }
        return defaultLineHeight;
    }

    /**
     * 逐项排版，canvas 不为空时同时画出。全部放得下时返回 true
     */
    private boolean arrange(Canvas canvas) {
        // Bounds are the view size minus padding, so the view must be laid out for anything to
        // fit.
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        int unit = unitHeight();
        int x = left;
        int y = top;
        int lineHeight = unit;
        for (Object item : items) {
            if (item == LINE_BREAK) {
                x = left;
                y += lineHeight;
                lineHeight = unit;
                // A break fails when one more unit-high line would pass bottom, e.g. unit 96,
                // bottom 300, new y 288: 288 + 96 > 300, so false.
                if (y + unit > bottom) {
                    return false;
                }
                continue;
            }
            // A space is half a unit wide, e.g. 48 pixels for a unit of 96.
            int w = item == SPACE ? unit / 2 : ((Bitmap) item).getWidth();
            int h = item == SPACE ? unit : ((Bitmap) item).getHeight();
            // 本行放不下就折到下一行
            if (x + w > right && x > left) {
                // Wraps only when the line already holds something (x > left), so an item wider
                // than the whole line does not wrap endlessly; the next check rejects it.
                x = left;
                y += lineHeight;
                lineHeight = unit;
            }
            // Rejected if still too wide after wrapping, or if the taller of the item and the
            // current line would pass bottom.
            if (x + w > right || y + Math.max(h, lineHeight) > bottom) {
                return false;
            }
            // The line grows to its tallest item, and the next wrap or break moves down by that
            // amount.
            lineHeight = Math.max(lineHeight, h);
            // Spaces take up width but draw nothing.
            if (canvas != null && item instanceof Bitmap) {
                canvas.drawBitmap((Bitmap) item, x, y, null);
            }
            x += w;
        }
        // Cursor sits after the last item; after a trailing line break it is at the left edge of
        // the new line with unit height.
        cursorX = x;
        cursorY = y;
        cursorHeight = lineHeight;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing reruns the layout, which also refreshes the cursor fields read just below.
        arrange(canvas);
        if (!committed) {
            canvas.drawLine(cursorX, cursorY, cursorX, cursorY + cursorHeight, cursorPaint);
        }
    }
}

/*
 * FrameLayout that measures normally and then forces its height to equal its measured width,
 * keeping it square.
 */
package com.dg11185.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 宽高相等的 FrameLayout
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the height is overridden after super.onMeasure; a 360 px wide measure yields 360 x
        // 360, while children keep the sizes measured against the original height spec.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}

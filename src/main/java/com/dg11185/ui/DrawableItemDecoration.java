/*
 * Places a drawable under every item of a vertical RecyclerView, the last one included.
 * getItemOffsets adds the drawable's intrinsic height below each item. onDraw paints the drawable
 * into that space across the parent's width inside its padding.
 */
package com.dg11185.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @describe 竖向列表每一项下方画指定的图片（包括最后一项）
 */
public class DrawableItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable drawable;

    public DrawableItemDecoration(Context context, int drawableRes) {
        this.drawable = ContextCompat.getDrawable(context, drawableRes);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied to every view regardless of adapter position, unlike the between-items divider.
        outRect.set(0, 0, 0, drawable.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starting below the bottom margin puts the drawable in the reserved gap rather than
            // over the item.
            int top = child.getBottom() + lp.bottomMargin;
            drawable.setBounds(left, top, right, top + drawable.getIntrinsicHeight());
            drawable.draw(c);
        }
    }
}

/*
 * Adds fixed pixel gaps after each RecyclerView item.
 */
package com.dg11185.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @describe 列表项间距：每项右边留 horizontal，下边留 vertical（像素）
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontal;
    private int vertical;

    public SpacingItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the right and bottom sides get space. With 10 and 8, every item, the last column
        // and row included, gets 10 px after it and 8 px below, and nothing on its left or top.
        outRect.set(0, 0, horizontal, vertical);
    }
}

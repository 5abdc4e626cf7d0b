/*
 * Sets grid item offsets so that the outer left and right margins and the gap between columns come
 * from three values, with each column giving up the same total width. When there is more than one
 * column, an item that spans the whole row gets only the bottom spacing. A layout manager other
 * than GridLayoutManager is handled as a single column.
 */
package com.dg11185.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @describe 预览列表的间距：左边距 left，右边距 right，列间与行间 spacing；占满整行的项（如列表头）不留左右边距
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int left;
    private int right;
    private int spacing;

    public GridSpacingDecoration(int left, int right, int spacing) {
        this.left = left;
        this.right = right;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int spanCount = 1;
        int spanIndex = 0;
        int spanSize = 1;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            spanCount = grid.getSpanCount();
            spanSize = grid.getSpanSizeLookup().getSpanSize(position);
            spanIndex = grid.getSpanSizeLookup().getSpanIndex(position, spanCount);
        }
        // Every item, full-row ones included, gets spacing below it.
        outRect.bottom = spacing;
        if (spanCount > 1 && spanSize >= spanCount) {
            return;
        }
        // 各列宽度一致：第一列左边留 left，最后一列右边留 right，相邻两列之间合计留 spacing
        int share = left + right - spacing;
        // Example with left 20, right 20, spacing 10 and 3 columns: share is 30. Column 0 gets
        // left 20, right 0; column 1 gets 10 and 10; column 2 gets 0 and 20. Each column gives up
        // 20 and each inner gap totals 10.
        outRect.left = left - spanIndex * share / spanCount;
        outRect.right = right - (spanCount - 1 - spanIndex) * share / spanCount;
    }
}

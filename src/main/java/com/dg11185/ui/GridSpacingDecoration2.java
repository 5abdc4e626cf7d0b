/*
 * Gives grid items equal spacing, taking the column from position % spanCount, which assumes each
 * item occupies one span. With includeEdge, the outer edges and the first row's top also get
 * spacing. Without it, spacing goes only between columns and between rows.
 */
package com.dg11185.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @describe 网格等间距：列与列、行与行之间留 spacing，includeEdge 为 true 时四周也留
 */
public class GridSpacingDecoration2 extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingDecoration2(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        // Uses the span count given to the constructor, not one read from the layout manager.
        int column = position % spanCount;
        if (includeEdge) {
            // 每列分到的左右间距之和相同，各列宽度一致
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Same example without edges: column 0 gets left 0, right 8; column 1 gets 4 and 4;
            // column 2 gets 8 and 0. Each column gives up 8 and each inner gap is still 12.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}

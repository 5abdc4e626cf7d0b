package com.dg11185.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * @describe 放在 ScrollView 里的网格：量出全部行的高度，自身不滚动，由外层 ScrollView 滚动。
 * 列间距由配套的 ItemDecoration 计入每项的测量，spacing 只为与之对应
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int spacing) {
        super(context, spanCount);
        // Returning false leaves vertical drags to the enclosing ScrollView, while auto-measure
        // still measures every row.
        setAutoMeasureEnabled(true);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}

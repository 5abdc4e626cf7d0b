/*
 * A grid layout manager with auto-measure turned on, so that a RecyclerView sized to wrap its
 * content measures its rows.
 */
package com.dg11185.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * @describe 高度随内容的网格布局
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setAutoMeasureEnabled(true);
    }
}

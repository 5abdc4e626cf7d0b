/*
 * ScrollView that makes its protected content-height measure public, so callers can compare scroll
 * position plus view height against it.
 */
package com.dg11185.mypost.diy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 公开内容总高度的 ScrollView，供判断是否已滚到底部
 */
public class ScrollViewExtend extends ScrollView {

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 内容的总高度 */
    public int getComputeVerticalScrollRange() {
        // computeVerticalScrollRange is protected in View, so it is reachable from outside only
        // through a subclass method like this.
        return computeVerticalScrollRange();
    }
}

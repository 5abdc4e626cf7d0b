/*
 * FrameLayout subclass with no added behaviour; both constructors pass straight through.
 */
package com.dg11185.mypost.diy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * JazzyViewPager 的页面外框，第一个子视图即页面本身
 */
public class OutlineContainer extends FrameLayout {

    public OutlineContainer(Context context) {
        super(context);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

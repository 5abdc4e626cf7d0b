/*
 * Adds a Tablet page-turn effect by rotating the current and next page around their vertical axis
 * as the user scrolls. ViewPager gives no direct position-to-view mapping, so the adapter
 * registers each instantiateItem object by position in a map. onPageScrolled then finds the
 * matching child through the adapter's isViewFromObject, rotates both pages, and finally runs
 * ViewPager's normal scroll handling.
 */
package com.dg11185.mypost.diy.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带翻页效果的 ViewPager。适配器在 instantiateItem 里用 setObjectForPosition 登记每页的对象，
 * 翻页时据此找到左右两页并旋转
 */
public class JazzyViewPager extends ViewPager {

    /** 翻页效果 */
    public enum TransitionEffect {
        Standard,
        Tablet
    }

    /** Tablet 效果下两页的最大旋转角度 */
    private static final float TABLET_ROTATION = 30.0f;

    private TransitionEffect effect = TransitionEffect.Standard;
    /**
     * Entries are added or overwritten by position and never removed here.
     */
    private HashMap<Integer, Object> objects = new HashMap<>();

    public JazzyViewPager(Context context) {
        super(context);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect;
    }

    /** 登记某一页对应的对象（instantiateItem 的返回值） */
    public void setObjectForPosition(Object object, int position) {
        objects.put(position, object);
    }

    /**
     * Linear scan of attached children; returns null if the position was never registered, there
     * is no adapter, or the page is not currently attached.
     */
    private View findViewFromObject(int position) {
        Object object = objects.get(position);
        PagerAdapter adapter = getAdapter();
        if (object == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, object)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (effect == TransitionEffect.Tablet) {
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            // 左页随偏移转向里侧，右页从里侧转正
            if (left != null) {
                // Pivot at the page centre, so each page turns in place rather than around an
                // edge.
                left.setPivotX(left.getWidth() * 0.5f);
                left.setPivotY(left.getHeight() * 0.5f);
                // offset runs from 0 to 1; e.g. at 0.5 the left page is at 15 degrees and the
                // right page at -15, and at 0 the left page is flat while the right is at -30.
                left.setRotationY(TABLET_ROTATION * offset);
            }
            if (right != null) {
                right.setPivotX(right.getWidth() * 0.5f);
                right.setPivotY(right.getHeight() * 0.5f);
                right.setRotationY(-TABLET_ROTATION * (1 - offset));
            }
        }
        // Called after rotating, so ViewPager's own scroll handling and listeners still run in
        // every effect mode.
        super.onPageScrolled(position, offset, offsetPixels);
    }
}

/*
 * Records each newly selected ViewPager page in the shared activity's currentPage field; scroll
 * and scroll-state events are ignored.
 */
package com.dg11185.mypost.diy;

import android.support.v4.view.ViewPager;

// 翻页时记下当前页，删除页面时使用
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final SharedActivity activity;

    PageChangeListener(SharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Coupon screen built on CouponActivity. It supplies the title, layout, three tab titles and one
 * SubNormalCouponFragment per tab, then calls setupPager once super.onCreate has finished.
 */
package com.dg11185.mypost.user;

import android.os.Bundle;

import com.dg11185.mypost.R;

/**
 * Description:我的优惠券：可使用、已使用、已过期三类
 */
public class MyCouponActivity extends CouponActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the pager is set up only once the base activity has
        // finished its own creation.
        setupPager();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.my_coupon);
    }

    @Override
    protected void addTabs() {
        // Fragments pair with tabTitles by index: arguments 0, 1 and 4 go with the three titles in
        // that order.
        fragments.add(SubNormalCouponFragment.newInstance(0));
        fragments.add(SubNormalCouponFragment.newInstance(1));
        fragments.add(SubNormalCouponFragment.newInstance(4));
    }

    @Override
    protected void initTabTitles() {
        tabTitles = new String[]{"可使用", "已使用", "已过期"};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usable_coupon;
    }
}

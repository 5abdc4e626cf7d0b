package com.dg11185.mypost.user;

import com.dg11185.mypost.db.bean.Coupon;

/**
 * Description:优惠券选择监听类
 */
public interface OnCouponSelectedListener {

    /**
     * 优惠券被选中
     */
    public void onCouponSelected(Coupon coupon);
}

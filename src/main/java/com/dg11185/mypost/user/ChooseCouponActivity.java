/*
 * Lets the user pick one coupon for an order and hands its id back to the caller. Order data and
 * the candidate coupons arrive as intent extras. They are read after the base class has set up the
 * layout, and only then is setupPager called, because the tab title and the fragment built there
 * need them. Selecting in the single usable-coupon tab finishes with result code 3 and a
 * "couponId" extra.
 */
package com.dg11185.mypost.user;

import android.content.Intent;
import android.os.Bundle;

import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Coupon;

import java.util.ArrayList;

public class ChooseCouponActivity extends CouponActivity
{
    private long worksId; // 作品id
    private double orderPrice; // 订单金额
    private double expressFee; // 运费
    private long couponId; // 已选优惠券

    private ArrayList<Coupon> coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        worksId = getIntent().getLongExtra("worksId", -1);
        orderPrice = getIntent().getDoubleExtra("orderPrice", 0.0);
        expressFee = getIntent().getDoubleExtra("expressFee", 0.0);
        couponId = getIntent().getLongExtra("couponId", -1);
        // The "coupons" extra must be present, because initTabTitles calls size() on this list.
        coupons = (ArrayList<Coupon>) getIntent().getSerializableExtra("coupons");
        setupPager();
    }

    @Override
    protected String getTitleText()
    {
        return "";
    }

    @Override
    protected void addTabs()
    {
        SubUsableCouponFragment fragment = SubUsableCouponFragment.newInstance(worksId, orderPrice, expressFee, couponId);
        fragment.addCoupons(coupons);
        // 选择优惠券目录
        fragment.setSelectListener(new OnCouponSelectedListener()
        {
            @Override // 回调优惠券选中
            public void onCouponSelected(Coupon coupon)
            {
                // A null coupon means none was chosen, and it is sent back as -1.
                long couponId = coupon == null ? -1 : coupon.id;
                Intent intent = new Intent();
                intent.putExtra("couponId", couponId);
                setResult(3, intent);
                finish();
            }
        });
        // 可用优惠券数目回调
        fragment.setCountListener(new OnPositionChangedListener()
        {
            @Override
            public void onPositionSelected(int position)
            {
                setTabTitle(0, "" + position + "");
            }
        });
        fragments.add(fragment);
    }

    @Override
    protected void initTabTitles()
    {
        tabTitles = new String[]{
                "" + coupons.size() + ")"};
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_usable_coupon;
    }


}

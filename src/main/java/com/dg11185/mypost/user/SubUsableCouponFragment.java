/*
 * Single-choice list of the coupons that can be applied to an order, with a confirm button that
 * reports the chosen coupon. The caller creates it with newInstance and feeds candidates through
 * addCoupons, which keeps only the coupons whose threshold the order meets. The caller also sets
 * the listeners before the view is built. initViews then reports the list size and wires the
 * confirm button, whose click looks up selectedCouponId among the kept coupons.
 */
package com.dg11185.mypost.user;

import android.os.Bundle;
import android.view.View;

import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Coupon;
import com.dg11185.ui.MDCheckBox;

import java.util.ArrayList;

/**
 * Description:订单可用的优惠券列表，单选后由确定按钮回调选中的优惠券
 */
public class SubUsableCouponFragment extends SubCouponFragment implements View.OnClickListener {

    int selectedIndex = -1; // 选中的位置
    long selectedCouponId; // 选中的优惠券id，-1为不使用
    MDCheckBox checkBox; // 选中行的选择器

    private OnCouponSelectedListener selectListener;
    private OnPositionChangedListener countListener;

    public static SubUsableCouponFragment newInstance(long worksId, double orderPrice, double expressFee, long couponId) {
        SubUsableCouponFragment fragment = new SubUsableCouponFragment();
        Bundle args = new Bundle();
        args.putLong("worksId", worksId);
        args.putDouble("orderPrice", orderPrice);
        args.putDouble("expressFee", expressFee);
        args.putLong("couponId", couponId);
        fragment.setArguments(args);
        // The preselected id goes into the arguments and also straight into the field that onClick
        // searches.
        fragment.selectedCouponId = couponId;
        return fragment;
    }

    /**
     * 加入优惠券，只保留订单金额达到使用门槛的
     */
    public void addCoupons(ArrayList<Coupon> list) {
        double orderPrice = getArguments().getDouble("orderPrice");
        double expressFee = getArguments().getDouble("expressFee");
        for (Coupon coupon : list) {
            if (isUsable(coupon, orderPrice, expressFee)) {
                coupons.add(coupon);
            }
        }
    }

    /**
     * 无金额门槛的可用；有门槛时 limitWithExpress 为1则运费计入订单金额，否则不计入
     */
    static boolean isUsable(Coupon coupon, double orderPrice, double expressFee) {
        if (!coupon.isAmountLimit()) {
            return true;
        }
        // Example: an order of 50 with a fee of 10 and a limit of 45 passes when the fee counts
        // (50 ≥ 45) but fails when it does not (40 < 45).
        double amount = coupon.limitWithExpress == 1 ? orderPrice : orderPrice - expressFee;
        return amount >= Double.parseDouble(coupon.getAmountLimitText());
    }

    public void setSelectListener(OnCouponSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setCountListener(OnPositionChangedListener countListener) {
        this.countListener = countListener;
    }

    @Override
    protected void initViews(View view) {
        loadingHints.setVisibility(View.GONE);
        recyclerView.setAdapter(new SubUsableCouponAdapter(this));
        View confirmButton = view.findViewById(R.id.choose_coupon_confirm);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);
        if (countListener != null) {
            // Only the size at view creation is reported, so addCoupons must run before this.
            countListener.onPositionSelected(coupons.size());
        }
    }

    @Override
    public void onClick(View v) {
        Coupon selected = null;
        for (Coupon coupon : coupons) {
            // The loop has no break, so with duplicate ids the last match wins; with no match,
            // such as -1, null is passed.
            if (coupon.id == selectedCouponId) {
                selected = coupon;
            }
        }
        if (selectListener != null) {
            selectListener.onCouponSelected(selected);
        }
    }
}

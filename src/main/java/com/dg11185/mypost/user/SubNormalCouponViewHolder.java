/*
 * Holds the views of one coupon row for SubNormalCouponFragment. The views are found by ID once in
 * the constructor, so binding only changes their content and layout params.
 */
package com.dg11185.mypost.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.R;

class SubNormalCouponViewHolder extends RecyclerView.ViewHolder {

    final SubNormalCouponFragment fragment;
    public TextView amountSymbolView;//满减种类：符号
    public TextView amountView;//满减种类：价格（金额）
    public TextView discountView;//折扣种类：价格（折扣）
    public TextView discountSymbolView;//折扣种类：符号
    public TextView limitView;//优惠限额
    public TextView nameView;//优惠劵名字
    public TextView beginTimeView;//起始时间
    public TextView endTimeView;//结束时间
    /**
     * Stays null when the fragment's couponType is 4. The adapter reads it only under the same
     * condition.
     */
    public RelativeLayout rightContainer;
    public RelativeLayout cardView;//优惠券外框

    public SubNormalCouponViewHolder(SubNormalCouponFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;

        cardView = (RelativeLayout) itemView.findViewById(R.id.rv_item_coupon_card_view);
        amountView = (TextView) itemView.findViewById(R.id.rv_item_coupon_amount);
        limitView = (TextView) itemView.findViewById(R.id.rv_item_coupon_limit);
        nameView = (TextView) itemView.findViewById(R.id.rv_item_coupon_name);
        beginTimeView = (TextView) itemView.findViewById(R.id.rv_item_coupon_begin_time);
        endTimeView = (TextView) itemView.findViewById(R.id.rv_item_coupon_end_time);
        amountSymbolView = (TextView) itemView.findViewById(R.id.rv_item_coupon_amount_symbol);
        discountView = (TextView) itemView.findViewById(R.id.rv_item_coupon_discount);
        discountSymbolView = (TextView) itemView.findViewById(R.id.rv_item_coupon_discount_symbol);
        // The fragment's couponType must already be set when holders are created, because it
        // decides here whether the container is looked up. Type 4 rows are inflated from the
        // out-of-date layout.
        if (fragment.couponType != 4) {
            rightContainer = (RelativeLayout) itemView.findViewById(R.id.rv_item_coupon_right_container);
        }
    }
}

/*
 * Holds the views of one selectable coupon row, found by ID once in the constructor. The
 * MDCheckBox is the box through which the adapter and UsableCouponCheckListener keep the
 * fragment's single selection.
 */
package com.dg11185.mypost.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.ui.MDCheckBox;

class SubUsableCouponViewHolder extends RecyclerView.ViewHolder {

    final SubUsableCouponFragment fragment;
    public TextView amountSymbolView;//满减种类：统一的dollar符号
    public TextView amountView;//满减种类：价格（金额）
    public TextView discountView;//折扣种类：价格（折扣）
    public TextView discountSymbolView;//折扣种类：统一的折扣符号
    public TextView limitView;//优惠限额
    public TextView nameView;//优惠劵名字
    public TextView beginTimeView;//起始时间
    public TextView endTimeView;//结束时间
    public MDCheckBox checkBox;//选择器
    public RelativeLayout cardView;

    public SubUsableCouponViewHolder(SubUsableCouponFragment fragment, View itemView) {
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
        // When this row is the selected one, the adapter and the check listener store this box as
        // fragment.checkBox, so it can later be unchecked from another row.
        checkBox = (MDCheckBox) itemView.findViewById(R.id.rv_item_usable_coupon_check_box);
    }
}

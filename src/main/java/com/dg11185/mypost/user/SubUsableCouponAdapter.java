/*
 * Lists coupons that can be chosen, with at most one selected at a time. The selection lives in
 * the fragment as selectedIndex, selectedCouponId and the checked MDCheckBox. Each bind restores
 * it for the row and attaches a UsableCouponCheckListener that updates it. A tap on the row or on
 * the box toggles the box.
 */
package com.dg11185.mypost.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Coupon;
import com.dg11185.mypost.util.ScreenMetrics;

class SubUsableCouponAdapter extends RecyclerView.Adapter<SubUsableCouponViewHolder> {

    final SubUsableCouponFragment fragment;

    SubUsableCouponAdapter(SubUsableCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public SubUsableCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.recycler_item_usable_coupon, fragment.recyclerView, false);

        SubUsableCouponViewHolder viewHolder = new SubUsableCouponViewHolder(fragment, itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SubUsableCouponViewHolder holder, int position) {
        final Coupon coupon = fragment.coupons.get(position);
        // A tap anywhere on the row toggles the box, passing true as setChecked's second argument.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.setChecked(!holder.checkBox.isChecked(), true);
            }
        });
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The row is a fifth of the screen height, for example 384 on a 1920-pixel-tall screen.
        params.height = ScreenMetrics.getInstance(fragment.getActivity()).getScreenHeight() / 5;
        holder.itemView.setLayoutParams(params);

        // Amount coupons (1) show the amount and its threshold. Discount coupons (2) always read
        // 无金额门槛.
        if (coupon.couponType == 1) {
            holder.discountView.setVisibility(View.GONE);
            holder.discountSymbolView.setVisibility(View.GONE);
            holder.amountSymbolView.setVisibility(View.VISIBLE);
            holder.amountView.setVisibility(View.VISIBLE);
            holder.amountView.setText(coupon.minusAmount + "");
            if (coupon.isAmountLimit()) {
                holder.limitView.setText("满" + coupon.getAmountLimitText() + "元可用");
            } else {
                holder.limitView.setText("无金额门槛");
            }
        } else if (coupon.couponType == 2) {
            holder.amountSymbolView.setVisibility(View.GONE);
            holder.amountView.setVisibility(View.GONE);
            holder.discountView.setVisibility(View.VISIBLE);
            holder.discountSymbolView.setVisibility(View.VISIBLE);
            holder.discountView.setText(coupon.discount + "");
            holder.limitView.setText("无金额门槛");
        }

        holder.nameView.setText(coupon.name);
        holder.beginTimeView.setText(coupon.beginTime);
        holder.endTimeView.setText(coupon.endTime);
        // New listeners are attached on each bind, so the check listener always carries the row's
        // current position.
        holder.checkBox.setOnCheckChangedListener(new UsableCouponCheckListener(fragment,holder.checkBox,position));
        holder.checkBox.setOnClickListener(new UsableCouponClickListener(fragment));

        // A row counts as selected by index or by coupon id, so a coupon id given in advance is
        // matched even before any index is known. The matching row then becomes the fragment's
        // selected box and index.
        if (fragment.selectedIndex == position || coupon.id == fragment.selectedCouponId) {
            // Checked through setCheckButNotTriggerListener, so restoring the selection does not
            // run the logic in UsableCouponCheckListener.
            holder.checkBox.setCheckButNotTriggerListener(true, false);
            fragment.checkBox = holder.checkBox;
            fragment.selectedIndex = position;
        } else {
            // A recycled holder may still be the fragment's selected box. The reference is dropped
            // so that a later selection change does not uncheck a row now showing another coupon.
            if (fragment.checkBox == holder.checkBox) {
                fragment.checkBox = null;
            }
            holder.checkBox.setCheckButNotTriggerListener(false, false);
        }
    }

    @Override
    public int getItemCount() {
        return fragment.coupons.size();
    }
}

/*
 * Fills the coupon list of a SubNormalCouponFragment. The fragment's couponType picks the row
 * layout and the accent color, and decides whether the right container is resized; 4 means expired
 * coupons. Each coupon's own couponType picks between an amount-off display (1) and a discount
 * display (2). Row sizes are derived from the screen size on every bind, and the adapter reads the
 * fragment's coupons and recyclerView directly.
 */
package com.dg11185.mypost.user;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Coupon;
import com.dg11185.mypost.util.ScreenMetrics;

class SubNormalCouponAdapter extends RecyclerView.Adapter<SubNormalCouponViewHolder> {

    final SubNormalCouponFragment fragment;

    SubNormalCouponAdapter(SubNormalCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public SubNormalCouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // The layout depends on the fragment's couponType, not on viewType. Every row of one
        // adapter therefore uses the same layout while that value stays unchanged.
        if (fragment.couponType == 4) {
            // Inflating against the fragment's recyclerView with attachToRoot false only supplies
            // layout params; the RecyclerView attaches the view itself.
            itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.recycler_item_out_of_date_coupon, fragment.recyclerView, false);
        } else {
            itemView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.recycler_item_coupon, fragment.recyclerView, false);
        }
        SubNormalCouponViewHolder viewHolder = new SubNormalCouponViewHolder(fragment, itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SubNormalCouponViewHolder holder, int position) {
        int height = ScreenMetrics.getInstance(fragment.getActivity()).getScreenHeight();
        int width = ScreenMetrics.getInstance(fragment.getActivity()).getScreenWidth();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Each row is a fifth of the screen height: 384 on a 1920-pixel-tall screen.
        params.height = height / 5;
        holder.itemView.setLayoutParams(params);

        // The holder leaves the right container null for type 4, so it is sized only for the other
        // types.
        if (fragment.couponType != 4) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.rightContainer.getLayoutParams();
            // On a 1080-pixel-wide screen the container becomes 360 wide with a right margin of
            // 90.
            p.width = width / 3;
            p.setMargins(0, 0, width / 12, 0);
            holder.rightContainer.setLayoutParams(p);
        }

        Coupon coupon = fragment.coupons.get(position);
        // Type 0 uses orange and every other non-expired type uses light green. Expired rows keep
        // the colors of their layout.
        if (fragment.couponType == 0) {
            holder.amountView.setTextColor(fragment.getResources().getColor(R.color.cl_orange));
            holder.cardView.setBackgroundResource(R.drawable.coupon_orange);
            holder.amountSymbolView.setTextColor(fragment.getResources().getColor(R.color.cl_orange));
            holder.discountView.setTextColor(fragment.getResources().getColor(R.color.cl_orange));
            holder.discountSymbolView.setTextColor(fragment.getResources().getColor(R.color.cl_orange));
        } else if(fragment.couponType != 4){//couponType：4为已过期
            holder.amountView.setTextColor(fragment.getResources().getColor(R.color.cl_light_green));
            holder.cardView.setBackgroundResource(R.drawable.coupon_green);
            holder.amountSymbolView.setTextColor(fragment.getResources().getColor(R.color.cl_light_green));
            holder.discountView.setTextColor(fragment.getResources().getColor(R.color.cl_light_green));
            holder.discountSymbolView.setTextColor(fragment.getResources().getColor(R.color.cl_light_green));
        }

        // Both branches set visibility, because a recycled holder may have shown a coupon of the
        // other kind. A coupon type other than 1 or 2 changes neither visibility nor the limit
        // text.
        if (coupon.couponType == 1) {
            holder.discountView.setVisibility(View.GONE);
            holder.discountSymbolView.setVisibility(View.GONE);
            holder.amountSymbolView.setVisibility(View.VISIBLE);
            holder.amountView.setVisibility(View.VISIBLE);
            holder.amountView.setText(coupon.minusAmount + "");
            if (coupon.isAmountLimit()) {
                // The threshold comes from the coupon; a limit text of 50 gives 满50元可用.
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
    }

    @Override
    public int getItemCount() {
        // coupons must be non-null here, since size() is called without a null check.
        return fragment.coupons.size();
    }
}

/*
 * Reserves vertical space around each coupon list item, based on the height of a divider drawable.
 * The drawable is loaded once in the constructor, and only its intrinsic height is used; nothing
 * is drawn.
 */
package com.dg11185.mypost.user;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class CouponDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    final SubCouponFragment fragment;

    public CouponDividerDecoration(SubCouponFragment fragment, Context context, int item) {
        this.fragment = fragment;
        divider = context.getResources().getDrawable(item);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Inner edges get half the height each, so two neighbouring items together leave one full
        // divider height. With a height of 10, the first item gets 10 above and 5 below, middle
        // items get 5 and 5, and the last gets 5 and 10.
        int p = parent.getChildViewHolder(view).getAdapterPosition();
        if (p == 0) {
            outRect.set(0, divider.getIntrinsicHeight(), 0, divider.getIntrinsicHeight() / 2);
        } else if (p == parent.getAdapter().getItemCount() - 1) {
            outRect.set(0, divider.getIntrinsicHeight() / 2, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, divider.getIntrinsicHeight() / 2, 0, divider.getIntrinsicHeight() / 2);
        }

    }
}

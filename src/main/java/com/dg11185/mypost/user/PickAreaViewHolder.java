/*
 * Holds the single name view of an area row, found once by ID in the constructor.
 */
package com.dg11185.mypost.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;

/**
 * Description:地区选择Holder
 */
class PickAreaViewHolder extends RecyclerView.ViewHolder {

    final PickAreaActivity activity;

    public TextView areaNameView;

    public PickAreaViewHolder(PickAreaActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;

        // The view is looked up in the pick-area row under the rv_item_my_address_region ID, so
        // that row layout must define this ID.
        areaNameView = (TextView) itemView.findViewById(R.id.rv_item_my_address_region);
    }
}

/*
 * Holds the views of one address row. They are looked up once by ID when the holder is created, so
 * binding in the adapter only sets text, check state and tags.
 */
package com.dg11185.mypost.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dg11185.mypost.R;

/**
 * Description:我的地址Holder
 */
class MyAddressViewHolder extends RecyclerView.ViewHolder {

    final MyAddressActivity activity;

    public RadioButton defaultRadio;
    public TextView receiverNameView;
    public TextView receiverTelView;
    public TextView regionView;
    public TextView addressView;

    /**
     * Clickable layout of the row. The adapter tags it with the address and sets the activity as
     * its click listener.
     */
    public View itemClickView;

    public MyAddressViewHolder(MyAddressActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        defaultRadio = (RadioButton) itemView.findViewById(R.id.rv_item_my_address_radio);
        receiverNameView = (TextView) itemView.findViewById(R.id.rv_item_my_address_receiver_name);
        receiverTelView = (TextView) itemView.findViewById(R.id.rv_item_my_address_tel);
        regionView = (TextView) itemView.findViewById(R.id.rv_item_my_address_region);
        addressView = (TextView) itemView.findViewById(R.id.rv_item_my_address_detail);

        itemClickView = itemView.findViewById(R.id.rv_item_my_address_clickable_layout);
    }
}

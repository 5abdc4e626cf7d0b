/*
 * Binds the activity's address list into address rows. Rows are inflated with the activity's
 * inflater and filled from each RecAddrBean. Every row's clickable area reports to the activity
 * itself, which gets the bound address back from the view's tag.
 */
package com.dg11185.mypost.user;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.bean.RecAddrBean;

/**
 * Description:我的地址适配器类
 */
class MyAddressAdapter extends RecyclerView.Adapter<MyAddressViewHolder> {

    final MyAddressActivity activity;

    MyAddressAdapter(MyAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public MyAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = activity.inflater.inflate(R.layout.recycler_item_my_address, parent, false);
        MyAddressViewHolder viewHolder = new MyAddressViewHolder(activity, itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyAddressViewHolder holder, int position) {
        RecAddrBean address = activity.addresses.get(position);

        holder.receiverNameView.setText(address.receiverName);
        holder.addressView.setText(address.completeAddr);
        holder.receiverTelView.setText(address.receiverTel);

        // The province, city and county fields must be non-null, since equals is called on each of
        // them.
        String provinceName = address.provinceName.equals("") ? "" : address.provinceName;
        // Only non-empty parts are joined, and the city and county parts each get a leading space.
        // Province "A", empty city and county "C" give "A C".
        String cityName = address.cityName.equals("") ? "" : " " + address.cityName;
        String regionName = address.county.equals("") ? "" : " " + address.county;
        // The region is built as province, then city, then county.
        holder.regionView.setText(provinceName + cityName + regionName);

        // Both branches set the radio, so a recycled row never keeps the check state of a previous
        // address.
        if (address.isDefault == 1) {
            holder.defaultRadio.setChecked(true);
        } else {
            holder.defaultRadio.setChecked(false);
        }

        holder.itemClickView.setTag(address);
        holder.itemClickView.setOnClickListener(activity);

        // The radio is tagged with its address only when activity.fromUser is true; otherwise this
        // method does not set its tag.
        if(activity.fromUser) {
            holder.defaultRadio.setTag(address);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return activity.addresses == null ? 0 : activity.addresses.size();
    }
}

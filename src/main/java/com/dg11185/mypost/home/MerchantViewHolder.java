/*
 * Holds the child views of one category list row, looked up once by id from the row layout, so the
 * adapter can bind the name, description, logo and check state without searching again. It also
 * keeps a reference to the owning CategoryActivity.
 */
package com.dg11185.mypost.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.ui.MDCheckBox;

class MerchantViewHolder extends RecyclerView.ViewHolder {

    public ImageView logoImage;
    public TextView nameText;
    public TextView descText;
    public MDCheckBox checkBox;

    final CategoryActivity activity;

    public MerchantViewHolder(CategoryActivity activity, View itemView) {
        super(itemView);
        this.activity = activity;
        // 关联自定义列表每一单元的子控件
        logoImage = (ImageView) itemView.findViewById(R.id.merchant_image);
        nameText = (TextView) itemView.findViewById(R.id.text1);
        descText = (TextView) itemView.findViewById(R.id.text2);
        checkBox = (MDCheckBox) itemView.findViewById(R.id.check_box);
    }
}

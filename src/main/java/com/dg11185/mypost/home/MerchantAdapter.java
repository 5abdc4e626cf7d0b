/*
 * Binds the merchants held by a CategoryActivity into category list rows. It reads
 * activity.merchants directly for both the count and the content, so that list must change before
 * the adapter is notified. Each row shows the name, the description and a logo loaded with Glide.
 * A tap opens the merchant page in BridgeWebViewFromCategoryActivity, and the row's checkbox is
 * wired to a CategoryClickListener for that position.
 */
package com.dg11185.mypost.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.Merchant;
import com.dg11185.ui.ImageViewTarget;

class MerchantAdapter extends RecyclerView.Adapter<MerchantViewHolder> {

    final CategoryActivity activity;

    MerchantAdapter(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(MerchantViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public MerchantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The index parameter receives the view type and is not used. Rows are inflated against the
     * activity's list for layout params but not attached to it.
     */
    public MerchantViewHolder createHolder(ViewGroup parent, int index) {
        // 1. 加载用户自定义的每一单元的布局到内存
        View itemView = LayoutInflater.from(activity.getBaseContext())
                .inflate(R.layout.listitem_category, activity.merchantList, false);

        // 2. 指定一个ViewHolder，并与前面的自定义单元布局关联在一起
        MerchantViewHolder vh = new MerchantViewHolder(activity, itemView);

        return vh;
    }

    public void bindHolder(MerchantViewHolder holder, final int position) {
        final Merchant merchant = activity.merchants.get(position);

        // 3.1 关联商家名称
        holder.nameText.setText(merchant.name);

        // 3.2 关联商家描述
        holder.descText.setText(merchant.description);

        // 3.3 关联点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, BridgeWebViewFromCategoryActivity.class);
                // The merchant is read again by the bound position when the tap happens, not taken
                // from the merchant captured at bind time.
                intent.putExtra("action_url", "http://api.example/html5/post-index.html?id=" + (activity.merchants.get(position).id));
                intent.putExtra("title", (activity.merchants.get(position).name));
                activity.startActivity(intent);
            }
        });

        // 3.4 描画分类图标
        Glide.with(activity.getBaseContext())
                .load("http://img.example/" + merchant.logoImgUrl)
                .asBitmap()
                .placeholder(R.drawable.loading_bg)
                .into(new ImageViewTarget(holder.logoImage));

        // 3.5 关联选择事件
        holder.checkBox.setOnCheckChangedListener(null);
        // The check-change listener is cleared before the state is restored from
        // merchant.attended. Taps are handled by the click listener set just after.
        if (merchant.attended) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        holder.checkBox.setOnClickListener(new CategoryClickListener(activity, position));
    }

    @Override
    public int getItemCount() {
        return activity.merchants.size();
    }
}

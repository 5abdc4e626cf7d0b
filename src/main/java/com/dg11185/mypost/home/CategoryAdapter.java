/*
 * Fills the category screen's list with one row per entry of the activity's merchantTypes. The row
 * at the activity's selectedIndex is highlighted, and taps on every row go to the activity's
 * shared clickListener.
 */
package com.dg11185.mypost.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.MerchantType;

class CategoryAdapter extends RecyclerView.Adapter {

	final CategoryActivity activity;

	CategoryAdapter(CategoryActivity a) {
		activity = a;
	}

	/**
	 * 商家分类item
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindCategoryHolder((CategoryViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,	int viewType) {
		return createCategoryHolder(parent, viewType);
	}

	public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
		// Inflates against the activity's typeList without attaching it, so the parent and
		// viewType arguments go unused and every row shares one layout.
		View view = LayoutInflater.from(activity.getBaseContext()).inflate(R.layout.item_category_type, activity.typeList, false);
		return new CategoryViewHolder(activity, view);
	}

	public void bindCategoryHolder(CategoryViewHolder holder, int position) {
		// Position indexes merchantTypes directly because this list has no header rows, and the
		// cast requires every element to be a MerchantType.
		MerchantType merchantType = (MerchantType) activity.merchantTypes.get(position);
		holder.nameView.setText(merchantType.name);
		// Non-selected rows are reset explicitly because a recycled holder may still carry the
		// selected colours.
		if (position == activity.selectedIndex) {
			holder.nameView.setTextColor(activity.getResources().getColor(R.color.category_selected_text));
			holder.container.setBackgroundColor(activity.getResources().getColor(R.color.category_selected_bg));
		} else {
			holder.nameView.setTextColor(activity.getResources().getColor(R.color.category_text));
			holder.container.setBackgroundColor(activity.getResources().getColor(R.color.category_bg));
		}
		// The tag holds the row index so the shared listener can tell which type was tapped.
		holder.container.setTag(position);
		holder.container.setOnClickListener(activity.clickListener);
	}

	@Override
	public int getItemCount() {
		return activity.merchantTypes.size();
	}
}

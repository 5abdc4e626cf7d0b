/*
 * Fills the horizontal type strip inside the home list with one tile per entry of
 * fragment.merchantTypes. Each logo loads through Glide, and taps go to the fragment itself, which
 * serves as the click listener.
 */
package com.dg11185.mypost.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dg11185.mypost.R;
import com.dg11185.mypost.db.bean.MerchantType;
import com.dg11185.ui.ImageViewTarget;

class HomeTypeAdapter extends RecyclerView.Adapter {

	final HomeFragment fragment;

	HomeTypeAdapter(HomeFragment f) {
		fragment = f;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindTypeHolder((HomeTypeViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,	int viewType) {
		return createTypeHolder(parent, viewType);
	}

	public HomeTypeViewHolder createTypeHolder(ViewGroup parent, int viewType) {
		// Inflates against the given parent without attaching; all tiles share one layout.
		View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_home_type, parent, false);
		return new HomeTypeViewHolder(fragment, view);
	}

	public void bindTypeHolder(HomeTypeViewHolder holder, int position) {
		MerchantType type = fragment.merchantTypes.get(position);
		holder.nameView.setText(type.name);
		// The placeholder shows until the bitmap arrives.
		Glide.with(fragment.getContext()).load("http://" + "img.cdn.example" + "/" + type.logoUrl)
				.asBitmap().placeholder(R.drawable.ic_default_placeholder)
				.into(new ImageViewTarget(holder.avatarView));
		View container = (View) holder.nameView.getParent();
		// The tag type-<position> identifies the tapped tile; for example, the third tile carries
		// "type-2".
		container.setTag("type-" + position);
		container.setOnClickListener(fragment);
	}

	@Override
	public int getItemCount() {
		return fragment.merchantTypes.size();
	}
}

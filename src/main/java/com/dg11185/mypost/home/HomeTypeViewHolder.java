/*
 * Looks up a type tile's name text and image once, so HomeTypeAdapter only sets their content when
 * binding.
 */
package com.dg11185.mypost.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;

class HomeTypeViewHolder extends RecyclerView.ViewHolder {

	public TextView nameView;
	public ImageView avatarView;

	final HomeFragment fragment;

	public HomeTypeViewHolder(HomeFragment f, View view) {
		super(view);
		fragment = f;

		nameView = (TextView) view.findViewById(R.id.category_name);
		avatarView = (ImageView) view.findViewById(R.id.image);
	}
}

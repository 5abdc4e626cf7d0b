/*
 * One holder class serves all four home row kinds, and each holder looks up every id. Fields whose
 * id a layout lacks stay null, so HomeAdapter touches only the fields that belong to the row type
 * it binds.
 */
package com.dg11185.mypost.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;

public class HomeViewHolder extends RecyclerView.ViewHolder {

	ImageView avatarView;

	RecyclerView typesList;

	final HomeFragment fragment;

	ImageView merchantImage;

	TextView merchantName;

	ImageView deleteButton;

	public HomeViewHolder(HomeFragment f, View view) {
		super(view);
		fragment = f;

		avatarView = (ImageView) view.findViewById(R.id.avatar);

		typesList = (RecyclerView) view.findViewById(R.id.list);

		merchantImage = (ImageView) view.findViewById(R.id.item_image);
		merchantName = (TextView) view.findViewById(R.id.item_name);

		deleteButton = (ImageView) view.findViewById(R.id.item_delete);
	}
}

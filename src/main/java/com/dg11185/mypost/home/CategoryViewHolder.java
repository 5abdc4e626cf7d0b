/*
 * Holds a category row's name text and the view that directly wraps it; the wrapper takes the
 * background colour, tag and click listener.
 */
package com.dg11185.mypost.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;

class CategoryViewHolder extends RecyclerView.ViewHolder {

	final CategoryActivity activity;

	public TextView nameView;
	public View container;

	public CategoryViewHolder(CategoryActivity a, View view) {
		super(view);
		activity = a;

		nameView = (TextView) view.findViewById(R.id.text);
		container = (View) nameView.getParent();
	}
}

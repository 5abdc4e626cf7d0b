/*
 * Handles a tap on a merchant's check box. Without a login it opens the login screen for a result
 * with request code 100. Otherwise it passes the merchant at the position fixed at construction to
 * the activity's attendMerchant.
 */
package com.dg11185.mypost.home;

import android.content.Intent;
import android.view.View;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.db.bean.Merchant;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.ui.MDCheckBox;

class CategoryClickListener implements View.OnClickListener {

	final CategoryActivity activity;

	private int position;

	public CategoryClickListener(CategoryActivity a, int pos) {
		activity = a;

		position = pos;
	}

	@Override
	public void onClick(View view) {
		if (!AppSession.getInstance().isLoggedIn()) {
			Intent intent = new Intent(activity, StartLoginActivity.class);
			activity.startActivityForResult(intent, 100);
		} else {
			MDCheckBox checkBox = (MDCheckBox) view;
			// Sends 0 when the box reads checked and 1 when it reads unchecked, along with the box
			// itself.
			activity.attendMerchant((Merchant) activity.merchants.get(position), (checkBox.isChecked()) ? 0 : 1, checkBox);
		}
	}
}

/*
 * Flips the check state of the clicked view, which must be an MDCheckBox, using the one-argument
 * setChecked.
 */
package com.dg11185.mypost.user;

import android.view.View;

import com.dg11185.ui.MDCheckBox;

class UsableCouponClickListener implements View.OnClickListener {

    final SubUsableCouponFragment fragment;

    UsableCouponClickListener(SubUsableCouponFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MDCheckBox cb = (MDCheckBox) v;
        cb.setChecked(!cb.isChecked());
    }
}

/*
 * Keeps the single selection of SubUsableCouponFragment in step when a box changes. The position
 * given at construction decides the outcome, and isChecked is not read.
 */
package com.dg11185.mypost.user;

import com.dg11185.ui.MDCheckBox;
import com.dg11185.ui.OnCheckChangedListener;

class UsableCouponCheckListener extends OnCheckChangedListener {

    final SubUsableCouponFragment fragment;

    public UsableCouponCheckListener(SubUsableCouponFragment fragment, MDCheckBox cb, int p) {
        super(cb, p);
        this.fragment = fragment;
    }

    @Override
    public void onCheckChanged(int p, boolean isChecked) {
        // Touching the already-selected position clears the selection: index and id become -1 and
        // the box reference null.
        if (fragment.selectedIndex == p) {
            fragment.selectedIndex = -1;
            fragment.selectedCouponId = -1;
            fragment.checkBox = null;
        } else if (fragment.selectedIndex == -1) {
            fragment.selectedIndex = p;
            fragment.selectedCouponId = fragment.coupons.get(p).id;
            fragment.checkBox = checkBox;
        } else {
            fragment.selectedIndex = p;
            fragment.selectedCouponId = fragment.coupons.get(p).id;
            if (fragment.checkBox != null) {
                fragment.checkBox.setCheckButNotTriggerListener(false, true);
            }
            fragment.checkBox = checkBox;
        }
    }
}

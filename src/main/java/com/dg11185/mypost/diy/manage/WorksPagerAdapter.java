/*
 * Feeds the works pager straight from the owning activity's fields: pages come from its fragments
 * list, and titles and page count come from tabTitles. Both must therefore be filled, with equal
 * length and order, before the adapter is used.
 */
package com.dg11185.mypost.diy.manage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class WorksPagerAdapter extends FragmentPagerAdapter {

    final WorksManageActivity activity;

    public WorksPagerAdapter(WorksManageActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return activity.fragments.get(position);
    }

    @Override
    public int getCount() {
        return activity.tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.tabTitles[position];
    }
}

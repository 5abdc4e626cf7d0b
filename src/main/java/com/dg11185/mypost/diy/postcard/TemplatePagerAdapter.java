/*
 * Serves the host activity's fragment list as ViewPager pages, taking the page count and titles
 * from its tabTitles array. For that reason, fragments needs at least as many entries as
 * tabTitles.
 */
package com.dg11185.mypost.diy.postcard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class TemplatePagerAdapter extends FragmentPagerAdapter {

    final PostcardTemplateActivity activity;

    public TemplatePagerAdapter(PostcardTemplateActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) activity.fragments.get(position);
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

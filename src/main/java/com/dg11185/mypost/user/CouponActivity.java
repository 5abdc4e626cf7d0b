/*
 * Base screen for coupon lists shown as tabs over a ViewPager. onCreate only inflates the subclass
 * layout and finds the pager and the tab strip. The subclass then calls setupPager once its own
 * data is ready. That call sets the top bar, asks for tab titles, collects fragments through
 * addTabs, and binds them to the pager and the tab strip.
 */
package com.dg11185.mypost.user;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CouponActivity extends FragmentActivity
        implements View.OnClickListener
{
    protected String[] tabTitles;
    protected List<Fragment> fragments;
    protected ViewPager viewPager;
    protected TabLayout tabLayout;
    protected FragmentStatePagerAdapter pagerAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    private void initViews()
    {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    protected void setupPager()
    {
        initTopBar();
        // Titles are filled before the adapter exists because getPageTitle reads tabTitles by
        // position, so tabTitles needs at least as many entries as there are fragments.
        initTabTitles();
        // Created just before addTabs so that subclasses append into a fresh list.
        fragments = new ArrayList<>();
        addTabs();

        pagerAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager())
        {
            @Override
            public int getCount()
            {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position)
            {
                return fragments.get(position);
            }

            @Override // 设置tab标题
            public CharSequence getPageTitle(int position)
            {
                return tabTitles[position];
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Builds the tabs from the adapter's page titles; setTabTitle only works after this point.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initTopBar()
    {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(getTitleText());
        findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.back_button:
                finish();
                break;
        }
    }

    public void setTabTitle(int position, String title)
    {
        // position must be an existing tab index; otherwise getTabAt yields null.
        tabLayout.getTabAt(position).setText(title);
    }

    protected abstract int getLayoutId();
    protected abstract String getTitleText();
    protected abstract void addTabs();
    protected abstract void initTabTitles();
}

/*
 * Hosts two SubNewsFragment pages, ordered by time and by hotness, in a ViewPager and keeps a
 * two-button RadioGroup and a sliding indicator bar in step with it. A tab click moves the pager,
 * and a page selection checks the matching tab. While the pager scrolls, the indicator's left
 * margin follows the scroll offset. The page fragments are created once in onCreate, and the
 * inflated root view is cached so it can be reused when the view is created again.
 */
package com.dg11185.mypost.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment {

    private View rootView;
    ViewPager viewPager;
    View indicator;
    private RadioGroup radioGroup;
    List<Fragment> fragments;
    /**
     * Full display width in pixels, used to size and place the indicator so that each page gets an
     * equal share.
     */
    int screenWidth;

    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both page fragments are built here rather than in onCreateView, so the same instances
        // are kept while the cached root view is reused.
        fragments = new ArrayList<>();
        fragments.add(SubNewsFragment.newInstance(0));
        fragments.add(SubNewsFragment.newInstance(1));
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On re-creation the cached view may still be attached to its old parent; a view can have
        // only one parent, so it is detached before being returned.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }else {
            // Inflated without a parent, so the layout is only attached when the caller adds the
            // returned view.
            rootView = inflater.inflate(R.layout.fragment_news, null, false);
            ((TextView) rootView.findViewById(R.id.topbar_title)).setText(R.string.news);
            rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
            radioGroup = (RadioGroup)rootView.findViewById(R.id.news_tab);
            indicator = rootView.findViewById(R.id.indicator);
            viewPager = (ViewPager)rootView.findViewById(R.id.news_viewpager);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        // Tab ids map to pages 0 and 1 with a smooth scroll; any other id is ignored.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_news_all:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.tab_news_hot:
                        viewPager.setCurrentItem(1, true);
                        break;
                }
            }
        });
        ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).width = screenWidth / fragments.size();
        // Swap the pager's private scroller for one with a fixed scroll duration
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            LinearInterpolator mInterpolator = new LinearInterpolator();
            FixedDurationScroller scroller = new FixedDurationScroller(viewPager.getContext(), mInterpolator);
            // If the field lookup or assignment fails, the exception is swallowed and the pager
            // keeps its own scroller and durations.
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Margin is (position + offset) times the page share; with 1080 px and two pages,
            // position 0 at offset 0.5 gives 0.5 × 540 = 270 px.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ((RelativeLayout.LayoutParams) indicator.getLayoutParams()).leftMargin = (int) ((position + positionOffset) * (screenWidth * 1.0 / fragments.size()));
                indicator.requestLayout();
            }

            @Override
            public void onPageSelected(int position) {
                // Checking the radio button fires the tab listener, which asks the pager for the
                // page it already shows.
                checkTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The state adapter hands out the prebuilt fragments from the list instead of creating new
        // ones.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
    // Marks the first tab as checked so the tab row matches the pager's starting page.
    checkTab(0);
    }

    /**
     * Maps a page index to its tab; indexes other than 0 and 1 leave the selection unchanged.
     */
    final void checkTab(int position) {
        switch (position) {
            case 0:
                radioGroup.check(R.id.tab_news_all);
                break;
            case 1:
                radioGroup.check(R.id.tab_news_hot);
                break;
        }
    }
}

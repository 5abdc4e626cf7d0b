/*
 * Hosts a tabbed pager of WorksListFragment pages, one per product category, either for the user's
 * own works or, when started with isExcellent, for excellent works. Clicks from the lists arrive
 * in onClick. A work opens its editor page or shared-view page after its id is stored in a static
 * per-category holder, and an Integer category id opens template selection. When a started page
 * reports a change, the currently visible tab is refreshed.
 */
package com.dg11185.mypost.diy.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.diy.calendar.CalendarWorksActivity;
import com.dg11185.mypost.diy.calendar.SharedCalendarActivity;
import com.dg11185.mypost.diy.classmate.ClassmateWorksActivity;
import com.dg11185.mypost.diy.classmate.SharedClassMateActivity;
import com.dg11185.mypost.diy.photobook.PhotoBookWorksActivity;
import com.dg11185.mypost.diy.photobook.SharedPhotoBookActivity;
import com.dg11185.mypost.diy.postcard.PostCardWorksActivity;
import com.dg11185.mypost.diy.postcard.SharedPostCardActivity;
import com.dg11185.mypost.diy.poster.PosterWorksActivity;
import com.dg11185.mypost.diy.print.PrintWorksActivity;
import com.dg11185.mypost.diy.print.SharedPrintActivity;
import com.dg11185.mypost.diy.stamp.StampAlbumWorksActivity;

import java.util.ArrayList;

/**
 * Description : 管理作品页面，包括精品作品
 */
public class WorksManageActivity extends BaseActivity implements View.OnClickListener {

    ViewPager viewPager;
    /**
     * Read by WorksPagerAdapter; index i must be the category whose title is tabTitles[i].
     */
    ArrayList<WorksListFragment> fragments;
    /**
     * The pager count comes from this array's length, so it must match the size of fragments.
     */
    String[] tabTitles;
    private TabLayout tabLayout;
    private boolean excellent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        excellent = getIntent().getBooleanExtra("isExcellent", false);
        setContentView(R.layout.diy_works_manage);

        tabLayout = (TabLayout) findViewById(R.id.diy_tabs);
        if (!excellent) {
            ((TextView) findViewById(R.id.title)).setText(R.string.works_title);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Seven titles, in the same order as the seven fragments created for own works.
            tabTitles = new String[]{"明信片", "同学录", "照片书", "台历", "照片冲印", "摆件", "个性海报"};
        } else {
            ((TextView) findViewById(R.id.title)).setText(R.string.excellent_works_title);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // Five titles, matching the five categories created for excellent works.
            tabTitles = new String[]{"明信片", "同学录", "照片书", "台历", "照片冲印"};
        }

        // Must run before the pager adapter is created, because the adapter reads fragments.
        initFragments();
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new WorksPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        tabLayout.setupWithViewPager(viewPager);
        // Overrides the default tab handling to switch pages without a scroll animation.
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private WorksPagerAdapter pagerAdapter;

    private void initFragments() {
        fragments = new ArrayList<>();
        // Category ids are 1, 2, 3, 4 and 6, then 7 and 8 for own works only; the order follows
        // tabTitles.
        fragments.add(WorksListFragment.newInstance(1, excellent));
        fragments.add(WorksListFragment.newInstance(2, excellent));
        fragments.add(WorksListFragment.newInstance(3, excellent));
        fragments.add(WorksListFragment.newInstance(4, excellent));
        fragments.add(WorksListFragment.newInstance(6, excellent));
        if (!excellent) {
            fragments.add(WorksListFragment.newInstance(7, excellent));
            fragments.add(WorksListFragment.newInstance(8, excellent));
        }
    }

    @Override
    public void onPermissionGranted(int page) {

    }

    @Override
    public void onClick(View v) {
        // A WorkBean tag opens that work. Any other tag must be an Integer category id, from the
        // empty-state button set up in WorksListFragment; a null tag fails when it is unboxed.
        Object tag = v.getTag();
        if (tag instanceof WorkBean) {
            if (!excellent) {
                openWorkPage((WorkBean) v.getTag());
            } else {
                openSharedWork((WorkBean) v.getTag());
            }
        } else {
            openDisplayActivity((Integer) tag);
        }
    }

    /**
     * 前往模版选择页
     *
     * @param categoryId 品类id
     */
    private void openDisplayActivity(int categoryId) {
        // Listed ids are copied into the categoryId extra; any other id starts the activity
        // without that extra.
        Intent intent = new Intent(this, DiyDisplayActivity.class);
        switch (categoryId) {
            case 1:
                intent.putExtra("categoryId", 1);
                break;
            case 2:
                intent.putExtra("categoryId", 2);
                break;
            case 3:
                intent.putExtra("categoryId", 3);
                break;
            case 4:
                intent.putExtra("categoryId", 4);
                break;
            case 6:
                intent.putExtra("categoryId", 6);
                break;
            case 7:
                intent.putExtra("categoryId", 7);
                break;
            case 8:
                intent.putExtra("categoryId", 8);
                break;
        }
        startActivityForResult(intent, 0);
    }

    /**
     * Excellent works open read-only shared pages for categories 1, 2, 3, 4 and 6. Each category
     * stores the id in its own static holder before launch, and any other category starts nothing.
     */
    public void openSharedWork(WorkBean work) {
        Intent intent = new Intent();
        intent.putExtra("is_excellent_work", excellent);
        switch (work.categoryId) {
            case 1:
                intent.setClass(this, SharedPostCardActivity.class);
                AppState.worksId = work.id;
                startActivityForResult(intent, 103);
                break;
            case 2:
                intent.setClass(this, SharedClassMateActivity.class);
                ClassmateCache.worksId = work.id;
                startActivityForResult(intent, 114);
                break;
            case 3:
                intent.setClass(this, SharedPhotoBookActivity.class);
                DataCache.worksId = work.id;
                startActivityForResult(intent, 123);
                break;
            case 4:
                intent.setClass(this, SharedCalendarActivity.class);
                AppData.worksId = work.id;
                startActivityForResult(intent, 141);
                break;
            case 6:
                intent.setClass(this, SharedPrintActivity.class);
                AppState2.worksId = work.id;
                startActivityForResult(intent, 150);
                break;
        }
    }

    /**
     * Covers categories 1 to 8. Categories 7 and 8 share PosterWorksActivity, told apart by the
     * categoryId extra and by request codes 152 and 154, and both use the AppState2 holder.
     */
    private void openWorkPage(WorkBean work) {
        Intent intent = new Intent();
        intent.putExtra("is_excellent_work", excellent);
        switch (work.categoryId) {
            case 1:
                intent.setClass(this, PostCardWorksActivity.class);
                AppState.worksId = work.id;
                startActivityForResult(intent, 103);
                break;
            case 2:
                intent.setClass(this, ClassmateWorksActivity.class);
                ClassmateCache.worksId = work.id;
                startActivityForResult(intent, 114);
                break;
            case 3:
                intent.setClass(this, PhotoBookWorksActivity.class);
                DataCache.worksId = work.id;
                startActivityForResult(intent, 123);
                break;
            case 4:
                intent.setClass(this, CalendarWorksActivity.class);
                AppData.worksId = work.id;
                startActivityForResult(intent, 141);
                break;
            case 5:
                intent.setClass(this, StampAlbumWorksActivity.class);
                BackgroundCategory.worksId = work.id;
                startActivityForResult(intent, 133);
                break;
            case 6:
                intent.setClass(this, PrintWorksActivity.class);
                AppState2.worksId = work.id;
                startActivityForResult(intent, 150);
                break;
            case 7:
                intent.setClass(this, PosterWorksActivity.class);
                intent.putExtra("categoryId", 7);
                AppState2.worksId = work.id;
                startActivityForResult(intent, 152);
                break;
            case 8:
                intent.setClass(this, PosterWorksActivity.class);
                intent.putExtra("categoryId", 8);
                AppState2.worksId = work.id;
                startActivityForResult(intent, 154);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes when a page returns OK with isEdited set, or returns result code 272, in both
        // cases only with non-null data. These cases never overlap with the check below, so at
        // most one refresh happens.
        if (data != null && ((resultCode == RESULT_OK && data.getBooleanExtra("isEdited", false)) || resultCode == 272)) {
            // Only the visible tab reloads; requestCode is not used to pick the category.
            fragments.get(viewPager.getCurrentItem()).refresh();
        }
        // This result code refreshes even when no data intent is returned.
        if (resultCode == 991919) {
            fragments.get(viewPager.getCurrentItem()).refresh();
        }
    }
}

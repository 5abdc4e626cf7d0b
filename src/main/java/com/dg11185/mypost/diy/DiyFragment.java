/*
 * Shows the DIY home screen: a title bar with a button to the excellent-works list, a set of tiles
 * that each open the display screen for a fixed category, and an auto-scrolling banner. The banner
 * is a ViewPager whose adapter reports an effectively endless page count and folds each position
 * onto five drawables. Beside it sits a radio-button indicator strip whose ids are a fixed base
 * plus the image index. A java.util.Timer started in onResume raises currentPage every six seconds
 * and hands the change to a Handler, while onPageSelected writes the shown page back into
 * currentPage and the indicator. The timer is cancelled in onStop.
 */
package com.dg11185.mypost.diy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.manage.WorksManageActivity;
import com.dg11185.mypost.diy.view.ScrollViewExtend;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DiyFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Drawable ids for the banner; its size is the modulus that maps endless pager positions and
     * indicator ids back to a real picture, so it is filled before the adapter or page listener
     * can run.
     */
    List<Integer> imageIds;
    /**
     * Kept from onCreateView so the pager adapter can inflate page views long after that call
     * returns.
     */
    LayoutInflater inflater;
    ViewPager bannerPager;
    // 自动滚动
    Timer timer;

    private RelativeLayout bannerLayout;
    private RadioGroup indicatorGroup;
    private ScrollViewExtend scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Saved before initViews because the adapter built in initBanner reads this field whenever
        // the pager creates a page.
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fragment_diy, null, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoScroll();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The timer is created in onResume, which runs before onStop, so it exists here;
        // cancelling stops ticks while the fragment is hidden, and onResume starts a new one.
        timer.cancel();
    }

    public void initViews(View view) {
        ((TextView) view.findViewById(R.id.top_title)).setText(R.string.bottom_diy);
        TextView right_view = (TextView) view.findViewById(R.id.top_right_view);
        right_view.setVisibility(View.VISIBLE);
        right_view.setText(R.string.diy_excellent_works);
        right_view.setOnClickListener(this);

        scrollView = (ScrollViewExtend) view.findViewById(R.id.scroll_view);

        initBanner(view);

        view.findViewById(R.id.top_back).setVisibility(View.GONE);

        view.findViewById(R.id.t1).setOnClickListener(this);
        view.findViewById(R.id.t2).setOnClickListener(this);
        view.findViewById(R.id.t3).setOnClickListener(this);

        view.findViewById(R.id.zp1).setOnClickListener(this);
        view.findViewById(R.id.zp2).setOnClickListener(this);
        view.findViewById(R.id.zp3).setOnClickListener(this);

        view.findViewById(R.id.ng1).setOnClickListener(this);
    }

    private void initBanner(View view) {
        // 轮播图片集合
        imageIds = new ArrayList<Integer>();
        imageIds.add(R.drawable.diy_banner1);
        imageIds.add(R.drawable.diy_banner2);
        imageIds.add(R.drawable.diy_banner3);
        imageIds.add(R.drawable.diy_banner4);
        imageIds.add(R.drawable.diy_banner5);

        bannerLayout = (RelativeLayout) view.findViewById(R.id.banner_layout);
        indicatorGroup = (RadioGroup) bannerLayout.findViewById(R.id.indicator_group);
        // ps is the indicator width in pixels and ds the gap between indicators; each button is ps
        // wide and ps/6 tall.
        int ps = getResources().getDimensionPixelSize(R.dimen.dimen_330px);
        int ds = getResources().getDimensionPixelSize(R.dimen.dimen_15px);

        // 初始化导航条
        RadioButton radioButton;
        for (int i=0; i<imageIds.size(); i++) {
            radioButton = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.view_indicator, null);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ps, ps/6);

            // Only buttons after the first get a left margin, so the gap falls between buttons and
            // not before the first one.
            if (i > 0) {
                params.setMargins(ds, 0, 0, 0);
            }
            // 导航按钮的id从固定值起依次递增
            radioButton.setId(2131559003 + i);
            // Dropping the radio circle leaves the selector background as the only visible sign of
            // which page is checked.
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.selector_review_indicator);
            indicatorGroup.addView(radioButton, params);
        }
        // 默认选择第一个
        if (imageIds.size() > 0) {
            // This is the id given to button 0 in the loop above (base + 0).
            indicatorGroup.check(2131559003);
        }
        bannerPager = (ViewPager) bannerLayout.findViewById(R.id.banner_pager);
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A touch pauses auto-scroll, and lifting the finger (or the page taking the touch
                // over) starts a fresh timer, so the banner does not jump while the user is dragging.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    timer.cancel();
                }
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    startAutoScroll();
                }
                // 无论是否响应事件都返回false
                return false;
            }
        });
        bannerPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reporting the largest int lets the pager scroll forward without end;
                // instantiateItem and onPageSelected fold each position back onto the real images.
                return Integer.MAX_VALUE;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // 销毁页卡
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager lets go of are detached, so only pages near the current one stay
                // in the container.
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

            // 初始化页卡
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView pageView = (ImageView) inflater.inflate(R.layout.item_banner, bannerPager, false);
                // Example with five images: position 12 gives 12 % 5 = 2, so that page shows
                // diy_banner3.
                final int index = position % imageIds.size();
                // 设置图片
                pageView.setImageResource(imageIds.get(index));

                container.addView(pageView);
                return pageView;
            }
        });

        // This fragment takes the page events so it can keep the indicator and currentPage in step
        // with the pager.
        bannerPager.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.t1:
                intent.setClass(getActivity(), DiyDisplayActivity.class);
                intent.putExtra("categoryId", 1);
                startActivity(intent);
                break;
            case R.id.t2:
                intent.setClass(getActivity(), DiyDisplayActivity.class);
                intent.putExtra("categoryId", 3);
                startActivity(intent);
                break;
            case R.id.t3:
                intent.setClass(getActivity(), DiyDisplayActivity.class);
                intent.putExtra("categoryId", 2);
                startActivity(intent);
                break;
            case R.id.zp1:
                intent.setClass(getActivity(), DiyDisplayActivity.class);
                intent.putExtra("categoryId", 4);
                startActivity(intent);
                break;
            case R.id.zp2:
                intent.setClass(getActivity(), DiyDisplayActivity.class);
                intent.putExtra("categoryId", 7);
                startActivity(intent);
                break;
            case R.id.zp3:
                intent.setClass(getActivity(), DiyDisplayActivity.class);
                intent.putExtra("categoryId", 8);
                startActivity(intent);
                break;
            case R.id.ng1:
                intent.setClass(getActivity(), DiyDisplayActivity.class);
                intent.putExtra("categoryId", 6);
                startActivity(intent);
                break;
            // 右上角按钮
            case R.id.top_right_view:
                intent.setClass(getActivity(), WorksManageActivity.class);
                intent.putExtra("isExcellent", true);
                startActivity(intent);
                break;
        }
    }

    /**
     * Timer tasks run on a background thread, so a tick only sends a message; this handler applies
     * the page change on the thread that created it, where the pager may be touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bannerPager.setCurrentItem(currentPage);
        }
    };

    /**
     * Page the next tick moves to; onPageSelected sets it and each timer tick raises it by one.
     */
    int currentPage;

    // 开始自动滚动
    final void startAutoScroll() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Raised before the message is sent, so the handler moves to the page after the
                // one last selected.
                currentPage++;
                handler.sendEmptyMessage(0);
            }
        }, 6000, 6000);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        indicatorGroup.check(2131559003 + position%imageIds.size());
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

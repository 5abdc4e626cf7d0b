/*
 * Lists works of category 2 in a three-column grid inside a scroll view, fetching them 15 per page
 * and asking for the next page when a touch ends at the bottom of the scroll view. loadWorks and
 * the touch listener share page, loading and totalPages so that only one request runs at a time
 * and paging stops after the last page. Header clicks open the login, password or mould selection
 * screens. Grid clicks open a work by storing its id in ClassmateCache. An OK result from mould
 * selection closes this screen with OK.
 */
package com.dg11185.mypost.diy.classmate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.DiyPasswordActivity;
import com.dg11185.mypost.diy.SelectMouldActivity;
import com.dg11185.mypost.diy.adapter.WorkCoverAdapter;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.diy.view.ScrollViewExtend;
import com.dg11185.mypost.poster.request.GoodWorksRequest;
import com.dg11185.mypost.poster.request.GoodWorksResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.ui.FullyGridLayoutManager;
import com.dg11185.ui.GridSpacingDecoration2;

import java.util.ArrayList;

public class DiyClassmateActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout headerLayout;
    private Button addButton;
    ScrollViewExtend scrollView;
    private RecyclerView recyclerView;
    WorkCoverAdapter adapter;
    ArrayList<WorkBean> works;

    private int spacing;
    private int itemWidth;
    private int columnCount = 3;

    /**
     * page is the 1-based page last requested; loading is true while a request is in flight;
     * totalPages stays 0 until the first successful response, so the touch listener cannot request
     * page 2 before then.
     */
    int page = 1;
    boolean loading = false;
    int totalPages = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diy_classmate);
        initViews();
    }

    public void initViews() {

        TextView title = (TextView) this.findViewById(R.id.base_header_title);
        title.setText(R.string.str_classmate);

        TextView theme = (TextView) this.findViewById(R.id.base_header_theme);
        theme.setVisibility(View.VISIBLE);
        theme.setText(R.string.str_classmate_theme);

        addButton = (Button) this.findViewById(R.id.club_add_btn);
        addButton.setOnClickListener(this);

        // Runs before loadWorks at the end of this method because it creates the works list and
        // adapter that the response callback fills; mode 2 is handed unchanged to
        // WorkCoverAdapter.
        initGrid(2);

        headerLayout = (RelativeLayout) this.findViewById(R.id.club_header);
        adjustHeaderHeight(headerLayout);

        theme.setOnClickListener(this);

        findViewById(R.id.base_header_back).setOnClickListener(this);

        loadWorks();
    }

    private void initGrid(final int mode) {

        scrollView = (ScrollViewExtend) this.findViewById(R.id.scroll);

        spacing = getResources().getDimensionPixelSize(R.dimen.twig_5);
        // Spacing is taken off the screen width before dividing by the column count: with a 1080
        // px screen and 10 px spacing, (1080 - 40) / 3 = 346 px per cell.
        itemWidth = (ScreenMetrics.getInstance(this).getScreenWidth() - spacing * (columnCount + 1)) / columnCount;

        recyclerView = (RecyclerView) this.findViewById(R.id.diy_recycler_view);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, columnCount, spacing));
        recyclerView.addItemDecoration(new GridSpacingDecoration2(columnCount, spacing, true));

        works = new ArrayList<>();
        // The activity is passed as the adapter's click listener, so taps on cells reach the
        // default branch of onClick, which reads the cell's WorkBean tag.
        adapter = new WorkCoverAdapter(this, mode, works, itemWidth, this);
        recyclerView.setAdapter(adapter);

        // Loads the next page when the finger is lifted at the bottom of the scroll view
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The bottom counts as reached when visible height plus scroll offset
                        // covers the whole content range, e.g. 800 + 1200 >= 2000.
                        if((scrollView.getHeight() + scrollView.getScrollY()) >= scrollView.getComputeVerticalScrollRange()) {
                            if(!loading) {
                                page++;
                                // With totalPages of 4, lifting at the bottom after page 4 has
                                // loaded moves page to 5 and sends nothing.
                                if(page <= totalPages) {
                                    loadWorks();
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the touch to the scroll view, so normal scrolling still
                // works.
                return false;
            }
        });
    }

    /**
     * Sets the header to the full screen width with a 750:420 aspect, e.g. 1080 px wide gives 1080
     * * 420 / 750 = 604 px high after integer division; the cast requires the header's parent to
     * be a LinearLayout.
     */
    public void adjustHeaderHeight(RelativeLayout header) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) header.getLayoutParams();
        params.width = ScreenMetrics.getInstance(this).getScreenWidth();
        params.height = params.width * 420 / 750;
        header.setLayoutParams(params);
    }

    public void loadWorks() {
        // Set before sending and cleared in both callbacks, this is the flag the touch listener
        // checks to avoid overlapping requests.
        loading = true;

        GoodWorksRequest request = new GoodWorksRequest();
        // Asks for category 2, 15 works per page, at the current value of page.
        request.addParam("categoryId", 2, false);
        request.addParam("page.rowsPerPage", 15, false);
        request.addParam("page.curPage", page, false);
        request.setListener(new ResponseListener<GoodWorksResponse>() {
            @Override
            public void onSuccess(GoodWorksResponse response) {

                // On a non-SUCCESS status the page number is stepped back so the same page is
                // requested again on the next bottom swipe.
                loading = false;
                if (response.status.equals("SUCCESS")) {

                    // The page count is refreshed from every successful response and bounds later
                    // requests in the touch listener.
                    totalPages = response.totalPages;
                    if (page != 1) {
                        works.addAll(response.works);
                    } else {
                        // Page 1 replaces the list with the response's own list, so
                        // adapter.setWorks is needed to point the adapter at it; later pages are
                        // appended to that list.
                        works = (ArrayList<WorkBean>) response.works;
                    }
                    adapter.setWorks(works);
                    adapter.notifyDataSetChanged();
                } else if (page > 1) {
                    page--;
                }

                dismissProgress();
            }

            @Override
            public void onError(String ex) {
                loading = false;
                if (page > 1) {
                    page--;
                }
                AppUtils.showToast(ex);
                dismissProgress();
            }
        });

        RequestSender.send(request);
    }

    @Override
    public void onPermissionGranted(int increment) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 110, the mould selection started from the add button, is handled: on OK
        // this screen reports OK to its caller and closes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 110:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();

        switch (v.getId()) {
            case R.id.base_header_back:
                finish();
                break;
            case R.id.base_header_theme:
                // The theme and add buttons both need a logged-in session; without one the login
                // screen opens instead.
                if (AppSession.getInstance().isLoggedIn()) {
                    intent.setClass(this, DiyPasswordActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, StartLoginActivity.class));
                }
                break;
            case R.id.club_add_btn:
                if (AppSession.getInstance().isLoggedIn()) {
                    intent = new Intent(this, SelectMouldActivity.class);
                    // categoryId 2 matches the category loaded into this grid.
                    intent.putExtra("categoryId", 2);
                    startActivityForResult(intent, 110);
                } else {
                    startActivity(new Intent(this, StartLoginActivity.class));
                }
                break;
            // Any other clicked view is a grid cell whose tag must be a WorkBean; the work id is
            // handed over through ClassmateCache.worksId rather than the intent.
            default:
                WorkBean work = (WorkBean) v.getTag();
                intent = new Intent(DiyClassmateActivity.this, ClassmateWorksActivity.class);
                ClassmateCache.worksId = work.id;
                startActivityForResult(intent, 103);
                break;
        }
    }
}

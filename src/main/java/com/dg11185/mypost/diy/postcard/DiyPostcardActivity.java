/*
 * Shows the postcard DIY home screen: a fixed-ratio preview area, buttons that start postcard
 * creation from a template or from the user's own photos, and a three-column grid of work covers
 * fetched page by page with GoodWorksRequest. initViews builds the grid and requests page 1.
 * Releasing a touch at the bottom of the scroll view advances page and requests the next one, as
 * long as page stays within the totalPages reported by the last successful response. The touch
 * listener and the response callbacks share the loading flag, page and the works list. Creating a
 * postcard and opening “my works” both require a logged-in session; otherwise the login screen
 * opens.
 */
package com.dg11185.mypost.diy.postcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.DiyPasswordActivity;
import com.dg11185.mypost.diy.adapter.WorkCoverAdapter;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.diy.view.ScrollViewExtend;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.GoodWorksRequest;
import com.dg11185.mypost.poster.request.GoodWorksResponse;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.ui.FullyGridLayoutManager;
import com.dg11185.ui.GridSpacingDecoration2;

import java.util.ArrayList;

/**
 * 个性明信片DIY首页
 */
public class DiyPostcardActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView recyclerView;
    private RelativeLayout previewLayout;

    /**
     * Backing list for the grid: a page-1 response replaces this reference with the response's own
     * list, and later pages append to that list.
     */
    ArrayList<WorkBean> works;
    WorkCoverAdapter adapter;
    ScrollViewExtend scrollView;

    /**
     * 1-based page that loadData requests; pageCount stays 0 until a successful response arrives,
     * so a bottom-of-scroll touch before then only increments page and sends nothing.
     */
    int page = 1;
    boolean loading = false;
    int pageCount = 0;

    // 布局相关
    private int columnCount = 3;
    private int spacing;
    private int itemWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_postcard);
        initViews();
    }

    public void initViews() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.label_diy_postcard);
        TextView rightButton = (TextView)findViewById(R.id.tv_right);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.label_my_works);
        initRecyclerView(1);
        previewLayout = (RelativeLayout)findViewById(R.id.previewLayout);
        adjustAspectRatio(previewLayout);
        rightButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_from_template).setOnClickListener(this);
        findViewById(R.id.btn_from_my_photo).setOnClickListener(this);

        showProgress();
        loadData();
    }

    //初始化recyclerview
    private void initRecyclerView(int displayMode){
        scrollView = (ScrollViewExtend) findViewById(R.id.scrollView);

        spacing = getResources().getDimensionPixelSize(R.dimen.list_item_spacing);
        // Splits the screen width into columnCount equal cells with spacing on both outer edges
        // and between cells, e.g. width 1080, spacing 12: (1080 - 12*4) / 3 = 344 px per item.
        itemWidth = (ScreenMetrics.getInstance(this).getScreenWidth() - spacing * (columnCount + 1)) / columnCount;
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(this, columnCount, spacing);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration's spacing and columnCount must match the values used for itemWidth, or
        // the computed item width won't fill the row exactly.
        recyclerView.addItemDecoration(new GridSpacingDecoration2(columnCount, spacing, true));

        works = new ArrayList<>();
        // onClick's default branch expects any view not matched by id to carry a WorkBean tag, so
        // cover clicks must reach this activity with that tag set.
        adapter = new WorkCoverAdapter(this, displayMode, works, itemWidth, this);
        recyclerView.setAdapter(adapter);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        // Bottom-of-content test, judged only when the finger lifts: the visible
                        // height plus the scroll offset has reached the range reported by the
                        // extended scroll view.
                        if(scrollView.getHeight() + scrollView.getScrollY() >= scrollView.getComputeVerticalScrollRange()) {
                            if (!loading) {
                                page++;
                                if (page <= pageCount) {
                                    loadData();
                                }
                            }
                        }
                        break;
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls
                // normally.
                return false;
            }
        });
    }

    //控制部分布局的宽高比例
    public void adjustAspectRatio(RelativeLayout layout){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layout.getLayoutParams();
        params.width =  ScreenMetrics.getInstance(this).getScreenWidth();
        // Fixes a 750:420 ratio to the screen width, e.g. width 1080 gives 1080*420/750 = 604 px;
        // multiplying before dividing keeps integer precision.
        params.height = params.width * 420/750;
        layout.setLayoutParams(params);
    }

    public void loadData(){
        // Set before sending so the scroll listener won't start a second request while this one is
        // pending. Both callbacks clear it, whatever the response status.
        loading = true;
        GoodWorksRequest request = new GoodWorksRequest();
        // Category 1, 15 works per page, page number taken from the page field at the moment of
        // sending.
        request.addParam("categoryId", 1, false);
        request.addParam("page.rowsPerPage",15,false);
        request.addParam("page.curPage",page,false);

        request.setListener(new ResponseListener<GoodWorksResponse>() {
            @Override
            public void onSuccess(GoodWorksResponse object) {
                loading = false;
                // A response whose status is not SUCCESS leaves the list and pageCount unchanged,
                // but the progress indicator is still dismissed below.
                if (object.status.equals("SUCCESS")){
                    pageCount = object.totalPages;
                    loading = false;
                    if (page != 1){
                        works.addAll(object.works);
                    }
                    else {
                        // Page 1 discards any earlier items by taking over the response's list,
                        // which is cast to ArrayList so later pages can addAll into it.
                        works = (ArrayList<WorkBean>) object.works;
                    }
                    // Needed because the works field may now point at a new list object that the
                    // adapter would not otherwise see.
                    adapter.setWorks(works);
                    adapter.notifyDataSetChanged();
                }
                dismissProgress();
            }

            @Override
            public void onError(String error) {
                loading = false;
                AppUtils.showToast(error);
                dismissProgress();
            }
        });

        RequestSender.send(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode){
            case RESULT_OK:
                switch (requestCode){
                    // 101 is the request code used by both creation buttons; when that screen
                    // returns OK, this screen passes RESULT_OK to its own caller and closes.
                    case 101:
                        setResult(RESULT_OK);
                        finish();
                        break;
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(int tabId) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;

            case R.id.tv_right:
                if (AppSession.getInstance().isLoggedIn()) {
                    Intent intent1 = new Intent();
                    intent1.setClass(this, DiyPasswordActivity.class);
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(this, StartLoginActivity.class));
                }
                break;

            case R.id.btn_from_template:
                if (AppSession.getInstance().isLoggedIn()) {
                    //从模板制作明信片
                    AppState.templateType = 0;
                    Intent intent0 = new Intent();
                    intent0.setClass(this.getApplicationContext(), PostcardTemplateActivity.class);
                    this.startActivityForResult(intent0, 101);
                } else {
                    startActivity(new Intent(this, StartLoginActivity.class));
                }
                break;

            case R.id.btn_from_my_photo:
                if (AppSession.getInstance().isLoggedIn()) {
                    //我的相片制作明信片
                    AppState.templateType = 1;
                    Intent intent0 = new Intent();
                    intent0.setClass(this.getApplicationContext(), PostcardTemplateActivity.class);
                    this.startActivityForResult(intent0, 101);
                } else {
                    startActivity(new Intent(this, StartLoginActivity.class));
                }
                break;

            default:
                WorkBean goodWork = (WorkBean)view.getTag();
                //作品封面，去作品首页
                Intent intent = new Intent(this, PostCardWorksActivity.class);
                // The selected work is handed over through AppState.worksId rather than through
                // the intent.
                AppState.worksId = goodWork.id;
                startActivityForResult(intent, 103);
                break;
        }
    }
}

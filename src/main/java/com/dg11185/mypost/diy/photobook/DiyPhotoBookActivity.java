/*
 * Runs the photo-book entry screen. It shows a banner scaled to the screen width, a make button,
 * an instruction link and a three-column grid of featured works that loads page by page. initViews
 * sends every click to this activity's onClick and loads page 1. The scroll view's touch listener
 * asks for the next page when a finger lifts at the bottom, as long as no load is pending and
 * totalPages allows it. Each successful load adds its works to the shared list and gives that list
 * to the adapter. Making a book needs a login and waits on request code 120; an OK result there
 * closes this screen with OK as well.
 */
package com.dg11185.mypost.diy.photobook;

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
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.poster.request.GoodWorksRequest;
import com.dg11185.mypost.poster.request.GoodWorksResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.mypost.diy.DiyPasswordActivity;
import com.dg11185.mypost.diy.DiyShowActivity;
import com.dg11185.mypost.diy.SelectMouldActivity;
import com.dg11185.mypost.diy.adapter.WorkCoverAdapter;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.diy.view.ScrollViewExtend;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.ui.FullyGridLayoutManager;
import com.dg11185.ui.GridSpacingDecoration2;

import java.util.ArrayList;

/**
 * 照片书入口界面
 */
public class DiyPhotoBookActivity extends Activity implements View.OnClickListener {
    private Button makeButton;
    private RelativeLayout bannerLayout;
    ScrollViewExtend scrollView;

    /** 作品缩略图列表 */
    private RecyclerView recyclerView;
    WorkCoverAdapter adapter;
    ArrayList<WorkBean> works;

    private int spacing;
    /**
     * Width in pixels of one grid cell, set in setupRecyclerView and passed to the adapter.
     */
    private int itemWidth;
    /**
     * 1-based number of the last requested page; loadWorks sends it as page.curPage.
     */
    int page = 1;
    /**
     * Checked by the scroll listener to skip paging while a load is pending. Set by loadWorks and
     * cleared when the load completes.
     */
    boolean loading = false;
    /**
     * Page count reported with each load. While it is 0, the page < totalPages check fails and no
     * page after the first is loaded.
     */
    int totalPages = 0;
    /**
     * Column count used for the cell width, the layout manager and the spacing decoration, so all
     * three stay in step.
     */
    private int spanCount = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_photo_book);
        initViews();
    }

    public void initViews() {
        ((TextView) findViewById(R.id.text_title)).setText(R.string.diy_title_photo_book);
        TextView instructionView = (TextView) findViewById(R.id.text_2);
        instructionView.setVisibility(View.VISIBLE);
        instructionView.setText(R.string.instruction);

        makeButton = (Button) findViewById(R.id.button_1);
        makeButton.setOnClickListener(this);

        bannerLayout = (RelativeLayout) findViewById(R.id.layout_banner);
        adjustBannerSize(bannerLayout);
        bannerLayout.setOnClickListener(this);

        // The argument becomes the adapter's display mode; the column count comes from spanCount.
        setupRecyclerView(3);

        instructionView.setOnClickListener(this);
        findViewById(R.id.return_button).setOnClickListener(this);

        // Runs after setupRecyclerView because the load callback appends to works and calls
        // adapter.setWorks.
        loadWorks();
    }

    /**
     * 初始化布局控件
     */
    private void setupRecyclerView(int displayModel) {
        scrollView = (ScrollViewExtend) findViewById(R.id.scroll_view);

        // 间隔大小
        spacing = this.getResources().getDimensionPixelSize(R.dimen.space_15);
        // The screen width minus the gaps between columns, divided by the column count. For
        // example, width 1080 and spacing 30 give (1080 - 60) / 3 = 340; integer division drops
        // any remainder.
        itemWidth = (ScreenMetrics.getInstance(this).getScreenWidth() - spacing * (spanCount - 1))
                / spanCount;

        // RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new FullyGridLayoutManager(this, spanCount, spacing));
        recyclerView.addItemDecoration(new GridSpacingDecoration2(spanCount, spacing, false));
        // The same list object goes to the adapter and is appended to by every loadWorks reply.
        works = new ArrayList<>();
        // The activity is the adapter's click listener. Clicks whose view id matches no case in
        // onClick fall to the default branch, which reads a WorkBean from the view's tag.
        adapter = new WorkCoverAdapter(this, displayModel, works, itemWidth, this);
        recyclerView.setAdapter(adapter);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // The bottom counts as reached when the visible height plus the scroll
                        // offset meets the total scroll range. This is tested only on ACTION_UP,
                        // so a single lift triggers at most one request.
                        if ((scrollView.getHeight() + scrollView.getScrollY()) >=
                                scrollView.getComputeVerticalScrollRange()) {
                            // Returns without consuming the event, so the scroll view still
                            // handles the touch.
                            if (loading) return false;
                            // The page counter is advanced only when a request follows, so it
                            // never rises past totalPages.
                            if (page < totalPages) {
                                page++;
                                loadWorks();
                            }
                        }
                    // ACTION_UP falls through to here, and this branch only breaks.
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 调整横幅大小
     */
    public void adjustBannerSize(RelativeLayout layout) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.width = ScreenMetrics.getInstance(this).getScreenWidth();
        // Keeps a 750:420 aspect ratio. A width of 1080 gives 1080 * 420 / 750 = 604 (604.8
        // truncated). The cast requires the banner's parent to be a LinearLayout.
        params.height = (params.width * 420) / 750;
        layout.setLayoutParams(params);
    }

    /**
     * 界面返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            // 120 is the code used by the make button. Passing OK upward lets the screen that
            // opened this one react, then this one closes.
            case 120:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    /**
     * 加载精美作品 列表
     */
    public void loadWorks() {
        // Set before sending so that a second bottom touch can't start an overlapping request.
        loading = true;
        GoodWorksRequest request = new GoodWorksRequest();
        // The rows per page are fixed at 15.
        request.addParam("categoryId", 3, false);
        request.addParam("page.rowsPerPage", 15, false);
        request.addParam("page.curPage", page, false);
        request.setListener(new ResponseListener<GoodWorksResponse>() {
            @Override
            public void onSuccess(GoodWorksResponse response) {
                // Cleared before the status check, so a reply that isn't SUCCESS still allows
                // later paging.
                loading = false;
                if (response.status.equals("SUCCESS")) {
                    totalPages = response.totalPages;
                    // Results are only ever appended, so the grid grows in the order the pages
                    // arrive.
                    works.addAll(response.works);
                    adapter.setWorks(works);
                }
            }

            @Override
            public void onError(String message) {
                // page was already raised before this request, so a failed page is not asked for
                // again; the next bottom touch moves on to the page after it.
                loading = false;
            }
        });
        RequestSender.send(request);
    }

    /**
     * 界面按钮点击事件
     */
    @Override
    public void onClick(View view) {
        // One Intent is shared by the named cases; the default branch replaces it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.button_1: // 制作照片书
                // A user who isn't logged in goes to the login screen without a request code, and
                // nothing else happens here.
                if (!AppSession.getInstance().isLoggedIn()) {
                    intent.setClass(this, StartLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                intent.setClass(this, SelectMouldActivity.class);
                intent.putExtra("categoryId", 3);
                startActivityForResult(intent, 120);
                break;

            case R.id.layout_banner: // 横幅
                intent.setClass(this, DiyShowActivity.class);
                intent.putExtra("categoryId", 3);
                startActivity(intent);
                break;

            case R.id.return_button:
                finish();
                break;

            case R.id.text_2:  // DIY 专属密码
                if (!AppSession.getInstance().isLoggedIn()) {
                    intent.setClass(this, StartLoginActivity.class);
                    startActivity(intent);
                    return;
                }
                intent.setClass(this, DiyPasswordActivity.class);
                startActivity(intent);
                break;

            default: // 精美作品点击的case ：
                // Only the work's id travels on from the tag.
                WorkBean work = (WorkBean) view.getTag();
                intent = new Intent(this, PhotoBookWorksActivity.class);
                // The id is handed over through the static DataCache.worksId, which
                // PhotoBookWorksActivity reads in fillShareInfo, rather than through an intent
                // extra.
                DataCache.worksId = work.id;
                // onActivityResult acts only on code 120, so the result for 103 leaves this screen
                // unchanged.
                startActivityForResult(intent, 103);
                break;
        }
    }

}

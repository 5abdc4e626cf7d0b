/*
 * Shows one classmate-book work whose id is read from ClassmateCache.worksId. It loads the work
 * detail, binds the cover, name, page count and a thumbnail grid, then loads the work's template
 * into ClassmateCache. The viewer's role decides several things: being the author, arriving with a
 * "token" extra, or owning a page. The role sets the action button's label, whether the share
 * section is visible, and whether a leading tile for creating a page is shown. Child screens that
 * return RESULT_OK either trigger a full reload or a redraw of the name and cover. Leaving the
 * screen reports isEdited and, when AppFlags.worksChanged is set, the work's id, name and cover.
 * The action button leads to ordering or to a print-way dialog, depending on the total page count.
 */
package com.dg11185.mypost.diy.classmate;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppFlags;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.BaseWorksActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.ShowSharedActivity;
import com.dg11185.mypost.diy.adapter.PageThumbAdapter;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PrintWayBean;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.diy.view.ScrollViewExtend;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.DeleteWorksRequest;
import com.dg11185.mypost.poster.request.DeleteWorksResponse;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.PrintWayRequest;
import com.dg11185.mypost.poster.request.PrintWayResponse;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassmateWorksActivity extends BaseWorksActivity implements View.OnClickListener {

    private ScrollViewExtend scrollView;
    private MyGridView pageGrid;
    private ImageView coverImage;
    private TextView nameText;
    private TextView friendCountText;
    private Button shareButton;
    private Button actionButton;
    private Button shareListButton;
    private TextView pageCountText;
    private ImageView menuButton;

    private PageThumbAdapter pageAdapter;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;

    /**
     * Filled by bindData in display order, with an optional placeholder tile at index 0; bindData
     * appends, so callers clear it before each reload.
     */
    List<PageBaseBean2> pages;

    private int selectedIndex = 0;
    private long worksId;

    /**
     * Becomes true when the Intent carries a "token" extra or when the logged-in user already owns
     * a page; it unlocks page creation for non-authors.
     */
    boolean hasToken = false;
    /**
     * Stays null until a loadPrintWays request succeeds; the action button checks it to decide
     * whether to fetch again.
     */
    List<PrintWayBean> printWays;
    private boolean isExcellentWork;

    //标识作品是否被编辑
    private boolean isEdited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmate_works);
        showProgress();
        // fillShareInfo both finds the views and starts the loading requests, so the progress
        // indicator must already be showing.
        fillShareInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any RESULT_OK marks the work as edited, even for request codes the switch does not
            // handle.
            isEdited = true;
            switch (requestCode) {
                case 111://制作作品
                    // The list is cleared because bindData appends to it; reloading without
                    // clearing would duplicate every thumbnail and the placeholder.
                    pages.clear();
                    loadWorks();//刷新
                    break;
                case 116:
                    pages.clear();
                    loadWorks();//刷新
                    break;
                case 117:
                    pages.clear();
                    loadWorks();//刷新
                    break;
                case 164://修改封皮版式
                    // No reload is made here; the cover and name are redrawn from the current
                    // worksDetail object.
                    AppFlags.worksChanged = true;
                    imageLoader.displayImage("http://img.app.example/" + worksDetail.cover, coverImage, imageOptions);
                    nameText.setText(worksDetail.name);
                    break;
                case 161://修改作品名
                    AppFlags.worksChanged = true;
                    nameText.setText(worksDetail.name);
                    break;
            }
        }
    }

    /**
     * 初始化控件
     */
    public void fillShareInfo() {

        // The id comes from the shared cache, so it must be set there before this activity starts.
        worksId = ClassmateCache.worksId;
        TextView tv = (TextView) findViewById(R.id.header_text);
        tv.setText(R.string.diy_works);

        menuButton = (ImageView) findViewById(R.id.header_setting_button);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setImageResource(R.drawable.u553);
        menuButton.setPadding(0, 0, 0, 0);
        menuButton.setOnClickListener(this);

        coverImage = (ImageView) this.findViewById(R.id.worksdetail_coverimage);
        nameText = (TextView) this.findViewById(R.id.worksdetail_nametext);
        pageCountText = (TextView) this.findViewById(R.id.worksdetail_pagecounttext);
        friendCountText = (TextView) this.findViewById(R.id.worksdetail_friendcounttext);
        shareButton = (Button) this.findViewById(R.id.worksdetail_sharebtn);
        actionButton = (Button) this.findViewById(R.id.worksdetail_actionbtn);
        // Label precedence: the excellent-work label set here is overwritten by the token check
        // below, and later by bindData for authors or page owners.
        isExcellentWork = getIntent().getBooleanExtra("is_excellent_work", false);
        if (isExcellentWork) {
            actionButton.setText(R.string.va);
        }
        shareListButton = (Button) this.findViewById(R.id.worksdetail_sharelistbtn);
        pageGrid = (MyGridView) this.findViewById(R.id.worksdetail_pagegrid);
        pageGrid.setFocusable(false);
        scrollView = (ScrollViewExtend) this.findViewById(R.id.worksdetail_bodylayout);

        coverImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        nameText.setOnClickListener(this);
        shareListButton.setOnClickListener(this);

        findViewById(R.id.header_back_button).setOnClickListener(this);
        findViewById(R.id.worksdetail_print_other).setOnClickListener(this);
        findViewById(R.id.worksdetail_print_exchange).setOnClickListener(this);

        if (getIntent().getStringExtra("token") != null) {
            hasToken = true;
            actionButton.setText(R.string.diy_my_pages);
        }
        // Created before loadWorks so the success callback always has a list to append to.
        pages = new ArrayList<>();

        // A placeholder drawable is shown in the cover view while the real image loads.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().
                showImageOnLoading(R.drawable.u57).
                build();
        imageLoader = ImageLoader.getInstance();

        // Both requests run independently; this first print-way load only caches the result and
        // shows no dialog.
        loadWorks();
        loadPrintWays(false);
    }

    /**
     * 显示数据
     */
    public void bindData() {

        // shareTitle actually holds the share-page link built from the work id and token; the
        // share button later sends it under the "url" extra.
        shareTitle = "http://api.app.example/html5/share.html?worksId=" + worksDetail.id + "&token=" + worksDetail.token;
        shareUrl = "http://api.app.example/html5/alumni.html?id=" + worksDetail.id + "#share";
        imageLoader.displayImage("http://img.app.example/" + worksDetail.cover, coverImage, imageOptions);

        nameText.setText(worksDetail.name);
        // Displayed count is pageNum plus photoNum; for example 12 pages and 4 photos shows 16.
        pageCountText.setText("当前已添加" + (worksDetail.pageNum + worksDetail.photoNum) + "页");

        if (hasOWnPage()) {
            hasToken = true;
            actionButton.setText(R.string.diy_my_pages);
        }

        if (this.isAuthor()) {
            this.findViewById(R.id.worksdetail_shareinfolayout).setVisibility(View.VISIBLE);
            // The shown friend count is userNum minus one; for example a userNum of 5 shows 4.
            friendCountText.setText("已有" + (worksDetail.userNum - 1) + "名好友加入");
            friendCountText.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.diy_my_pages);
            shareButton.setVisibility(View.VISIBLE);
        }
        // Only authors and token holders get the leading placeholder tile, which the item click
        // treats as the create-page entry.
        if (this.isAuthor() || hasToken) {
            pages.add(0, new PageBaseBean2());
        }

        // 仅添加版式类型为2、3的页面
        for (int i = 0; i < worksDetail.pages.size(); i++) {
            switch (worksDetail.pages.get(i).formatType) {
                case 2:
                case 3:
                    pages.add(worksDetail.pages.get(i));
                    break;
            }
        }

        // Three columns share the screen width minus three 10dp gaps; at 1080 pixels, if 10dp
        // converts to 30 pixels, each thumbnail is (1080-90)/3 = 330.
        int thumbWidth = (ScreenMetrics.getInstance(this).getScreenWidth() - ScreenMetrics.getInstance(this).dpToPx(10) * 3) / 3;
        pageAdapter = new PageThumbAdapter(this, pages, thumbWidth, 2);
        pageGrid.setAdapter(pageAdapter);
        pageGrid.setFocusable(false);
        scrollView.scrollTo(0, 20);

        pageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // A tap at id 0 on an entry with worksId 0 is treated as the placeholder; create
                // access still requires author or token status, otherwise a toast is shown.
                if (id == 0&&pages.get(position).worksId==0) {
                    if (isAuthor() || hasToken) {
                        if (canCreatePage()) {
                            Intent it = new Intent(ClassmateWorksActivity.this, SelectClassFormatActivity.class);
                            it.putExtra("isAuthor", isAuthor());
                            startActivityForResult(it, 111);
                        }else {
                            AppUtils.showToast("已经制作过页面,不能制作了！");
                        }
                    } else {
                        AppUtils.showToast("非口令进入用户无法参与页面制作");
                    }
                } else {
                    Intent it = new Intent(ClassmateWorksActivity.this, ClassmatePreviewActivity.class);
                    it.putExtra("isAuthor", isAuthor());
                    // The page passed to the preview is looked up by the adapter item id cast to
                    // int, not by the grid position.
                    it.putExtra("data", (Serializable) pages.get((int) id));
                    startActivityForResult(it, 117);
                }
            }
        });
    }

    /**
     * 加载作品
     */
    public void loadWorks() {
        GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
        request.setListener(new ResponseListener<WorksDetailResponse>() {

            @Override
            public void onSuccess(WorksDetailResponse response) {
                // The detail is stored and cached before bindData reads it; the template request
                // is made only after a successful detail load, using the work's templateId.
                worksDetail = response.detail;
                ClassmateCache.worksDetail = worksDetail;
                bindData();
                dismissProgress();
                loadMould(worksDetail.templateId);
            }

            @Override
            public void onError(String error) {
                AppUtils.showToast(error);
                dismissProgress();
            }

        });
        RequestSender.send(request);
    }

    @Override
    public void deleteWorks() {
        DeleteWorksRequest request = new DeleteWorksRequest(worksId);
        request.setListener(new ResponseListener<DeleteWorksResponse>() {
            @Override
            public void onSuccess(DeleteWorksResponse response) {
                if (response.status.equals("SUCCESS")) {
                    Intent it = new Intent();
                    it.putExtra("worksId", worksDetail.id);
                    setResult(0x110, it);
                    finish();
                } else {
                    AppUtils.showToast("删除异常");
                }
            }

            @Override
            public void onError(String error) {
                AppUtils.showToast("删除异常");
            }
        });
        RequestSender.send(request);
    }

    /**
     * 请求打印信息
     */
    private void loadPrintWays(final boolean showDialog) {
        PrintWayRequest request = new PrintWayRequest(worksId);
        request.setListener(new ResponseListener<PrintWayResponse>() {
            @Override
            public void onSuccess(PrintWayResponse response) {
                printWays = response.printWays;
                if (showDialog) {
                    AppUtils.showPrintWayDialog(ClassmateWorksActivity.this, worksDetail.pageNum + worksDetail.photoNum, worksDetail.categoryId, printWays);
                }
            }

            @Override
            public void onError(String error) {
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    /**
     * 请求版式
     */
    private void loadMould(long mouldId) {
        TemplateDetailRequest request = new TemplateDetailRequest(mouldId);
        request.setListener(new ResponseListener<TemplateDetailResponse>() {

            @Override
            public void onSuccess(TemplateDetailResponse response) {
                // The template is only cached for other screens; a failed request is ignored
                // silently.
                ClassmateCache.template = response.template;
            }

            @Override
            public void onError(String error) {
            }

        });
        RequestSender.send(request);
    }

    public boolean isAuthor() {
        // Compares the session user id with the author id converted to a string; not being logged
        // in gives false, and worksDetail must already be loaded.
        return AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals("" + worksDetail.authorId);
    }

    /**
     * 是否可以制作页面
     */
    public boolean canCreatePage() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports the same result as the header back button. The name and cover are
        // added only when AppFlags.worksChanged is set, and the super call still runs after
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isEdited", isEdited);
            if (AppFlags.worksChanged) {
                intent.putExtra("worksId", worksDetail.id);
                intent.putExtra("name", worksDetail.name);
                intent.putExtra("cover", worksDetail.cover);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.worksdetail_coverimage:// 封面版式
                // The cover editor opens in update mode; its RESULT_OK is handled by redrawing the
                // cover and name from worksDetail.
                Intent it1 = new Intent(ClassmateWorksActivity.this, EditClassmateCoverActivity.class);
                it1.putExtra("isUpdate", true);
                startActivityForResult(it1, 164);
                break;
            case R.id.worksdetail_nametext://作品名称
                // Only the author may rename; a rename that returns RESULT_OK is redrawn by the
                // handler for the same request code.
                if (isAuthor()) {
                    Intent it = new Intent(this, EditTextActivity.class);
                    it.putExtra("name", worksDetail.name);
                    it.putExtra("tag", 2);
                    it.putExtra("categoryId", 2);
                    startActivityForResult(it, 161);
                } else {
                    AppUtils.showToast("非发起者无法编辑名称");

                }
                break;
            case R.id.worksdetail_sharebtn:// 立即分享

                // The share screen receives the share-page link, the full cover URL, the work name
                // and a fixed promotional text.
                Intent shareIntent = new Intent(this, ShowSharedActivity.class);
                shareIntent.putExtra("url", shareTitle);
                shareIntent.putExtra("cover_url", "http://img.app.example/" + worksDetail.cover);
                shareIntent.putExtra("title", worksDetail.name);
                shareIntent.putExtra("share_content", "DIY你的专属同学录，用实物传递情感，赶快行动呦！");
                startActivity(shareIntent);
                break;
            case R.id.worksdetail_sharelistbtn://分享记录
                Intent sharelist = new Intent(this, SharedClassMateActivity.class);
                // A RESULT_OK from the share record screen triggers a full reload of the work.
                startActivityForResult(sharelist, 116);
                break;

            case R.id.worksdetail_actionbtn:
                // Checks run in order: login first, then excellent work (open the display screen),
                // then the total page count.
                if (!AppSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, StartLoginActivity.class));
                    return;
                }
                if (isExcellentWork) {//是精品作品,那么进入浏览界面
                    openDisplay(getIntent().getIntExtra("categoryId", 2));
                    return;
                }
                // A total of exactly 16 or 20 goes straight to the order screen; for example 12
                // pages plus 4 photos orders directly, while a total of 15 goes to the print-way
                // dialog.
                if (worksDetail.pageNum + worksDetail.photoNum == 16 || worksDetail.pageNum + worksDetail.photoNum == 20) {
                    Intent firmOrder = new Intent(this, FirmOrderActivity.class);
                    firmOrder.putExtra("categoryId", 2);
                    firmOrder.putExtra("worksId", worksDetail.id);
                    startActivity(firmOrder);
                } else {
                    // Reuses the cached print ways when available; otherwise it fetches them and
                    // opens the dialog once they arrive.
                    if (printWays != null) {
                        AppUtils.showPrintWayDialog(this, worksDetail.pageNum + worksDetail.photoNum, worksDetail.categoryId, printWays);
                    } else {
                        loadPrintWays(true);
                    }

                }

                break;
            case R.id.header_back_button:// 返回按钮
                Intent intent = new Intent();
                intent.putExtra("isEdited", isEdited);
                if (AppFlags.worksChanged) {
                    intent.putExtra("worksId", worksDetail.id);
                    intent.putExtra("name", worksDetail.name);
                    intent.putExtra("cover", worksDetail.cover);
                    setResult(RESULT_OK, intent);

                } else {
                    // As in onKeyDown, this branch sets the result with "isEdited" only.
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
            case R.id.header_setting_button:// 菜单按钮
                // The menu is shown with the author flag, so its options can differ for the
                // author.
                showPopupMenu(v, isAuthor(), true, true, true);
                break;
        }
    }

    /**
     * 是否本人页面
     */
    private boolean hasOWnPage() {
        // Only non-authors are scanned; an author always gets false here, because author status is
        // handled separately in bindData.
        boolean b = false;
        if (!this.isAuthor()) {
            for (PageBaseBean2 pg : worksDetail.pages) {
                // Pages belonging to other users are skipped; when nobody is logged in every page
                // is skipped, so the result stays false.
                if (!AppSession.getInstance().isLoggedIn() || !AppSession.getInstance().getUser().getUserId().equals("" + pg.userId)) {
                    continue;
                }
                b = true;
                break;
            }
        }
        return b;
    }
}

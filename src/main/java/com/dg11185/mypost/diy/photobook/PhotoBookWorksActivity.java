/*
 * Shows one photo-book work, with its cover, name, page count and a grid of page thumbnails, and
 * lets the user edit, share, add pages, delete or order printing. The work id is copied from
 * DataCache.worksId. loadWorks fetches the detail into the inherited worksDetail, and showWorks
 * then fills the views and builds the grid before the template is fetched into DataCache.
 * Separately, loadPageList caches the print options. Results for codes 124, 126 and 127 clear the
 * page list and reload it. Results for 161 and 164 redraw the name or cover and set
 * AppFlags.worksChanged, which both exit paths use to send the id, name and cover back. The
 * author, or a user who has access through a token extra or an owned page, may add pages.
 */
package com.dg11185.mypost.diy.photobook;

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
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.poster.request.DeleteWorksRequest;
import com.dg11185.mypost.poster.request.DeleteWorksResponse;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.PrintWayRequest;
import com.dg11185.mypost.poster.request.PrintWayResponse;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.mypost.diy.BaseWorksActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.SelectSingleFormatActivity;
import com.dg11185.mypost.diy.ShowSharedActivity;
import com.dg11185.mypost.diy.adapter.PageThumbAdapter;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PrintWayBean;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.user.StartLoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 *  作品预览页
 *
 */
public class PhotoBookWorksActivity extends BaseWorksActivity implements View.OnClickListener {
    private ImageView coverView; // 封面
    private TextView nameView; // 名字
    private TextView friendsView; // 好友个数 [已有**人好友参与]
    private TextView pageCountView; // 页码
    private Button shareButton; // 分享制作
    private Button orderButton; // 申请打印
    private Button sharedListButton; // 好友制作列表
    private MyGridView gridView;


    private ImageView moreView; //分享图标

    private PageThumbAdapter gridAdapter;

    /**
     * Copied from DataCache.worksId in fillShareInfo; every request here is built from it rather
     * than from worksDetail.id.
     */
    private long worksId4;

    // 显示图片

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * The grid's data: an optional add-page placeholder at index 0, then only pages of formatType
     * 3. The adapter holds the same list.
     */
    List<PageBaseBean2> pages;
    /**
     * Comes from the is_excellent_work extra and sends the order button to the display screen
     * instead of printing.
     */
    private boolean excellent;


    boolean hasAccess = false; // 是否已经获取到编辑权限(口令输入)
    /**
     * Set by any OK child result and returned as isEdited from both exit paths.
     */
    private boolean edited = false; //作品信息是否被修改

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_book_works);
        fillShareInfo();
        // Only the loadWorks callbacks dismiss this, on success or on error.
        showProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class sees every result first, including cancellations.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        // Any OK result marks the work edited, including codes the switch doesn't handle.
        edited = true;
        switch (requestCode) {

            case 164:
                // worksChanged is a shared static flag; when it is set, the back key and the
                // return button add the id, name and cover to the result.
                AppFlags.worksChanged = true;
                imageLoader.displayImage("http://img.shop.example/" + worksDetail.cover,
                        coverView, displayOptions);
                break;

            case 161:
                AppFlags.worksChanged = true;
                nameView.setText(worksDetail.name);
                break;

            case 124:
                // showWorks appends to pages, so without clearing the list the placeholder and
                // every page would appear twice after the reload.
                pages.clear();
                loadWorks();
                break;

            case 126://修改作品内容后
                pages.clear();
                loadWorks();
                break;

            case 127:
                pages.clear();
                loadWorks();
                break;
        }
    }

    /** 作品信息展示 */
    public void fillShareInfo() {
        // Must happen before loadWorks and loadPageList, which build their requests from worksId4.
        worksId4 = DataCache.worksId;

        ((TextView) findViewById(R.id.text_title)).setText(R.string.diy_photo_book_title);
        moreView = (ImageView) findViewById(R.id.image_more);
        moreView.setVisibility(View.VISIBLE);
        moreView.setImageResource(R.drawable.icon_more_bg);
        moreView.setPadding(0, 0, 0, 0);
        moreView.setOnClickListener(this);

        coverView = (ImageView) findViewById(R.id.imageview_1);
        nameView = (TextView) findViewById(R.id.textview_name);
        pageCountView = (TextView) findViewById(R.id.textview_page_count);
        friendsView = (TextView) findViewById(R.id.textview_2);
        shareButton = (Button) findViewById(R.id.btn_1);
        orderButton = (Button) findViewById(R.id.btn_2);
        excellent = this.getIntent().getBooleanExtra("is_excellent_work",false);
        if (excellent) orderButton.setText(R.string.diy_photo_book_excellent_works_make);
        sharedListButton = (Button) findViewById(R.id.btn_3);
        gridView = (MyGridView) findViewById(R.id.grid_view);
        gridView.setFocusable(false);


        coverView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        nameView.setOnClickListener(this);
        sharedListButton.setOnClickListener(this);

        findViewById(R.id.return_button).setOnClickListener(this);
        pages = new ArrayList<>();

        // 显示图片
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageOnLoading(R.drawable.list_item_none_bg)
                .build();

        // Only the token extra's presence is checked; its value isn't read here.
        if(this.getIntent().getStringExtra("token")!=null){
            hasAccess = true;
            orderButton.setText(R.string.diy_photo_book_share_make);
        }

        imageLoader = ImageLoader.getInstance();

        // Both requests go out back to back. Passing false only caches printWays, so a later order
        // click can open the dialog at once.
        loadWorks();
        loadPageList(false);
    }

    public void showWorks() {
        String token = worksDetail.token;
        // shareTitle and shareUrl are inherited fields; shareTitle is later passed as the url
        // extra to ShowSharedActivity.
        shareTitle = "http://api.shop.example/html5/share.html?worksId=" + worksDetail.id + "&token=" + token;
        shareUrl = "http://api.shop.example/html5/photobook.html?id=" + worksDetail.id + "#share";

        imageLoader.displayImage("http://img.shop.example/" + worksDetail.cover,
                coverView, displayOptions);
        nameView.setText(worksDetail.name);
        pageCountView.setText("当前已添加" + worksDetail.pageNum + "页");
        // hasOwnPage is true only for a logged-in non-author who owns at least one page, and it
        // grants the same access as a token.
        if (hasOwnPage()) {
            hasAccess = true;
            orderButton.setText(R.string.diy_photo_book_share_make);
        }
        if (isAuthor()) {
            // The author is left out of the count; for example, a userNum of 4 shows 3 friends.
            friendsView.setText("已有" + (worksDetail.userNum - 1) + "名好友加入");
            friendsView.setVisibility(View.VISIBLE);
            orderButton.setText(R.string.diy_photo_book_share_make);
            shareButton.setVisibility(View.VISIBLE);
        }
        if (isAuthor() || hasAccess) {
            // The click handler recognizes this tile by item id 0 and worksId 0.
            pages.add(0, new PageBaseBean2());
        }
        // Pages of any other formatType are skipped, so grid positions can differ from indexes in
        // worksDetail.pages.
        for(int i = 0; i < worksDetail.pages.size(); i++) {
            switch (worksDetail.pages.get(i).formatType) {
                case 3:
                    pages.add(worksDetail.pages.get(i));
                    break;
                default:
                    break;
            }
        }


        // 获取间隔大小
        int space = ScreenMetrics.getInstance(this).dpToPx(10);
        // 计算格子大小
        int columnWidth = (ScreenMetrics.getInstance(this).getScreenWidth()
                - space * 3) / 3 ;
        // A new adapter is built on every call, so each reload replaces the previous one.
        gridAdapter = new PageThumbAdapter(this, pages, columnWidth, 3);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener () {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add-page tile reaches this branch. Everything else opens the preview.
                if (id == 0 && pages.get(position).worksId == 0) {
                    if (!isAuthor() && !hasAccess) {
                        AppUtils.showToast("非口令进入用户无法参与作品制作");
                    } else {
                        // Adding stops when the page count equals maxPage.
                        if (worksDetail.pageNum == worksDetail.maxPage) {
                            AppUtils.showToast("无法添加，请设置最大可编辑数");
                            return;
                        }
                        // canAddPage returns true in this class, so this check passes unless a
                        // subclass overrides it.
                        if(!canAddPage()){
                            AppUtils.showToast("已经制作过照片书,不能制作了！");
                            return;
                        }
                        Intent intent = new Intent(PhotoBookWorksActivity.this, SelectSingleFormatActivity.class);
                        intent.putExtra("categoryId", 3);
                        // Code 124 clears and reloads the grid when the child returns OK.
                        startActivityForResult(intent, 124);
                    }
                } else {
                    Intent intent = new Intent(PhotoBookWorksActivity.this, PhotoBookPreviewActivity.class);
                    // The index is the page's position in worksDetail.pages, with or without the
                    // add tile in the grid.
                    intent.putExtra("index", worksDetail.pages.indexOf(pages.get(position)));
                    intent.putExtra("isAuthor", isAuthor());
                    startActivityForResult(intent, 126);
                }
            }
        });
    }

    public void loadWorks() {
        GetWorksDetailRequest request = new GetWorksDetailRequest(worksId4);
        request.setListener(new ResponseListener<WorksDetailResponse>() {
            @Override
            public void onSuccess(WorksDetailResponse response) {
                worksDetail = response.detail;
                // The detail is also stored in the static DataCache.worksDetail, where other
                // screens can read it.
                DataCache.worksDetail = worksDetail;

                showWorks();
                dismissProgress();
                // The template is requested only after the detail arrives, because its id comes
                // from the detail.
                loadTemplate(worksDetail.templateId);
            }

            @Override
            public void onError(String message) {
                AppUtils.showToast("获取详情失败");
                dismissProgress();
            }
        });
        RequestSender.send(request);
    }

    @Override
    public void deleteWorks() {
        DeleteWorksRequest request = new DeleteWorksRequest(worksId4);
        request.setListener(new ResponseListener<DeleteWorksResponse>() {
            @Override
            public void onSuccess(DeleteWorksResponse response) {
                if (response.status.equals("SUCCESS")) {
                    Intent intent = new Intent();
                    intent.putExtra("worksId", worksDetail.id);
                    // Result code 272 with the worksId extra tells the caller which work was
                    // removed.
                    setResult(272, intent);
                    finish();
                } else {
                    AppUtils.showToast("删除异常");
                }
            }

            @Override
            public void onError(String message) {
                AppUtils.showToast("删除异常");
            }
        });
        RequestSender.send(request);
    }

    /**
     * Stays null until a loadPageList request succeeds; the order button checks it before choosing
     * between the cached list and a new request.
     */
    List<PrintWayBean> printWays;
    private void loadPageList(final boolean showDialog) {
        PrintWayRequest request = new PrintWayRequest(worksId4);
        request.setListener(new ResponseListener<PrintWayResponse>() {
            @Override
            public void onSuccess(PrintWayResponse response) {
                printWays = response.printWays;
                // True only when an order click found no cached list, so the dialog appears once
                // the data arrives.
                if (showDialog) {
                    AppUtils.showPrintWayDialog(PhotoBookWorksActivity.this, worksDetail.pageNum,
                            worksDetail.categoryId, printWays);
                }
            }

            @Override
            public void onError(String message) {
                AppUtils.showToast(message);
            }
        });
        RequestSender.send(request);
    }

    private void loadTemplate(long templateId) {
        TemplateDetailRequest request = new TemplateDetailRequest(templateId);
        request.setListener(new ResponseListener<TemplateDetailResponse>() {
            @Override
            public void onSuccess(TemplateDetailResponse response) {
                DataCache.template = response.template;
            }

            @Override
            public void onError(String message) {

            }
        });
        RequestSender.send(request);
    }

    /**
     * 是否为作者
     */
    public boolean isAuthor() {
        // Compares the user id string with authorId turned into text, so an authorId of 42 matches
        // "42". It reads worksDetail, so it needs the detail to have loaded.
        return AppSession.getInstance().isLoggedIn()
                && AppSession.getInstance().getUser().getUserId().equals(worksDetail.authorId + "");
    }

    /**
     * 能够添加页面
     */
    public boolean canAddPage(){
        return true;
    }

    /**
     * 是否拥有页面
     */
    private boolean hasOwnPage() {
        // Authors never count as page owners. The loop returns true at the first page whose userId
        // matches the logged-in user.
        if (!isAuthor()) {
            for (int i = 0; i < worksDetail.pages.size(); i++) {
                if (AppSession.getInstance().isLoggedIn() &&
                        AppSession.getInstance().getUser().getUserId().equals(worksDetail.pages.get(i).userId + "")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Builds the same result as the return button before finishing. The key is still passed to
        // the base class afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("isEdited", edited);
            // Both branches set RESULT_OK; only the extras differ.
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
    public void onClick(View view) {
        // The base class handles its own views before this switch runs.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imageview_1: // 封面
                // Cover editing is open to any viewer, while name editing below checks isAuthor.
                Intent imageIntent = new Intent(this, EditPhotoBookCoverActivity.class);
                imageIntent.putExtra("isUpdate", true);
                startActivityForResult(imageIntent, 164);
                break;

            case R.id.textview_name://作品标题
                if(isAuthor()) {
                    // 更新 照片书标题
                    Intent intent = new Intent(this, EditTextActivity.class);
                    intent.putExtra("name", worksDetail.name);
                    intent.putExtra("tag", 2);
                    intent.putExtra("categoryId", 3);
                    startActivityForResult(intent, 161);
                }else{
                    AppUtils.showToast("非发起者无法编辑名称");
                }
                break;

            case R.id.btn_1: //分享制作
                // Cases share one switch scope, so the intent declared here is reused by the cases
                // that follow.
                Intent intent = new Intent(this, ShowSharedActivity.class);
                intent.putExtra("url", shareTitle);
                intent.putExtra("cover_url", "http://img.shop.example/" + worksDetail.cover);
                intent.putExtra("title", worksDetail.name);
                intent.putExtra("share_content", "DIY你的专属照片书，用实物传递情感，赶快行动呦！");
                startActivity(intent);
                break;
            case R.id.btn_3: //好友列表
                intent = new Intent(this, SharedPhotoBookActivity.class);
                startActivityForResult(intent, 127);
                break;
            case R.id.btn_2: //申请印刷（制作）
                if (!AppSession.getInstance().isLoggedIn()) {
                    intent = new Intent(this, StartLoginActivity.class);
                    startActivity(intent);
                    return;
                } else {
                    if (excellent) {
                        // For featured works "制作同款" opens the category's display screen, with 3
                        // as the default category.
                        openDisplay(getIntent().getIntExtra("categoryId", 3));
                    } else {
                        // Goes straight to the order when the page count is a multiple of 8 and at
                        // least 24. For example, 24 gives 3 and 0, which orders; 20 gives 2, which
                        // shows the dialog; 28 gives 3 and 4, which shows the dialog; 32 orders.
                        if (worksDetail.pageNum / 8 >= 3 && worksDetail.pageNum % 8 == 0) {
                            intent = new Intent(this, FirmOrderActivity.class);
                            intent.putExtra("categoryId", 3);
                            intent.putExtra("worksId", worksDetail.id);
                            startActivity(intent);
                        } else {
                            if (printWays != null) {
                                AppUtils.showPrintWayDialog(this, worksDetail.pageNum, worksDetail.categoryId, printWays);
                            } else {
                                loadPageList(true);
                            }
                        }
                    }
                }
                break;

            case R.id.image_more: // 右上角设置图标
                // The popup menu comes from the base class; only the first flag depends on this
                // work, through isAuthor.
                showPopupMenu(view,isAuthor(),true,true,true);
                break;

            case R.id.return_button: // 返回
                // Mirrors the back-key handling in onKeyDown, so changes to the returned extras
                // must be made in both places.
                intent = new Intent();
                intent.putExtra("isEdited", edited);
                if (AppFlags.worksChanged) {
                    intent.putExtra("worksId", worksDetail.id);
                    intent.putExtra("name", worksDetail.name);
                    intent.putExtra("cover", worksDetail.cover);
                    setResult(RESULT_OK, intent);
                }else {
                    setResult(RESULT_OK, intent);
                }
                finish();
                break;
        }
    }


}

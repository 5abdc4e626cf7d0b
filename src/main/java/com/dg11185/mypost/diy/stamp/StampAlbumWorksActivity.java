/*
 * Shows one stamp-album works. It reads the works id from the shared BackgroundCategory state,
 * fetches the works detail, fills the cover, name, friend count and a grid of pages, and fetches
 * the works' template in the background. Tapping the grid's leading placeholder starts page
 * creation, and other cells open a preview. The title bar's menu leads to settings, deletion and
 * sharing to WeChat, Weibo or Qzone. Child screens report back through onActivityResult, and on
 * leaving, the id, name and cover go back to the caller only when AppFlags.dataChanged is set.
 */
package com.dg11185.mypost.diy.stamp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppFlags;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.poster.request.DeleteWorksRequest;
import com.dg11185.mypost.poster.request.DeleteWorksResponse;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.mypost.util.WeChatShare;
import com.dg11185.mypost.util.WeiboShare;
import com.dg11185.mypost.diy.BaseWorksActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.SelectSingleFormatActivity;
import com.dg11185.mypost.diy.ShowSharedActivity;
import com.dg11185.mypost.diy.WorksSettingActivity;
import com.dg11185.mypost.diy.adapter.PageImageAdapter;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.user.QqManager;
import com.dg11185.mypost.user.StartLoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示邮册作品详情
 */
public class StampAlbumWorksActivity extends BaseWorksActivity implements View.OnClickListener, IWeiboHandler.Response {

    private ImageView coverView;
    private TextView nameView, friendsText;
    private Button shareButton,orderButton, sharedButton;
    private ImageView moreButton;
    private MyGridView pageGrid;

    /**
     * Created once, on the first tap of the more button, and reused on later taps.
     */
    private PopupWindow settingsPopup = null;
    private View settingsMenuView;

    /**
     * Created once, on the first tap of the share menu entry; the share item handlers dismiss it,
     * so they rely on it having been created first.
     */
    private PopupWindow sharePopup = null;
    private View shareMenuView;

    private PageImageAdapter pageAdapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * Built in bindWorksData from the detail's id and token, so it stays null until the first
     * detail response arrives.
     */
    private String shareUrl = null;

    /**
     * Latest works detail, replaced on every successful load; null before the first response, and
     * many handlers read it, so they assume a load has already succeeded.
     */
    WorksDetailBean worksDetail2;

    /**
     * Copied from BackgroundCategory.worksId in fillShareInfo and used for both the detail and the
     * delete requests.
     */
    private long worksId5;
    /**
     * Set when the launching intent carries a token extra; lets a non-author add pages.
     */
    boolean hasToken = false;
    /**
     * Grid backing list: an optional empty placeholder at index 0, then the album's pages of
     * formatType 3. Reloads clear it before the new detail refills it.
     */
    List<PageBaseBean2> pageList;

    /**
     * Set to 1 just before a Qzone share, so the next onActivityResult goes to the Tencent SDK
     * instead of the request-code switch; reset to 0 once handled.
     */
    private int shareStatus = 0;

    /**
     * Read from the is_excellent_work extra; decides whether the order button is shown at all.
     */
    private boolean isExcellent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stamp_album_works);

        // Must run after setContentView, because it looks up views in that layout and then starts
        // the first detail load.
        fillShareInfo();

        // A non-null saved state means the activity was recreated, so the intent is handed to the
        // Weibo API, which reports a pending share result to onResponse.
        if (savedInstanceState != null) {
            WeiboShare.getInstance().getShareApi().handleWeiboResponse(getIntent(), this); //  当 Activity 被重新初始化时（该 Activity 处于后台时，可能会由于内存不足被杀掉了），需要调用此函数。
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // While a Qzone share is pending, every result goes to the Tencent SDK whatever its
        // request or result code; otherwise only RESULT_OK results are acted on.
        if (shareStatus == 1) {
            Tencent.handleResultData(data, QqManager.getInstance().getQzoneListener());
            shareStatus = 0;
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 134 is the code used when the grid's placeholder opens
                // SelectSingleFormatActivity; clearing first keeps bindWorksData from appending
                // the pages a second time onto the old list.
                case 134:
                    pageList.clear();
                    loadWorksDetail();
                    break;
                case 132: // 修改了邮册封面
                    AppFlags.dataChanged = true;
                    // Redraws from worksDetail2 without a new request, so it shows whatever cover
                    // that object holds now.
                    imageLoader.displayImage("http://img.postcards.example/" + worksDetail2.cover, coverView, displayOptions);
                    break;
                case 161:
                    AppFlags.dataChanged = true;
                    nameView.setText(worksDetail2.name);
                    break;
                case 137: //查看了分享
                    // 137 and 136 come from the shared-list and preview screens; both are reloaded
                    // the same way as 134.
                    pageList.clear();
                    loadWorksDetail();
                    break;
                case 136: //预览了邮册分页
                    pageList.clear();
                    loadWorksDetail();
                    break;
                default:
                    break;
            }
        }
    }

    public void fillShareInfo() {
        // The works to show is taken from the shared BackgroundCategory.worksId, not from
        // the intent.
        worksId5 = BackgroundCategory.worksId;

        TextView title = (TextView) findViewById(R.id.main_title_name);
        title.setText(R.string.worksTemplate_title);


        // The more icon opens the settings popup and is also the anchor it drops down from.
        moreButton =  (ImageView) findViewById(R.id.main_title_more);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setImageResource(R.drawable.ic_more);
        moreButton.setPadding(0,0,0,0);
        moreButton.setOnClickListener(this);

        coverView = (ImageView) findViewById(R.id.iv_background_works_cover);
        nameView = (TextView) findViewById(R.id.tv_background_works_name);
        friendsText = (TextView) findViewById(R.id.tv_background_works_friends);

        shareButton = (Button) findViewById(R.id.btn_background_works_share);

        orderButton = (Button) findViewById(R.id.btn_makepost);
        orderButton.setOnClickListener(this);

        // Non-excellent works have the order button hidden, so its click case only runs for
        // excellent works.
        isExcellent = getIntent().getBooleanExtra("is_excellent_work",false);
        if (isExcellent) {
            orderButton.setText(R.string.order);
        } else {
            orderButton.setVisibility(View.GONE);
        }

        sharedButton = (Button) findViewById(R.id.btn_background_works_shared);
        pageGrid = (MyGridView) findViewById(R.id.grid_background_stamp_album);
        pageGrid.setFocusable(false);

        coverView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        ((LinearLayout.LayoutParams) sharedButton.getLayoutParams()).rightMargin = ScreenMetrics.getInstance(this).dpToPx(2);
        nameView.setOnClickListener(this);
        sharedButton.setOnClickListener(this);

        findViewById(R.id.main_title_back).setOnClickListener(this);

        // The list must exist before loadWorksDetail is called, because the response callback
        // appends to it.
        pageList = new ArrayList<PageBaseBean2>();
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .build();

        // Only the presence of the token extra matters here; its value is not read.
        if (getIntent().getStringExtra("token") != null) {
            hasToken = true;
        }
        imageLoader = ImageLoader.getInstance();
        loadWorksDetail();
    }

    /**
     * Called from each successful detail response after worksDetail2 is set; it fills the header
     * views, then rebuilds the grid adapter and its click listener from scratch.
     */
    public void bindWorksData(){
        // The share link embeds the works id and token from the detail and is rebuilt on every
        // load.
        shareUrl =  "http://api.postcards.example/html5/share.html"
                + "?worksId=" + worksDetail2.id
                + "&token=" + worksDetail2.token;
        AppUtils.logDebug(shareUrl);
        imageLoader.displayImage("http://img.postcards.example/" + worksDetail2.cover, coverView, displayOptions);

        nameView.setText(worksDetail2.name);

        if (isAuthor()) {                // 是作者
            // Shows userNum minus one, so a userNum of 4 displays 3.
            friendsText.setText("已有" + (worksDetail2.userNum - 1) + "名好友加入");
            friendsText.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }

        // Authors and token holders get an empty PageBaseBean2 at index 0, which the grid listener
        // handles as the add-page cell.
        if (isAuthor() || hasToken) {
            pageList.add(0, new PageBaseBean2());
        }

        // Only pages whose formatType is 3 reach the grid, so grid positions can differ from
        // positions in worksDetail2.pages; that is why the preview index is looked up with
        // indexOf.
        for (int i = 0; i < worksDetail2.pages.size(); i ++) {
            switch (worksDetail2.pages.get(i).formatType) {
                case 3:
                    pageList.add(worksDetail2.pages.get(i));
                    break;
            }
        }

        pageAdapter = new PageImageAdapter(this, pageList);
        pageGrid.setAdapter(pageAdapter);
        pageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add-page branch needs both a row id of 0 from the adapter and a worksId of 0
                // on the clicked bean; every other cell opens the preview.
                if (id == 0 && pageList.get(position).worksId == 0) {
                    if (isAuthor() || hasToken) {
                        // Adding is refused once pageNum equals maxPage; with maxPage 10 and
                        // pageNum 10 the toast shows and nothing starts.
                        if (worksDetail2.pageNum == worksDetail2.maxPage) {
                            AppUtils.showToast("无法添加，请设置最大可编辑数");
                            return;
                        }
                        // A non-author who already has a page in this works is stopped here.
                        if (!canMakePage()) {
                            AppUtils.showToast("已经制作过邮册,不能制作了！");
                            return;
                        }
                        Intent intent = new Intent(StampAlbumWorksActivity.this, SelectSingleFormatActivity.class);
                        intent.putExtra("categoryId", 5);
                        // The result arrives as request code 134, which clears the grid and
                        // reloads the detail.
                        startActivityForResult(intent, 134);
                    } else {
                        AppUtils.showToast("非口令进入用户无法参与作品制作");
                    }
                } else {
                    Intent intent = new Intent(StampAlbumWorksActivity.this, StampPreviewActivity.class);
                    // The preview receives the page's position in the album pages.
                    intent.putExtra("index", worksDetail2.pages.indexOf(pageList.get(position)));
                    startActivityForResult(intent, 136);
                }
            }
        });
    }

    /**
     * Each successful response replaces worksDetail2, rebinds the screen and refetches the
     * template; an error only shows a toast.
     */
    public void loadWorksDetail() {
        GetWorksDetailRequest worksDetailRequest = new GetWorksDetailRequest(worksId5);
        worksDetailRequest.setListener(new ResponseListener<WorksDetailResponse>() {
            @Override
            public void onSuccess(WorksDetailResponse response) {
                // The detail is also stored in BackgroundCategory.worksDetail so other
                // screens of this works can read it.
                worksDetail2 = response.detail;
                BackgroundCategory.worksDetail = worksDetail2;
                bindWorksData();
                // templateId from the detail fetches the template into
                // BackgroundCategory.template. A failure is ignored, and the previous
                // template stays in place.
                placeOrder(worksDetail2.templateId);
            }

            @Override
            public void onError(String message) {
                AppUtils.showToast("获取详情失败");
            }
        });
        RequestSender.send(worksDetailRequest);
    }



    @Override
    public void deleteWorks() {
        DeleteWorksRequest deleteRequest = new DeleteWorksRequest(worksId5);
        deleteRequest.setListener(new ResponseListener<DeleteWorksResponse>() {
            @Override
            public void onSuccess(DeleteWorksResponse response) {
                if (response.status.equals("SUCCESS")) {
                    Intent intent = new Intent();
                    intent.putExtra("worksId", worksDetail2.id);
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
        RequestSender.send(deleteRequest);
    }

    /**
     * Its only effect is on the shared BackgroundCategory.template; this activity never reads that
     * field itself.
     */
    private void placeOrder(long categoryId_) {
        TemplateDetailRequest templateRequest = new TemplateDetailRequest(categoryId_);
        templateRequest.setListener(new ResponseListener<TemplateDetailResponse>() {
            @Override
            public void onSuccess(TemplateDetailResponse response) {
                BackgroundCategory.template = response.template;
            }

            @Override
            public void onError(String message) {
            }
        });
        RequestSender.send(templateRequest);
    }

    public boolean isAuthor() {
        // The session user id is a string, so authorId is turned into its decimal text before
        // comparing. When no user is logged in, the check stops before getUser is called.
        return AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals(worksDetail2.authorId + "");
    }

    /**
     * Reached only after isAuthor() or hasToken has passed. The author may always add pages;
     * anyone else is refused once any page, of any formatType, carries their user id.
     */
    public boolean canMakePage() {
        if (AppSession.getInstance().getUser().getUserId().equals(worksDetail2.authorId + ""))
        {
            return true;
        } else {
            for (int i = 0; i < worksDetail2.pages.size(); i++) {
                if (AppSession.getInstance().getUser().getUserId().equals(worksDetail2.pages.get(i).userId + ""))
                {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key does the same as the title bar back button: the id, name and cover go to the
        // caller only when AppFlags.dataChanged is set, otherwise a bare RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (AppFlags.dataChanged) {
                Intent intent = new Intent();
                intent.putExtra("worksId", worksDetail2.id);
                intent.putExtra("name", worksDetail2.name);
                intent.putExtra("cover", worksDetail2.cover);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_makepost: //邮册作品需求下单
                if (!AppSession.getInstance().isLoggedIn()){
                    startActivity(new Intent(StampAlbumWorksActivity.this, StartLoginActivity.class));
                } else if (isExcellent) {
                    // Opens the category's display screen; the categoryId extra defaults to 5.
                    openDisplay(getIntent().getIntExtra("categoryId",5));
                } else {
                    AppUtils.showToast("邮册作品无法下单");
                }
                break;
            case R.id.iv_background_works_cover: // 修改封面
                // Opens the cover editor in update mode; result code 132 then redraws the cover
                // from worksDetail2.
                intent = new Intent(StampAlbumWorksActivity.this, EditStampAlbumCoverActivity.class);
                intent.putExtra("isUpdate", true);
                startActivityForResult(intent, 132);
                break;
            case R.id.tv_background_works_name:
                // Only the author may rename; the editor gets the current name, tag 2 and category
                // 5, and result code 161 redraws the name.
                if (isAuthor()) {
                    intent = new Intent(StampAlbumWorksActivity.this, EditTextActivity.class);
                    intent.putExtra("name", worksDetail2.name);
                    intent.putExtra("tag", 2);
                    intent.putExtra("categoryId", 5);
                    startActivityForResult(intent, 161);
                } else {
                    AppUtils.showToast("非发起者无法编辑名称");
                }
                break;
            case R.id.btn_background_works_share: // H5页面
                // Needs shareUrl from a completed detail load; the share page gets the link, the
                // cover image, the title and a fixed share text.
                intent = new Intent(StampAlbumWorksActivity.this, ShowSharedActivity.class);
                intent.putExtra("url", shareUrl);
                intent.putExtra("cover_url", "http://img.postcards.example/" + worksDetail2.cover);
                intent.putExtra("title", worksDetail2.name);
                intent.putExtra("share_content", "DIY你的专属明信片/照片书/台历/同学录/相片摆台/写真海报（分享什么作品写什么），用实物传递情感，赶快行动呦！");
                startActivity(intent);
                break;
            case R.id.btn_background_works_shared:
                startActivityForResult(new Intent(StampAlbumWorksActivity.this, SharedStampActivity.class), 137);
                break;
            case R.id.main_title_back: // 返回
                if (AppFlags.dataChanged) {
                    intent = new Intent();
                    intent.putExtra("worksId", worksDetail2.id);
                    intent.putExtra("name", worksDetail2.name);
                    intent.putExtra("cover", worksDetail2.cover);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;

            case R.id.main_title_more:
                settingsMenuView = LayoutInflater.from(this).inflate(R.layout.dialog_menu_background_works, null);
                settingsMenuView.findViewById(R.id.tv_menu_works_settings).setOnClickListener(this);
                settingsMenuView.findViewById(R.id.tv_menu_works_share).setOnClickListener(this);
                settingsMenuView.findViewById(R.id.tv_menu_works_finish).setOnClickListener(this);

                // Non-authors see only the share entry of this menu.
                if (!isAuthor()) {
                    // 非作者，没有作品设置和结束作品制作按钮
                    settingsMenuView.findViewById(R.id.tv_menu_works_settings).setVisibility(View.GONE);
                    settingsMenuView.findViewById(R.id.tv_menu_works_finish).setVisibility(View.GONE);
                }

                // 初始化popupWindow
                if (settingsPopup == null) {
                    settingsPopup = new PopupWindow(settingsMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    settingsPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                settingsPopup.showAsDropDown(moreButton, 0, 0);
                break;
            case R.id.tv_menu_works_settings:
                intent = new Intent(StampAlbumWorksActivity.this, WorksSettingActivity.class);
                // Started without a request code, so returning from settings causes no reload
                // here.
                intent.putExtra("categoryId",5);
                startActivity(intent);

                break;
            case R.id.tv_menu_works_share:
                // Sharing needs a logged-in user; otherwise the login screen opens and no popup is
                // shown.
                if (!AppSession.getInstance().isLoggedIn()){
                    startActivity(new Intent(StampAlbumWorksActivity.this, StartLoginActivity.class));
                } else {
                    shareMenuView = LayoutInflater.from(this).inflate(R.layout.dialog_menu_share_album, null);
                    shareMenuView.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
                    shareMenuView.findViewById(R.id.tv_share_friends).setOnClickListener(this);
                    shareMenuView.findViewById(R.id.tv_share_qq).setOnClickListener(this);
                    shareMenuView.findViewById(R.id.tv_share_weibo).setOnClickListener(this);

                    // 初始化popupWindow
                    if (sharePopup == null) {
                        sharePopup = new PopupWindow(shareMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
                    }
                    // Full-width popup placed at the bottom of the window that holds shareButton.
                    sharePopup.showAtLocation(shareButton, Gravity.BOTTOM, 0, 0);
                }
                break;
            case R.id.tv_menu_works_finish:
                // The finish entry, shown only to the author, deletes the works on the server.
                deleteWorks();
                break;
            case R.id.tv_share_wechat: //分享微信朋友
                // Each share item dismisses the popup first; all targets receive shareUrl, the
                // same title and text, and no thumbnail bitmap.
                sharePopup.dismiss();
                // The last argument picks the WeChat target: false here for a chat, true in the
                // next case for Moments.
                new WeChatShare().shareWebpage(shareUrl, "邮册", "做自己的邮册，邮印象教你怎么做！", (Bitmap)null,false);
                break;
            case R.id.tv_share_friends: //分享微信朋友圈
                sharePopup.dismiss();
                new WeChatShare().shareWebpage(shareUrl, "邮册", "做自己的邮册，邮印象教你怎么做！", (Bitmap)null, true);
                break;
            case R.id.tv_share_weibo: //分享微博
                sharePopup.dismiss();
                WeiboShare.getInstance().shareWithBitmap(this, "邮册", "做自己的邮册，邮印象教你怎么做！", (Bitmap)null, shareUrl);
                break;
            case R.id.tv_share_qq: //分享QQ空间
                sharePopup.dismiss();
                // Marks the Qzone share so that its result, delivered through onActivityResult,
                // reaches the Tencent SDK listener.
                shareStatus = 1;
                QqManager.getInstance().shareToQzone(this, "邮册",
                        "做自己的邮册，邮印象教你怎么做！",
                        shareUrl,
                        null);
                break;
        }
    }


    @Override
    public void onResponse(BaseResponse baseResponse) {
        // Weibo share callback: codes 0, 1 and 2 show success, cancel and failure toasts, the last
        // with the SDK's message; a null response or any other code shows nothing.
        if (baseResponse != null) {
            switch (baseResponse.errCode) {
                case 0:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    Toast.makeText(this, "取消分享", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(this,"分享失败" + " Error Message: " + baseResponse.errMsg, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }

}

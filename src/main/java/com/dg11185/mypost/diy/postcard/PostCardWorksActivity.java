/*
 * Shows one postcard works. It fetches the detail for AppState.worksId, then draws the cover, the
 * name and a grid of page thumbnails. Whether the user is the author, a participant (entered with
 * a token or already owning a page) or a visitor decides the button labels, the blank "add" slot
 * and which actions open. Screens started for a result (rename 161, add page 101, shared list 104,
 * page preview 105) make the works reload or refresh its name. Back returns an "isEdited" flag,
 * plus id, name and cover when AppFlags.nameEdited is set.
 */
package com.dg11185.mypost.diy.postcard;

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
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.poster.request.DeleteWorksRequest;
import com.dg11185.mypost.poster.request.DeleteWorksResponse;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.mypost.diy.BaseWorksActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.FirmOrderActivity;
import com.dg11185.mypost.diy.ShowSharedActivity;
import com.dg11185.mypost.diy.adapter.PageThumbAdapter;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.user.StartLoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 明信片作品界面
 *
 */
@SuppressWarnings("deprecation")
public class PostCardWorksActivity extends BaseWorksActivity implements View.OnClickListener {

    /**
     * Postcard works screen. Loads the works by AppState.worksId and shows the cover, the
     * page grid and actions based on the user's role.
     */
    private ImageView coverView;
    private TextView nameView;

    private MyGridView pageGrid;

    private TextView friendsView;
    private Button shareButton;
    private Button orderButton;
    private ImageView editButton;
    private PageThumbAdapter worksAdapter;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    private Button sharedButton;

    /**
     * Set when the intent carries a "token" extra, or in showWorks when a page in the works
     * belongs to the current user. It unlocks adding pages and ordering as an author.
     */
    boolean participant = false;
    /**
     * Read from the "is_excellent_work" extra. When true, the order button calls openDisplay
     * instead of opening FirmOrderActivity.
     */
    private boolean excellent = false;

    // 是否做了编辑工作
    private boolean edited = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diy_postcard_works);

        // The progress indicator is dismissed in both callbacks of loadWorks.
        showProgress();
        
        // Sets up the views and listeners, then starts the first loadWorks. The request is sent
        // only after the fields it needs are assigned.
        fillShareInfo();

    }

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	/**
     * 接受从activity的回传数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any OK result from a child screen marks the works as edited. That flag is returned
            // under "isEdited" when leaving.
            edited = true;
            switch (requestCode) {
                case 161://重名名
                    // AppFlags.nameEdited is shared state that the back paths read to decide
                    // whether the result carries id, name and cover. The name is re-shown from
                    // worksDetail, not from the returned Intent.
                    AppFlags.nameEdited = true;
                    nameView.setText(worksDetail.name);
                    break;
                case 101://加页
                    // Returning from the template screen after adding a page reloads the works
                    // from the server. The reload rebuilds the grid, including the blank add slot.
                    loadWorks();
                    break;
                case 104:
                    loadWorks();
                    break;
                case 105:
                    loadWorks();//编辑页
                    break;

            }
        }
    }

    /**
     * 初始化View,填充分享页的相关信息
     */
    public void fillShareInfo() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_preview);

        editButton = (ImageView) findViewById(R.id.iv_more);
        editButton.setVisibility(View.VISIBLE);
        editButton.setImageResource(R.drawable.xmltb_btn_settings);
        editButton.setPadding(0,0,0,0);
        editButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        coverView = (ImageView) findViewById(R.id.iv_cover);
        nameView = (TextView) findViewById(R.id.tv_name);
        pageGrid = (MyGridView) findViewById(R.id.gv_pages);
        pageGrid.setFocusable(false);
        // 邀请信息
        friendsView = (TextView) findViewById(R.id.tv_invitation);
        shareButton = (Button) findViewById(R.id.btn_sharing);
        orderButton = (Button) findViewById(R.id.btn_order);
        // 是否为优秀作品
        excellent = getIntent().getBooleanExtra("is_excellent_work", false);
        if (excellent)
            orderButton.setText(R.string.create_same_pattern);
        sharedButton = (Button) findViewById(R.id.btn_show_shared);

        nameView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        sharedButton.setOnClickListener(this);

        //是否通过口令进入
        if (getIntent().getStringExtra("token") != null) {
            participant = true;
            orderButton.setText(R.string.immediately_formed);
        }
        // worksId is a base-class field that both loadWorks and deleteWorks send to the server.
        worksId = AppState.worksId;
        loadWorks();
    }

    /**
     * 显示作品详情
     */
    public void showWorks() {
        //分享链接
        shareTitle = "http://api.cards.example/html5/share.html?worksId=" + worksDetail.id + "&token=" + worksDetail.token;
        // shareTitle holds the share-page link and is passed as the "url" extra by the sharing
        // button. Both share fields are declared in the base class.
        shareUrl = "http://api.cards.example/html5/post-cards.html?id=" + worksDetail.id + "#share";
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory()
                .cacheOnDisc()
                .showImageOnLoading(R.drawable.diy_loading)
                .build();
        imageLoader = ImageLoader.getInstance();
        // The cover is loaded through ImageLoader with memory and disk caching, showing a loading
        // drawable until the image arrives.
        imageLoader.displayImage("http://img.photos.example/" + worksDetail.cover, coverView, imageOptions);
        nameView.setText(worksDetail.name);

        // 当前用户已有页面时视为参与者，直接显示按钮
        if (hasOwnPage()) {
            // Only non-authors are checked, by comparing each page's userId with the logged-in
            // user's id.
            participant = true;
            orderButton.setText(R.string.immediately_formed);
        }
        
        //显示此明信片人数
        if (isAuthor()) {
            // Only the author sees the invitation count and the share button.
            findViewById(R.id.is_Invitation).setVisibility(View.VISIBLE);
            // userNum minus one is shown as the number of friends who joined. For example, a
            // userNum of 4 displays 3.
            friendsView.setText("已有" + (worksDetail.userNum - 1) + "名好友加入");
            orderButton.setText(R.string.immediately_formed);
            friendsView.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);//作者显示邀请人数和分享按钮
        }
        // The back-page flag is copied into shared AppState for the other screens to read.
        AppState.hasBack = worksDetail.hasBack;		//是否有背面
        //作者或者被邀请者，在第一栏添加空白页
        if( isAuthor() || participant ){
        	  // Authors and participants get a blank page at position 0 that acts as the add slot.
        	  // loadWorks fetches a fresh detail each time, so each reload inserts it once into
        	  // the new list.
        	  worksDetail.pages.add(0, new PageBaseBean2());
        }
        //动态修改宽度
        int width = (ScreenMetrics.getInstance(this).getScreenWidth() - ScreenMetrics.getInstance(this).dpToPx(10) * 3) / 3;
        // Three columns with three 10 dp gaps are fitted to the screen width. For example, if
        // dpToPx(10) returns 30, a 1080 px screen gives (1080 − 90) / 3 = 330 px per cell.
        worksAdapter = new PageThumbAdapter(this, worksDetail.pages, width, 1);
        pageGrid.setAdapter(worksAdapter);

        pageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A positive row id opens the preview at that id. Id 0 opens the preview only when
                // the page there has a non-zero worksId. Otherwise the tap is treated as the add
                // slot.
                if ( (id > 0 || (id == 0 && worksDetail.pages.get(position).worksId != 0 ) ) ) {//编辑
                    //进入编辑的预览页
                    Intent intent = new Intent(PostCardWorksActivity.this, PostcardPreviewActivity.class);
                    intent.putExtra("index", (int) id);
                    intent.putExtra("isAuthor", isAuthor());
                    startActivityForResult(intent, 105);

                } else {// 添加模板 (worksId = 0)
                    // Visitors without a token or an own page cannot add pages.
                    if (!isAuthor() && !participant) {
                        AppUtils.showToast("非口令进入用户无法参与作品制作");
                        return;
                    }
                    //达到最大页数
                    if (worksDetail.pageNum == worksDetail.maxPage) {
                        // When pageNum has reached maxPage, only a toast is shown and the template
                        // screen is not opened.
                        AppUtils.showToast("无法添加，请设置最大可编辑数");

                    }
                    // 判断是否显示添加
                    else if (canAddPage()) {
                        // 进入模板选择界面
                        Intent intent = new Intent(PostCardWorksActivity.this, PostcardTemplateActivity.class);
                        // The template screen is told it is adding a page. Its OK result arrives
                        // as request 101 and triggers a reload.
                        intent.putExtra("add_page", true);
                        startActivityForResult(intent, 101);
                    } else {
                        AppUtils.showToast("已经制作过明信片,不能制作了！");
                    }
                }
            }
        });
    }


    /**
     *从服务器获取作品信息，并显示在控件上
     */
    public void loadWorks() {
        // Fetches the detail for worksId. On success the detail replaces worksDetail and the
        // screen is rebuilt through showWorks.
        GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
        request.setListener(new ResponseListener<WorksDetailResponse>() {
            @Override
            public void onSuccess(WorksDetailResponse response) {
                // The detail is stored in AppState.worksDetail as well, so other screens read the
                // same object.
                worksDetail = response.detail;
                // The same detail object is also published in AppState.worksDetail for other
                // screens.
                AppState.worksDetail = worksDetail;
                showWorks();
                dismissProgress();
            }

            @Override
            public void onError(String errorMsg) {
                // On error a toast is shown and the progress is dismissed, leaving the previous
                // worksDetail as it was.
                AppUtils.showToast("获取详情失败");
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
                // Only a status of exactly "SUCCESS" counts as deleted. Any other status, or a
                // request error, shows the same failure toast.
                if (response.status.equals("SUCCESS")) {
                    Intent it = new Intent();
                    it.putExtra("worksId", worksDetail.id);
                    // The custom result code 272, with the works id, tells the caller this works
                    // was deleted.
                    setResult(272, it);
                    finish();
                } else {
                    AppUtils.showToast("删除异常");
                }
            }

            @Override
            public void onError(String errorMsg) {
                AppUtils.showToast("删除异常");
            }
        });
        RequestSender.send(request);
    }

    /**
     * 捕捉返回键按钮参数
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key builds the same result as the on-screen back button before
        // finishing.
        if (keyCode == event.KEYCODE_BACK) {
            Intent it = new Intent();
            it.putExtra("isEdited", edited);
            // The id, name and cover are added only when the shared rename flag is set.
            if (AppFlags.nameEdited) {
                it.putExtra("worksId", worksDetail.id);
                it.putExtra("name", worksDetail.name);
                it.putExtra("cover", worksDetail.cover);
                setResult(RESULT_OK, it);
            } else {
                setResult(RESULT_OK, it);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	public boolean isAuthor() {
	
		// False when nobody is logged in, because the && stops before getUser is called. Otherwise
		// the user id string is compared with authorId turned into a string.
		return  AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals(worksDetail.authorId + "");
	}


	public boolean canAddPage() {
		// As shown, this always returns true, so the template screen opens whenever the page-count
		// check in onItemClick passes.
		return true;
	}

    /**
     * 页面中所有按钮的点击事件
     */
    @Override
    public void onClick(View v) {
        // The base class gets every click first, before this switch handles its own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_cover:
                // This skips the add slot. If page 0 has worksId 0, the preview opens at index 1.
                int index =  worksDetail.pages.get(0).worksId != 0 ? 0 : 1;//若第一栏为添加，则到下一个预览页
                Intent i = new Intent(this, PostcardPreviewActivity.class);
                i.putExtra("index", (int)index);
                i.putExtra("isAuthor", isAuthor());
                startActivityForResult(i, 105);
                break;
            case R.id.tv_name://修改名称
                if (isAuthor()) {
                    Intent intent = new Intent(this, EditTextActivity.class);
                    intent.putExtra("name", worksDetail.name);
                    intent.putExtra("tag", 2);
                    intent.putExtra("categoryId", 1);
                    startActivityForResult(intent, 161);
                } else {
                    AppUtils.showToast("非发起者无法编辑名称");
                }
                break;
            case R.id.btn_order:
                if (!AppSession.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(this, StartLoginActivity.class);
                    startActivity(intent);
                } else {
                    //精美推荐
                    if (excellent) {
                        // For a recommended works, openDisplay gets the intent's "categoryId", or
                        // 1 when the extra is absent.
                        this.openDisplay(this.getIntent().getIntExtra("categoryId", 1));
                    } else {
                        Intent intent = new Intent(this, FirmOrderActivity.class);
                        //发起者或者受邀者进入
                        if (isAuthor() || participant)
                            intent.putExtra("isAuthor", true);
                        else    //非邀请口令进入
                            intent.putExtra("isAuthor", false);
                        // FirmOrderActivity gets "isAuthor" true for authors and participants,
                        // false for other visitors, and always category 1.
                        intent.putExtra("categoryId", 1);
                        intent.putExtra("worksId", worksDetail.id);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btn_sharing:
                Intent it = new Intent(this, ShowSharedActivity.class);
                // The "url" extra is shareTitle, the share link built in showWorks.
                it.putExtra("url", shareTitle);
                it.putExtra("cover_url", "http://img.photos.example/" + worksDetail.cover);
                it.putExtra("title", worksDetail.name);
                it.putExtra("share_content", "DIY你的专属明信片，用实物传递情感，赶快行动呦！");
                startActivity(it);
                break;
            // The settings popup gets isAuthor and three true flags, and its handling is in the
            // base class.
            case R.id.iv_more://工具条
                // 跳转至设置弹出条
                showPopupMenu(v, isAuthor(), true, true, true);
                break;
            case R.id.btn_back://返回

                Intent res_it = new Intent();
                res_it.putExtra("isEdited", edited);
                // Builds the same result as onKeyDown: "isEdited" always, plus id, name and cover
                // only after a rename.
                if (AppFlags.nameEdited) {
                    res_it.putExtra("worksId", worksDetail.id);
                    res_it.putExtra("name", worksDetail.name);
                    res_it.putExtra("cover", worksDetail.cover);
                    setResult(RESULT_OK, res_it);
                } else {
                    setResult(RESULT_OK, res_it);
                }
                finish();
                break;
            case R.id.btn_show_shared:
                Intent shared_intent = new Intent(this, SharedPostCardActivity.class);
                // The "flag" extra is true for authors and participants.
                if (isAuthor() || participant) {
                    shared_intent.putExtra("flag", true);
                } else {
                    shared_intent.putExtra("flag", false);
                }
                // Returning OK from the shared list triggers a reload.
                startActivityForResult(shared_intent, 104);
                break;
        }
    }

    private boolean hasOwnPage() {
    	boolean hasOwn = false;
        // The author is never counted here. As soon as one page's userId matches the logged-in
        // user, the loop returns true.
        if (!isAuthor()) {
            for (int i = 0; i < worksDetail.pages.size(); i++) {
                if (AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals(worksDetail.pages.get(i).userId + ""))
                    return true;
            }
        }
        return hasOwn;
    }

}

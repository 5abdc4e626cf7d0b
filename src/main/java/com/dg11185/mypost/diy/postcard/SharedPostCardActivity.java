/*
 * Previews a postcard work in a JavaScript-bridged web page and lets its author delete cards and
 * save the work back to the server. onCreate takes the work either from AppState.worksDetail or,
 * when is_excellent_work is set, from a detail request. initWebView then turns its pages into a
 * PreviewPostCardWorksOpition that is sent to the page as JSON. Delete requests from the page
 * arrive through the bridge, are posted to messageHandler, and remove the same card from both
 * previewOption and worksDetail before the preview is sent again. Saving runs saveWork and then
 * uploadCover, in that order, and finishes with RESULT_OK.
 */
package com.dg11185.mypost.diy.postcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.lang.text.util.StringUtil;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.poster.request.UpdateWorksInfoRequest;
import com.dg11185.mypost.poster.request.UpdateWorksInfoResponse;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.bean.EditBackBean;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.EditUserInfoBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PreviewPostCardWorksOpition;
import com.dg11185.mypost.diy.bean.WebViewEditOpition;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

public class SharedPostCardActivity extends BaseActivity implements View.OnClickListener {

    private BridgeWebView webView;
    private TextView actionButton;
    /**
     * 精品作品标识
     */
    private boolean isExcellentWork;
    boolean firstPageDeleted = false;

    /**
     * The work being shown; its pages list is indexed from 0 and has startPage more entries than
     * previewOption has cards.
     */
    WorksDetailBean worksDetail;
    PreviewPostCardWorksOpition previewOption;
    /**
     * Offset from card index to page index: 1 when the intent's boolean "flag" is true, so page 0
     * gets no card, otherwise 0. Assigned in buildPreviewOptions.
     */
    private int startPage=0;

    /**
     * Runs deletions posted by the bridge handler. A Handler created in a field initializer binds
     * to the thread that constructs the activity, so the card and page lists are changed on that
     * thread rather than inside the bridge callback.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A missing key gives -1, which the range check below rejects.
                    int i = msg.getData().getInt("postcardIndex", -1);

                    // Ignores the message if the preview is not built yet or the index has no
                    // matching card or page; with startPage 1 and 4 pages there are 3 cards, so
                    // only 0 to 2 pass.
                    if (previewOption == null || worksDetail == null || i < 0
                            || i >= previewOption.getPostCards().size()
                            || i + startPage >= worksDetail.pages.size()) {
                        return;
                    }

                    // Set before the two-page check, so it becomes true even when that check then
                    // stops the removal.
                    if(i == 0){
                        firstPageDeleted = true;
                    }

                    // Deletion never takes a work below two pages, which keeps pages.get(1)
                    // present for saveWork and uploadCover.
                    if(worksDetail.pages.size() == 2){
                        AppUtils.showToast("最后一页不能删除!");
                        return;
                    }
                    // Both lists shrink together so card i keeps matching page i + startPage for
                    // later deletes and for saveWork.
                    previewOption.getPostCards().remove(i);
                    worksDetail.pages.remove(i + startPage);
                    // Index given to the redrawn page: deleting card 0 sets 1, deleting card 3
                    // sets 3.
                    if (i == 0) {
                        previewOption.setShowIndex(i + 1);
                    } else {
                        previewOption.setShowIndex(i);
                    }
                    sendPreview();
                    break;
                default:

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_post_card);
        // When this is true the work is fetched by AppState.worksId and the web view is set up in
        // that request's success callback; otherwise the work is available at once from AppState.
        isExcellentWork = getIntent().getBooleanExtra("is_excellent_work", false);
        if (isExcellentWork) {
            showProgress();
            loadWorkDetail(AppState.worksId);
        } else {
            // Must run before initViews, because the author check there reads
            // worksDetail.authorId.
            worksDetail = new WorksDetailBean(AppState.worksDetail);
        }
        initViews();
    }

    public void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.my_works_action_bar_title);
        tvTitle.setText(R.string.preview_postcard);

        actionButton = (TextView) findViewById(R.id.shared_post_card_action_bar_more);
        // onClick branches on this button's label text, so the label set here also acts as the
        // screen's mode.
        if (isExcellentWork) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.use_this_template);
            actionButton.setOnClickListener(this);
        } else {
            // Shows the edit label only when the logged-in user's id string equals the author id
            // written as a decimal string; otherwise the button is left as the layout defines it.
            if (AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals("" + worksDetail.authorId)) {
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("编辑");
                actionButton.setOnClickListener(this);
            }
        }
        findViewById(R.id.my_works_return).setOnClickListener(this);

        webView = (BridgeWebView) findViewById(R.id.shared_post_card_webview);
        // For the is_excellent_work path this call happens in loadWorkDetail's success callback
        // instead, once worksDetail exists.
        if (!isExcellentWork) {
            initWebView();
        }
    }

    public void loadWorkDetail(long worksId) {

        GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
        request.setListener(new ResponseListener<WorksDetailResponse>() {
            @Override
            public void onSuccess(WorksDetailResponse result) {
                // The fetched detail also replaces AppState.worksDetail, so the shared state and
                // this screen hold the same object.
                worksDetail = result.detail;
                AppState.worksDetail = worksDetail;
                initWebView();
                dismissProgress();
            }

            @Override
            public void onError(String msg) {
                // On failure initWebView is never called, so the page is not loaded.
                AppUtils.showToast("获取详情失败");
                dismissProgress();
            }
        });

        RequestSender.send(request);
    }

    public void initWebView() {
        // Each call builds a fresh option from the whole work, so the page receives the complete
        // card list every time.
        previewOption = new PreviewPostCardWorksOpition();
        previewOption.setEditMode(false);
        buildPreviewOptions();
        previewOption.setShowIndex(1);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.loadUrl("http://api.postcards.example/html5/post-cards.html");
        // The page reports a delete as JSON with an integer postcardIndex; malformed JSON, a null
        // object or a missing key are dropped without a reply, and a valid index goes to
        // messageHandler as message 1.
        webView.registerHandler("nt_postCardDel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                Integer postcardIndex;
                try {
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if (jsonObject == null) {
                        return;
                    }
                    postcardIndex = jsonObject.getInteger("postcardIndex");
                } catch (com.alibaba.fastjson.JSONException | NumberFormatException e) {
                    return;
                }
                if (postcardIndex == null) {
                    return;
                }
                Message m = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("postcardIndex", postcardIndex);
                m.what = 1;
                m.setData(bundle);
                messageHandler.sendMessage(m);
            }
        });
        sendPreview();
    }

    public void buildPreviewOptions(){
        List<WebViewEditOpition> options=new ArrayList<>();
        boolean isPoster = getIntent().getBooleanExtra("flag", false);
        startPage = isPoster?1:0;
        AppUtils.logDebug(startPage + "   " + worksDetail.pages.size());
        // Card k comes from page k + startPage, the same mapping messageHandler uses when it
        // removes page i + startPage.
        for (int i=startPage;i<worksDetail.pages.size();i++){
            WebViewEditOpition opition=new WebViewEditOpition();
            opition.setEditMode(false);
            opition.setShowSide("front");
            // Flipping to the back side is offered only when hasBack is exactly 1.
            if(worksDetail.hasBack == 1) {
                opition.setShowFlip(true);
            }else{
                opition.setShowFlip(false);
            }
            opition.setShowDel(false);
            opition.setStyle(worksDetail.pages.get(i).style);
            EditFrontBean editFrontBean=new EditFrontBean();
            editFrontBean.setPics(worksDetail.pages.get(i).pics);
            editFrontBean.setTexts(new ArrayList<>());
            opition.setFront(editFrontBean);

            EditBackBean editBackBean=new EditBackBean();
            // field2 holds the handwriting image path; the literal text "null" is treated the same
            // as a missing value.
            if (worksDetail.pages.get(i).field2 != null && !worksDetail.pages.get(i).field2.equals("null")) {
                editBackBean.setHandwritingPic(worksDetail.pages.get(i).field2);
            }
            if(worksDetail.pages.get(i).field1 != null) {
                editBackBean.setPostNum(worksDetail.pages.get(i).field1);
            }
            // The receiver is attached before field3 and field5 are read, because both are written
            // through getReceiver().
            editBackBean.setReceiver(new EditUserInfoBean());
            if(worksDetail.pages.get(i).field3 != null) {
                editBackBean.getReceiver().setName(""+worksDetail.pages.get(i).field3);
            }
            if (worksDetail.pages.get(i).field4 != null && !worksDetail.pages.get(i).field4.equals("null")) {
                // field4 is a JSON object string whose adressPostmark and postmark keys hold paths
                // relative to the image host; the host prefix is added so the page can load them,
                // and an empty value is skipped.
                JSONObject json = JSONObject.parseObject(worksDetail.pages.get(i).field4);
                if (json != null && json.containsKey("adressPostmark") && !StringUtil.isEmpty(json.getString("adressPostmark"))) {
                    editBackBean.setAddressPostmark("http://img.photos.example/" + json.getString("adressPostmark"));
                }
                if (json != null && json.containsKey("postmark") && !StringUtil.isEmpty(json.getString("postmark"))) {
                    editBackBean.setPostmark("http://img.photos.example/" + json.getString("postmark"));
                }
            }
            if(worksDetail.pages.get(i).field5 != null){
                editBackBean.getReceiver().setAddress(""+worksDetail.pages.get(i).field5);
            }
            opition.setBack(editBackBean);
            options.add(opition);
        }
        previewOption.setPostCards(options);
    }

    /**
     * Serialises the whole previewOption with fastjson and passes it to the page's
     * js_PostCardsPreview handler; the page's reply is only logged.
     */
    final void sendPreview() {
        webView.callHandler("js_PostCardsPreview",
                JSON.toJSONString(previewOption),
                new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        AppUtils.logDebug(data);
                    }
                });
    }

    public void saveWork() {

        WorksBaseBean worksBean = new WorksBaseBean();
        worksBean.setId(worksDetail.id);
        worksBean.setName(worksDetail.name);
        worksBean.setUserId(worksDetail.authorId);
        worksBean.setPagesEffect(worksDetail.pagesEffect);
        worksBean.setCategoryId(worksDetail.categoryId);
        worksBean.setSizeId(worksDetail.sizeId);
        worksBean.setCover(worksDetail.cover);
        worksBean.setDescription(worksDetail.description);
        worksBean.setUserNum(worksDetail.userNum);

        //封装作品页数
        List<PageBaseBean2> pages = new ArrayList<>();
        // Pages are sent from index 1 whatever startPage is, so page 0 is never included. Every
        // page but the last gets its list index as orderNum and the last gets worksDetail.maxPage;
        // with 4 pages, indexes 1 and 2 get 1 and 2, and index 3 gets maxPage.
        for (int i = 1; i < worksDetail.pages.size(); i++) {
            PageBaseBean2 pageBaseBean = new PageBaseBean2();
            pageBaseBean.formatId = worksDetail.pages.get(i).formatId;
            if (i != worksDetail.pages.size() - 1) {
                pageBaseBean.orderNum = i;
            } else {
                pageBaseBean.orderNum = worksDetail.maxPage;
            }
            pageBaseBean.formatType = worksDetail.pages.get(i).formatType;
            pageBaseBean.cover = worksDetail.pages.get(i).cover;
            pageBaseBean.style = worksDetail.pages.get(i).style;
            pageBaseBean.pics = worksDetail.pages.get(i).pics;
            pageBaseBean.texts = worksDetail.pages.get(i).texts;
            // The session user id is parsed with new Long, so a non-numeric id throws
            // NumberFormatException here.
            pageBaseBean.userId = new Long(AppSession.getInstance().getUser().getUserId());
            pageBaseBean.userName = AppSession.getInstance().getUser().getUserName();
            // As in the preview, a field2 of "null" is not copied.
            if (worksDetail.pages.get(i).field2 != null && !worksDetail.pages.get(i).field2.equals("null")) {
                pageBaseBean.field2 = worksDetail.pages.get(i).field2;
            }
            if(worksDetail.pages.get(i).field3 != null) {
                pageBaseBean.field3 = worksDetail.pages.get(i).field3;
            }
            if(worksDetail.pages.get(i).field4 != null){
                pageBaseBean.field4 = worksDetail.pages.get(i).field4;
            }
            if(worksDetail.pages.get(i).field1 != null){
                pageBaseBean.field1 = worksDetail.pages.get(i).field1;
            }
            if(worksDetail.pages.get(i).field5 != null){
                pageBaseBean.field5 = worksDetail.pages.get(i).field5;
            }
            pages.add(pageBaseBean);
        }
        worksBean.setPages(pages);

        // image paths are sent relative to the image host
        SaveWorksRequest request = new SaveWorksRequest(JSON.toJSONString(worksBean).replace("http://img.photos.example/", ""));
        request.setListener(new ResponseListener<SaveWorksResponse>() {
            @Override
            public void onSuccess(SaveWorksResponse result) {
                // uploadCover reads the id from AppState, so it must be stored before that call.
                AppState.worksId = result.worksId;

                AppUtils.logDebug("保存作品成功");

                uploadCover();
            }

            @Override
            public void onError(String msg) {
                AppUtils.showToast("上传错误");
            }
        });
        RequestSender.send(request);
    }

    public void uploadCover(){

        UpdateWorksInfoRequest request = new UpdateWorksInfoRequest(AppState.worksId);
        // Uses the cover of page 1, the first page saveWork sends, with the host prefix removed.
        request.addParam("cover", worksDetail.pages.get(1).cover.replace("http://img.photos.example/", ""), false);
        request.setListener(new ResponseListener<UpdateWorksInfoResponse>() {
            @Override
            public void onSuccess(UpdateWorksInfoResponse result) {
                // Only status SUCCESS closes the screen with RESULT_OK; otherwise the server's
                // result text is shown and the screen stays open.
                if(result.status.equals("SUCCESS")){
                    setResult(RESULT_OK);
                    finish();
                } else {
                    AppUtils.showToast("" + result.result);
                }
            }

            @Override
            public void onError(String msg) {
                AppUtils.showToast("修改错误");
            }
        });

        RequestSender.send(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_works_return:
                finish();
                break;
            case R.id.shared_post_card_action_bar_more:
                // The edit label switches the button to the done label, turns on the delete
                // control of every card while leaving edit mode off, and redraws the preview.
                if (actionButton.getText().toString().equals("编辑")) {
                    actionButton.setText("完成");
                    previewOption.setEditMode(false);
                    for (WebViewEditOpition item : previewOption.getPostCards()) {
                        item.setShowDel(true);
                    }
                    sendPreview();
                } else if (actionButton.getText().toString().equals(getResources().getString(R.string.use_this_template))) {
                    // Opens the DIY screen for category 1 under request code 103.
                    Intent intent = new Intent(SharedPostCardActivity.this, DiyDisplayActivity.class);
                    intent.putExtra("categoryId", 1);
                    startActivityForResult(intent, 103);
                } else {
                    // Reached for any other label, which is the done label set above, so pressing
                    // the button a second time saves the work.
                    saveWork();
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(int flag) {
    }
}

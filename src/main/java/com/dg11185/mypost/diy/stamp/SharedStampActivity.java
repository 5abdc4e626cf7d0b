/*
 * Previews a saved stamp album work inside a JS-bridge WebView, building the preview options from
 * the shared BackgroundCategory.worksDetail. Only the work's author sees an action button. The
 * first tap switches the page into edit mode with page deletion turned on, and the second tap
 * uploads the work with SaveWorksRequest. Delete events from the page arrive through the bridge
 * and are passed to a Handler. The Handler removes the page from both previewOpition and
 * worksDetail.pages, then sends the whole preview again. Those two structures must stay aligned,
 * because one index from the page is applied to both.
 */
package com.dg11185.mypost.diy.stamp;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PreviewWorksOpition;
import com.dg11185.mypost.diy.bean.WebViewEditOpition2;
import com.dg11185.mypost.diy.bean.WebViewEditOpition5;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

public class SharedStampActivity extends Activity implements View.OnClickListener{

    private TextView actionText;

    private BridgeWebView webView;
    PreviewWorksOpition previewOpition;
    WorksDetailBean worksDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared);
        initView();
    }

    public void initView() {
        // Every later change (page deletion, saving) acts on this worksDetail field.
        worksDetail = new WorksDetailBean(BackgroundCategory.worksDetail);
        TextView titleText = (TextView) findViewById(R.id.title_name_text);
        titleText.setText(R.string.title_stampalbum_shared);

        actionText = (TextView) findViewById(R.id.right_action_text);
        // The numeric author id is turned into a string for the comparison, e.g. authorId 42
        // becomes "42". The click listener is only attached on a match, so other users can never
        // reach edit or save.
        if (AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals("" + worksDetail.authorId)) {
            actionText.setVisibility(View.VISIBLE);
            // The label also serves as the mode flag in onClick: "编辑" means preview mode, and "完成"
            // means edit mode, where the next tap saves.
            actionText.setText("编辑");
            actionText.setOnClickListener(this);
        }
        findViewById(R.id.back_action_image).setOnClickListener(this);

        webView = (BridgeWebView) findViewById(R.id.shared_webview);
        loadPreview();
    }

    public void loadPreview() {
        previewOpition = new PreviewWorksOpition();
        previewOpition.setEditMode(false);
        previewOpition.setShowDel(false);
        previewOpition.setShowIndex(1);
        previewOpition.setName(worksDetail.name);
        // The cover and personal pages must be filled in before previewOpition is serialized in
        // the callHandler below.
        fillPreviewOptions();
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.loadUrl("https://api.stampapp.example/html5/stampalbum.html");
        // The full options are sent as JSON to the page's js_StampAlbumPreview handler. The
        // callback only logs the reply.
        webView.callHandler("js_StampAlbumPreview", JSON.toJSONString(previewOpition), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                AppUtils.logDebug("调用");
                AppUtils.logDebug(data);
            }
        });
        webView.registerHandler("nt_stampalbumPageChange", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
            }
        });
        // Only the personal page index is pulled from the event JSON. The changes to the lists
        // happen in the Handler, which was created on the main thread when the activity was
        // constructed.
        webView.registerHandler("nt_stampalbumPageDel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                JSONObject json = JSONObject.parseObject(data);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("stampalbumPersonalIndex", json.getInteger("stampalbumPersonalIndex"));
                message.what = 1;
                message.setData(bundle);
                handler.sendMessage(message); // 向Handler发送消息,更新UI
            }
        });

        AppUtils.logDebug(JSON.toJSONString(previewOpition));
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int index = msg.getData().getInt("stampalbumPersonalIndex");
                    // A negative index marks a page that cannot be deleted: a toast is shown and
                    // nothing is removed.
                    if (index < 0) {
                        AppUtils.showToast("该页不能删除");
                        break;
                    }
                    previewOpition.getStampalbumPersonals().remove(index);
                    // Personal index i is removed from pages at i + 1. This matches only while
                    // pages holds one entry before the personal pages, e.g. cover at 0 with
                    // personal pages from 1, so personal index 2 removes pages entry 3.
                    worksDetail.pages.remove(index + 1);
                    // Pre-increment makes the shown page one past the removed index, e.g. deleting
                    // personal index 2 sets showIndex to 3.
                    previewOpition.setShowIndex(++index);
                    refreshPreview();
                    break;
            }
        }
    };

    /**
     * Sorts pages by formatType: 1 is the cover front, 4 the cover back, and 3 a personal page.
     * Other types are skipped. Every type 1 and type 4 page writes into one shared option2, so if
     * a type appears more than once the last page wins. Personal pages keep their order in pages.
     */
    public void fillPreviewOptions() {
        AppUtils.logDebug("size" + worksDetail.pages.size());
        List<WebViewEditOpition5> personalList = new ArrayList<WebViewEditOpition5>();
        WebViewEditOpition2 option2 = new WebViewEditOpition2();
        for (int i = 0; i < worksDetail.pages.size(); i++) {
            switch (worksDetail.pages.get(i).formatType) {
                // Only a type 1 page sets the mode, side, flip and style on option2; a type 4 page
                // sets only the back.
                case 1:
                    option2.setEditMode(false);
                    option2.setShowSide("front");
                    option2.setShowFlip(false);
                    option2.setStyle(worksDetail.pages.get(i).style);
                    EditFrontBean front = new EditFrontBean();
                    List<String> fpics = worksDetail.pages.get(i).pics;
                    AppUtils.logDebug(worksDetail.pages.get(i).pics.toString());
                    front.setPics(fpics);
                    front.setTexts(new ArrayList<String>());
                    option2.setFront(front);
                    break;
                case 4:
                    EditFrontBean back = new EditFrontBean();
                    List<String> bpics = worksDetail.pages.get(i).pics;
                    AppUtils.logDebug(worksDetail.pages.get(i).pics.toString());
                    back.setPics(bpics);
                    back.setTexts(new ArrayList<String>());
                    option2.setBack(back);
                    break;
                case 3:
                    WebViewEditOpition5 option5 = new WebViewEditOpition5();
                    option5.setEditMode(false);
                    option5.setStyle(worksDetail.pages.get(i).style);
                    option5.setPics(worksDetail.pages.get(i).pics);
                    personalList.add(option5);
                    break;
            }
        }
        // The cover is set even if no type 1 or type 4 page was found; it is then a bare option2.
        previewOpition.setCover(option2);
        previewOpition.setStampalbumPersonals(personalList);
    }

    /**
     * Resends the entire current option set rather than a delta; used after a deletion and after
     * switching to edit mode.
     */
    final void refreshPreview() {
        webView.callHandler("js_StampAlbumPreview", JSON.toJSONString(previewOpition), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                AppUtils.logDebug("调用");
                AppUtils.logDebug(data);
            }
        });
        AppUtils.logDebug(JSON.toJSONString(previewOpition));
    }

    /**
     * 上传作品
     */
    public void saveWork() {
        WorksBaseBean worksBase = new WorksBaseBean();
        worksBase.setId(worksDetail.id);
        worksBase.setName(worksDetail.name);
        worksBase.setUserId(worksDetail.authorId);
        worksBase.setPagesEffect(worksDetail.pagesEffect);
        worksBase.setCategoryId(worksDetail.categoryId);
        worksBase.setSizeId(worksDetail.sizeId);
        worksBase.setCover(worksDetail.cover);
        worksBase.setDescription(worksDetail.description);
        worksBase.setUserNum(worksDetail.userNum);
        List<PageBaseBean2> pages = new ArrayList<PageBaseBean2>();
        for (int i = 0; i < worksDetail.pages.size(); i++) {
            PageBaseBean2 page = new PageBaseBean2();
            page.formatId = worksDetail.pages.get(i).formatId;
            if (i != worksDetail.pages.size() - 1) {
                // Every page but the last gets its list position as orderNum, and the last gets
                // maxPage, e.g. four pages with maxPage 99 give 0, 1, 2, 99.
                page.orderNum = i;
            } else {
                page.orderNum = worksDetail.maxPage;
            }
            page.formatType = worksDetail.pages.get(i).formatType;
            page.style = worksDetail.pages.get(i).style;
            page.pics = worksDetail.pages.get(i).pics;
            page.texts = worksDetail.pages.get(i).texts;
            // The session user id string is parsed as a long, so a non-numeric id throws
            // NumberFormatException and no request is sent.
            page.userId = new Long(AppSession.getInstance().getUser().getUserId());
            page.userName = AppSession.getInstance().getUser().getUserName();
            // field2 is also skipped when it holds the literal text "null". The other extra fields
            // are only checked for a real null.
            if (worksDetail.pages.get(i).field2 != null && !worksDetail.pages.get(i).field2.equals("null")) {
                page.field2 = worksDetail.pages.get(i).field2;
            }
            if (worksDetail.pages.get(i).field3 != null) {
                page.field3 = worksDetail.pages.get(i).field3;
            }
            if (worksDetail.pages.get(i).field1 != null) {
                page.field1 = worksDetail.pages.get(i).field1;
            }
            if (worksDetail.pages.get(i).field5 != null) {
                page.field5 = worksDetail.pages.get(i).field5;
            }
            pages.add(page);
        }
        worksBase.setPages(pages);
        // 保存作品
        AppUtils.logDebug("" + JSON.toJSONString(worksBase));
        // The image host prefix (the one PageBaseBean2 adds) is stripped from every string in the
        // JSON, so only relative image paths are sent.
        SaveWorksRequest request = new SaveWorksRequest(JSON.toJSONString(worksBase).replace("http://img.photos.example/", ""));
        request.setListener(new ResponseListener<SaveWorksResponse>() {
            @Override
            public void onSuccess(SaveWorksResponse response) {
                // The id returned by the server goes into the shared static field, then RESULT_OK
                // is returned to the caller.
                BackgroundCategory.worksId = response.worksId;
                AppUtils.logDebug("保存作品成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String error) {
                // The screen stays in edit mode with the label "完成", so tapping the action again
                // retries the upload.
                AppUtils.showToast("上传错误");
            }
        });
        RequestSender.send(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_action_image:
                finish();
                break;
            case R.id.right_action_text:
                // Reads the mode from the label text set in initView; saving is only reachable
                // after a first tap has switched to "完成".
                if (actionText.getText().toString().equals("编辑")) {
                    actionText.setText("完成");
                    previewOpition.setEditMode(true);
                    previewOpition.setShowDel(true);
                    refreshPreview();
                } else {
                    saveWork();
                }
                break;
        }
    }
}

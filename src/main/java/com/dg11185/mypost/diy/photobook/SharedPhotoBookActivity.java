/*
 * Previews a stored photobook in a BridgeWebView and lets the book's author delete personal pages
 * and save. With the "is_excellent_work" extra, it fetches the works detail for DataCache.worksId
 * and builds the preview once that arrives. Otherwise it wraps DataCache.worksDetail at once and
 * previews it straight away. showPreview turns worksDetail.pages into a PreviewWorksOpition and
 * sends it as JSON to the page. Page-delete events come back through the bridge, are posted to
 * messageHandler, and remove the page from both the preview list and worksDetail.pages. saveWorks
 * rebuilds those pages and uploads them; on success it stores the returned id and finishes with
 * RESULT_OK.
 */
package com.dg11185.mypost.diy.photobook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PreviewWorksOpition;
import com.dg11185.mypost.diy.bean.WebViewEditOpition2;
import com.dg11185.mypost.diy.bean.WebViewEditOpition5;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

public class SharedPhotoBookActivity extends BaseActivity implements View.OnClickListener {

    private TextView rightButton;

    private BridgeWebView webView;

    /**
     * Its pages list feeds both the preview and the save. Deletions change this list directly, so
     * a later save sends the reduced page set.
     */
    WorksDetailBean worksDetail;
    /**
     * Null until showPreview runs. Edit mode and page deletion change this object and then resend
     * it to the page.
     */
    PreviewWorksOpition previewOption;

    /**
     * Chooses how the detail is loaded, which label the right button gets, and whether the preview
     * starts at once or waits for the request.
     */
    private boolean excellentWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_photobook_preview);
        webView = (BridgeWebView) findViewById(R.id.web_view);
        excellentWork = getIntent().getBooleanExtra("is_excellent_work", false);
        if (excellentWork) {
            showProgress();
            // The progress indicator is dismissed in both the success and the error callback.
            requestWorksDetail(DataCache.worksId);
        } else {
            worksDetail = new WorksDetailBean(DataCache.worksDetail);
        }
        initViews();
    }

    @Override
    public void onPermissionGranted(int netWorkType) {

    }

    public void initViews() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.photobook);

        // The right button only has its visibility and listener set in two cases: an excellent
        // work, or a logged-in user who is the author.
        rightButton = (TextView) findViewById(R.id.right_button);
        if (excellentWork) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(R.string.edit_worswell);
            rightButton.setOnClickListener(this);
        } else if (AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getUserId().equals("" + worksDetail.authorId)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("编辑");
            rightButton.setOnClickListener(this);
        }
        findViewById(R.id.back_button).setOnClickListener(this);
        // In the excellent path worksDetail is still null here, so the preview is left for
        // requestWorksDetail's success callback.
        if (!excellentWork) {
            showPreview();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_button:
                // The button's text works as its state. "编辑" switches to "完成" and turns on edit
                // mode and page deletion. The next tap, showing "完成", falls through to the else
                // branch and saves.
                if (rightButton.getText().toString().equals("编辑")) {
                    rightButton.setText("完成");
                    previewOption.setEditMode(true);
                    previewOption.setShowDel(true);
                    refreshPreview();
                } else if (rightButton.getText().toString().equals(getResources().getString(R.string.edit_worswell))) {
                    // Opens DiyDisplayActivity with categoryId 3, for a result with request code
                    // 123.
                    Intent explosionZoneIntent = new Intent(this, DiyDisplayActivity.class);
                    explosionZoneIntent.putExtra("categoryId",3);
                    startActivityForResult(explosionZoneIntent, 123);
                } else {
                    saveWorks();
                }
                break;
            case R.id.back_button:
                finish();
                break;
        }
    }

    public void requestWorksDetail(long worksId) {
        GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
        request.setListener(new ResponseListener<WorksDetailResponse>() {
            @Override
            public void onSuccess(WorksDetailResponse response) {
                worksDetail = response.detail;
                // The fetched detail is cached and the preview is built before the progress
                // indicator is dismissed.
                DataCache.worksDetail = worksDetail;
                showPreview();
                dismissProgress();
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showToast("获取详情失败");
                dismissProgress();
            }
        });
        RequestSender.send(request);
    }

    /**
     * Builds a new preview option on every call. It starts read-only, without delete controls,
     * showing index 1.
     */
    public void showPreview() {
        previewOption = new PreviewWorksOpition();
        previewOption.setEditMode(false);
        previewOption.setShowDel(false);
        previewOption.setName(worksDetail.name);
        previewOption.setShowIndex(1);
        fillPreviewPages();
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.loadUrl("https://service.photobook.example/html5/photobook.html");
        refreshPreview();
        // Page changes are only logged, while page deletions go through messageHandler.
        webView.registerHandler("nt_photobookPageChange", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
            }
        });
        webView.registerHandler("nt_photobookPageDel", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                // The delete event's JSON must hold an integer photobookPersonalIndex. It travels
                // to messageHandler in a Message with what = 1.
                com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(data);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("photobookPersonalIndex", jsonObject.getInteger("photobookPersonalIndex"));
                message.what = 1;
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        });
        AppUtils.logDebug(JSON.toJSONString(previewOption));
    }

    /**
     * Sorts pages by formatType: 1 fills the cover front, 3 adds a personal page, 4 fills the
     * cover back, and other types are skipped. All pages share one cover object, so a later type-1
     * or type-4 page overwrites an earlier one. The picture lists are passed on as the same list
     * objects.
     */
    public void fillPreviewPages() {
        List<WebViewEditOpition5> photobookPersonals = new ArrayList<WebViewEditOpition5>();
        WebViewEditOpition2 cover = new WebViewEditOpition2();
        for (int i = 0; i < worksDetail.pages.size(); i++) {
            switch (worksDetail.pages.get(i).formatType) {
                case 1://封面
                    cover.setEditMode(false);
                    cover.setShowSide("front");
                    cover.setShowFlip(false);
                    cover.setStyle(worksDetail.pages.get(i).style);
                    EditFrontBean front = new EditFrontBean();
                    List<String> picsUrl = worksDetail.pages.get(i).pics;
                    AppUtils.logDebug(worksDetail.pages.get(i).pics.toString());
                    front.setPics(picsUrl);
                    // Text lists are sent empty, so cover texts are not shown in the preview.
                    front.setTexts(new ArrayList<>());
                    cover.setFront(front);
                    break;
                case 3://个人版式
                    WebViewEditOpition5 photobookPersonal = new WebViewEditOpition5();
                    photobookPersonal.setEditMode(false);
                    photobookPersonal.setStyle(worksDetail.pages.get(i).style);
                    photobookPersonal.setPics(worksDetail.pages.get(i).pics);
                    photobookPersonals.add(photobookPersonal);
                    break;
                case 4:
                    EditFrontBean back = new EditFrontBean();
                    List<String> picsUrlBack = worksDetail.pages.get(i).pics;
                    AppUtils.logDebug(worksDetail.pages.get(i).pics.toString());
                    back.setPics(picsUrlBack);
                    back.setTexts(new ArrayList<>());
                    cover.setBack(back);
                    break;

            }
        }
        // The cover is set even when no type-1 or type-4 page exists; it then carries only the
        // defaults it was created with.
        previewOption.setCover(cover);
        previewOption.setPhotobookPersonals(photobookPersonals);
    }

    final void refreshPreview() {
        // Sends the whole option object each time. The page's reply is only logged.
        webView.callHandler("js_PhotoBookPreview", JSON.toJSONString(previewOption),
                new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        AppUtils.logDebug(data);
                    }
                });
        AppUtils.logDebug(JSON.toJSONString(previewOption));
    }

    /**
     * Created on the thread that builds the activity, so deletions change the lists on that
     * thread's looper rather than in the bridge callback.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int index = msg.getData().getInt("photobookPersonalIndex");
                    // Personal index i is taken to be pages index i + 1, with the cover first.
                    // Example: 3 personal pages in a 5-page book (cover, 3 personal, back). Index
                    // 2 removes pages[3]; index 3 fails the first check and shows a toast.
                    if (index < 0 || index >= previewOption.getPhotobookPersonals().size()
                            || index + 1 >= worksDetail.pages.size()) {
                        AppUtils.showToast("该页不能删除");
                        return;
                    }
                    previewOption.getPhotobookPersonals().remove(index);
                    worksDetail.pages.remove(index + 1);
                    // Moves the preview to the position of the removed page before resending it.
                    previewOption.setShowIndex(index + 1);
                    refreshPreview();
                    break;
            }
        }
    };

    public void saveWorks() {
        WorksBaseBean works = new WorksBaseBean();
        works.setId(worksDetail.id);
        works.setName(worksDetail.name);
        works.setUserId(worksDetail.authorId);
        works.setPagesEffect(worksDetail.pagesEffect);
        works.setCategoryId(worksDetail.categoryId);
        works.setSizeId(worksDetail.sizeId);
        works.setCover(worksDetail.cover);
        works.setDescription(worksDetail.description);
        works.setUserNum(worksDetail.userNum);
        List<PageBaseBean2> pages = new ArrayList<PageBaseBean2>();
        // Each entry in worksDetail.pages becomes one PageBaseBean2, in list order.
        for (int i = 0; i < worksDetail.pages.size(); i++) {
            PageBaseBean2 page = new PageBaseBean2();
            page.formatId = worksDetail.pages.get(i).formatId;
            // Pages are numbered by position, except the last one. With 5 pages the order numbers
            // are 0, 1, 2, 3 and then worksDetail.maxPage.
            if (i != worksDetail.pages.size() - 1)
                page.orderNum = i;
            else page.orderNum = worksDetail.maxPage;
            page.formatType = worksDetail.pages.get(i).formatType;
            page.cover = worksDetail.pages.get(i).cover;
            page.style = worksDetail.pages.get(i).style;
            page.pics = worksDetail.pages.get(i).pics;
            page.texts = worksDetail.pages.get(i).texts;
            // Each page is stamped with the logged-in user's id and name, not the stored authorId.
            // The id string must parse as a long.
            page.userId = new Long(AppSession.getInstance().getUser().getUserId());
            page.userName = AppSession.getInstance().getUser().getUserName();
            // field2 is copied only when it is neither null nor the text "null"; otherwise the
            // page keeps its default.
            if(worksDetail.pages.get(i).field2!=null&&!worksDetail.pages.get(i).field2.equals("null")){
                page.field2 = worksDetail.pages.get(i).field2;
            }
            if (worksDetail.pages.get(i).field3 != null)
                page.field3 = worksDetail.pages.get(i).field3;
            if (worksDetail.pages.get(i).field1 != null)
                page.field1 = worksDetail.pages.get(i).field1;
            if (worksDetail.pages.get(i).field5 != null)
                page.field5 = worksDetail.pages.get(i).field5;
            pages.add(page);
        }
        works.setPages(pages);
        AppUtils.logDebug("" + JSON.toJSONString(works));
        // The image host prefix (the one PageBaseBean2 adds) is removed from the whole JSON, so
        // stored picture paths are sent as relative paths.
        SaveWorksRequest saveRequest = new SaveWorksRequest(JSON.toJSONString(works).replace("http://img.photos.example/", ""));
        saveRequest.setListener(new ResponseListener<SaveWorksResponse>() {
            @Override
            public void onSuccess(SaveWorksResponse response) {
                // Stores the id the server returns so other screens can use the saved works.
                DataCache.worksId = response.worksId;
                AppUtils.logDebug("保存作品成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                // On error the activity stays open in its current mode, so the user can tap save
                // again.
                AppUtils.showToast("上传错误");
            }
        });
        RequestSender.send(saveRequest);
    }
}

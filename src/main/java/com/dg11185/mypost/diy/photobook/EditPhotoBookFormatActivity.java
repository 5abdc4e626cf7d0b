/*
 * Edits or previews one inner page of a photo book in a bridged web view, then saves it in three
 * steps: upload replaced images, upload a screenshot as the cover, then save the page JSON.
 * initPage takes the page from the shared works when an "index" extra is present, and otherwise
 * loads a format by id. onFormatLoaded builds a new page if needed, fills the working pics list
 * and calls showEditor. A tap on an image frame posts message 1, which leads through permission,
 * picker and cropper back into pics and picPaths. Saving runs uploadPictures, startCapture,
 * message 65536, uploadImage with index -101, onCoverUploaded, savePage and onPageSaved in that
 * order, and subclasses replace the layout, URL, handler names, option and save hooks through the
 * protected methods.
 */
package com.dg11185.mypost.diy.photobook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.imagepicker.MultiImageSelectorActivity;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.bean.FormatDetailBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.RatioBean;
import com.dg11185.mypost.diy.bean.WebViewEditOpition5;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.poster.request.FormatDetailRequest;
import com.dg11185.mypost.poster.request.FormatDetailResponse;
import com.dg11185.mypost.poster.request.UploadImgRequest;
import com.dg11185.mypost.poster.request.UploadImgResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ImageUtil;
import com.dg11185.mypost.works.request.SavePageRequest;
import com.dg11185.mypost.works.request.SavePageResponse;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 照片书内页编辑：extra "id"（版式 id）新建一页；extra "index" 则预览 worksDetail.pages 中的那一页，
 * 作者或页面的制作者可以换图。保存：上传换过的图片，截图上传作为页面封面，再保存页面，返回 RESULT_OK。
 * 邮册、台历的内页和各封面编辑（含同学录封面）沿用这一流程，只换网页、共享数据和保存方式。
 */
public class EditPhotoBookFormatActivity extends BaseActivity implements View.OnClickListener {

    // 图片地址前缀：版式与页面解析时加上，保存时去掉
    protected static final String IMG_HOST = "http://img.photos.example/";

    protected BridgeWebView webView;
    protected TextView saveButton;
    protected PageBaseBean2 page;           // 正在编辑的页面
    protected List<String> pics;            // 编辑中的图片，保存时才放回页面，未保存的修改不影响共享数据
    protected List<RatioBean> ratioList;    // 各图片框的宽高比
    private HashMap<Integer, String> picPaths = new HashMap<>();   // 换过图的图片框 -> 裁剪后的本地图片
    /**
     * Image frame the user last tapped. The bridge message sets it, and both crop and the crop
     * result read it, so it must stay unchanged from tap to crop result.
     */
    protected int picIndex;
    /**
     * Successful frame uploads in the current save. uploadPictures resets it to zero, and
     * uploadImage compares it with picPaths.size() to tell when every replaced image is on the
     * server.
     */
    int uploadedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        ((TextView) findViewById(R.id.nav_tvTitle)).setText(getIntent().hasExtra("index") ? R.string.preview : getTitleRes());
        findViewById(R.id.nav_llBack).setOnClickListener(this);
        saveButton = (TextView) findViewById(R.id.nav_tvRight);
        saveButton.setOnClickListener(this);
        webView = (BridgeWebView) findViewById(getWebViewId());
        initPage();
    }

    protected int getLayoutRes() {
        return R.layout.activity_diy_page_editor;
    }

    protected int getWebViewId() {
        return R.id.web_view;
    }

    protected int getTitleRes() {
        return R.string.diy_add_page;
    }

    /**
     * Category passed to AppSession.getAspectRatio to size the screenshot; subclasses return their
     * own.
     */
    protected int getCategoryId() {
        return 3;
    }

    protected WorksDetailBean getWorks() {
        return DataCache.worksDetail;
    }

    protected String getPageUrl() {
        return "http://api.cardshop.example/html5/photobook-personal.html";
    }

    protected String getPreviewHandlerName() {
        return "js_PhotoBookPersonalPreview";
    }

    protected String getEditPicHandlerName() {
        return "nt_photobookPersonalEditPic";
    }

    /**
     * showEditor serializes the result with fastjson and sends it to the page's preview handler.
     * It carries the working pics list, so replacements not yet saved are shown too.
     */
    protected Object buildOption(boolean captureMode, boolean editMode) {
        WebViewEditOpition5 option = new WebViewEditOpition5();
        option.setCaptureMode(captureMode);
        option.setEditMode(editMode);
        option.setStyle(page.style);
        option.setPics(pics);
        return option;
    }

    protected void initPage() {
        // In preview the page object is the one held in the shared works list, so onCoverUploaded
        // writes cover and pics straight into shared data. A missing "id" extra loads format 0.
        if (getIntent().hasExtra("index")) {
            page = getWorks().pages.get(getIntent().getIntExtra("index", 0));
            loadFormat(page.formatId);
        } else {
            loadFormat(getIntent().getLongExtra("id", 0));
        }
    }

    /**
     * 新建的页面都可编辑；预览的页面只有作者（extra "isAuthor" 或作品作者）和页面制作者可编辑
     */
    protected boolean canEdit() {
        // A new page, or an "isAuthor" extra, always allows editing. Otherwise the session user id
        // string is compared with the page and works ids turned into strings; for example "42"
        // matches userId 42L.
        if (!getIntent().hasExtra("index") || getIntent().getBooleanExtra("isAuthor", false)) {
            return true;
        }
        return AppSession.getInstance().isLoggedIn()
                && (AppSession.getInstance().getUser().getUserId().equals("" + page.userId)
                || AppSession.getInstance().getUser().getUserId().equals("" + getWorks().authorId));
    }

    /**
     * The format arrives in onFormatLoaded. On error only a toast is shown and no editor is
     * displayed.
     */
    protected final void loadFormat(long formatId) {
        FormatDetailRequest request = new FormatDetailRequest(formatId);
        request.setListener(new ResponseListener<FormatDetailResponse>() {
            @Override
            public void onSuccess(FormatDetailResponse response) {
                onFormatLoaded(response.detail);
            }

            @Override
            public void onError(String error) {
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    // 版式到达：取图片框比例，新建时按版式生成页面（排在封底前），然后显示
    protected void onFormatLoaded(FormatDetailBean format) {
        ratioList = format.ratioList;
        if (page == null) {
            // With 5 pages already in the works, the new page gets orderNum 4. An empty page list
            // would give -1.
            page = createPage(format, getWorks().pages.size() - 1);
            page.worksId = getWorks().id;
        }
        // An existing working list is kept. Otherwise it starts as a new list holding page.pics,
        // so edits reach page.pics only in onCoverUploaded.
        if (pics == null) {
            pics = new ArrayList<>(page.pics);
        }
        if (canEdit()) {
            saveButton.setVisibility(View.VISIBLE);
        }
        showEditor(false, canEdit());
    }

    /**
     * Copies the format id, type and style, copies picsList into a new list (empty when the format
     * has none), starts with no texts and stamps the current user. The user id string must parse
     * as a long.
     */
    protected PageBaseBean2 createPage(FormatDetailBean format, int orderNum) {
        PageBaseBean2 newPage = new PageBaseBean2();
        newPage.formatId = format.id;
        newPage.formatType = format.formatType;
        newPage.orderNum = orderNum;
        newPage.style = format.style;
        newPage.pics = format.picsList == null ? new ArrayList<String>() : new ArrayList<>(format.picsList);
        newPage.texts = new ArrayList<>();
        newPage.userId = Long.valueOf(AppSession.getInstance().getUser().getUserId());
        newPage.userName = AppSession.getInstance().getUser().getUserName();
        return newPage;
    }

    /**
     * Called for the first display, after each crop (edit mode), and for capture (captureMode
     * true, editMode false). The tap handler is registered on every call, and the URL is loaded
     * only when the web view is not already on it, so later calls just push a new option.
     */
    protected final void showEditor(boolean captureMode, boolean editMode) {
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.registerHandler(getEditPicHandlerName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug(data);
                // 桥接回调不一定在主线程，交给 handler 处理
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // A message such as {"picIndex":2} puts 2 into the bundle as "picIndex".
                bundle.putInt("picIndex", JSONObject.parseObject(data).getInteger("picIndex"));
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        if (webView.getUrl() == null || !webView.getUrl().equalsIgnoreCase(getPageUrl())) {
            webView.loadUrl(getPageUrl());
        }
        String option = JSON.toJSONString(buildOption(captureMode, editMode));
        webView.callHandler(getPreviewHandlerName(), option, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                AppUtils.logDebug(data);
            }
        });
        AppUtils.logDebug(option);
    }

    /**
     * 消息：1 换图，65536 截图，其余交给 onPageMessage
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Stores the tapped frame, then asks for storage permission 1, which leads to
                    // pickPicture.
                    picIndex = msg.getData().getInt("picIndex");
                    checkStoragePermission(1);
                    break;
                case 65536:
                    // 截取网页作为页面封面，缩小一半上传
                    int width = webView.getWidth();
                    // Height follows the category ratio: a width of 1080 and a ratio of 1.5 give
                    // 1620.
                    int height = (int) (width * AppSession.getAspectRatio(getCategoryId()));
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    webView.draw(new Canvas(bitmap));
                    // The bitmap is halved (1080×1620 becomes 540×810) and compressed at quality
                    // 70 into the shared temp photo path.
                    ImageUtil.compressToFile(Bitmap.createScaledBitmap(bitmap, width / 2, height / 2, false),
                            AppStorage.getInstance().getTempPhotoPath(), 70);
                    // -101 is not a frame index. uploadImage sends this result to onCoverUploaded
                    // instead of pics.
                    uploadImage(new File(AppStorage.getInstance().getTempPhotoPath()), -101);
                    break;
                default:
                    onPageMessage(msg);
                    break;
            }
        }
    };

    /**
     * Hook for any message code other than 1 and 65536. It is empty here.
     */
    protected void onPageMessage(Message msg) {
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Code 1 comes from a frame tap, and code 2 from the save button.
        switch (requestCode) {
            case 1:
                pickPicture();
                break;
            case 2:
                uploadPictures();
                break;
        }
    }

    // 选一张图（或拍照），返回后裁剪
    public void pickPicture() {
        // Single selection. The result returns under request code 0.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel leaves everything as it was. Any other result is expected to carry data.
        if (resultCode == Activity.RESULT_CANCELED) return;
        switch (requestCode) {
            case 0:     // 选好图片：按图片框比例裁剪
                crop(new Intent(this, CropImageActivity.class)
                        .putExtra("imagePath", data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT).get(0)));
                break;
            case 2:     // 裁剪后：先以 data URI 显示，保存时再上传
                String path = data.getStringExtra("imagePath");
                // The cropped file is kept for upload. pics gets a base64 data URI so the page can
                // show the image before any upload, and showEditor pushes the updated list.
                picPaths.put(picIndex, path);
                pics.set(picIndex, ImageUtil.toBase64(path, "data:image/jpeg;base64,"));
                webView.clearCache(false);
                showEditor(false, true);
                break;
        }
    }

    // 按所选图片框的比例裁剪，裁剪结果写入以图片框下标编号的临时文件
    protected final void crop(Intent intent) {
        // "size" carries the frame index, while "w" and "h" carry that frame's ratio. The crop
        // returns under request code 2.
        intent.putExtra("size", picIndex);
        intent.putExtra("h", ratioList.get(picIndex).getH());
        intent.putExtra("w", ratioList.get(picIndex).getW());
        startActivityForResult(intent, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_llBack:
                finish();
                break;
            case R.id.nav_tvRight:
                checkStoragePermission(2);
                break;
        }
    }

    /**
     * 上传换过的图片，全部成功后截图
     */
    public void uploadPictures() {
        // With nothing replaced, capture starts at once. Otherwise every file is sent together,
        // and the counter in uploadImage decides when all are done.
        showProgress();
        uploadedCount = 0;
        if (picPaths.size() == 0) {
            startCapture();
            return;
        }
        for (Integer index : picPaths.keySet()) {
            uploadImage(new File(picPaths.get(index)), index);
        }
    }

    final void uploadImage(File file, final int index) {
        UploadImgRequest request = new UploadImgRequest(file);
        request.setListener(new ResponseListener<UploadImgResponse>() {
            @Override
            public void onSuccess(UploadImgResponse response) {
                // A non-SUCCESS status takes the error path: progress is dismissed and a toast is
                // shown.
                if (!"SUCCESS".equals(response.status)) {
                    onError(getString(R.string.diy_save_failed));
                } else if (index == -101) {
                    onCoverUploaded(response.getImgPath());
                } else {
                    // The server path, with IMG_HOST in front, replaces the data URI. For example,
                    // two replaced frames finish when uploadedCount reaches 2; clearing the map
                    // then means a second save uploads nothing again.
                    pics.set(index, IMG_HOST + response.getImgPath());
                    if (++uploadedCount == picPaths.size()) {
                        picPaths.clear();
                        startCapture();
                    }
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    /**
     * 以截图模式重新显示，网页通知 nt_captureReady 后截图
     */
    protected void startCapture() {
        // Registered before the capture display, so the page's ready notice is caught. The message
        // is posted 300 ms later, and handler case 65536 then draws the web view.
        webView.registerHandler("nt_captureReady", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                handler.sendEmptyMessageDelayed(65536, 300);
            }
        });
        showEditor(true, false);
    }

    protected void onCoverUploaded(String cover) {
        // The cover is the bare server path. The working pics become the page's pics only here,
        // after every upload has succeeded.
        page.cover = cover;
        page.pics = pics;
        savePage();
    }

    /**
     * Subclasses may override this to save something other than this page.
     */
    protected void savePage() {
        savePage(page);
    }

    protected final void savePage(final PageBaseBean2 target) {
        // Every IMG_HOST occurrence is removed from the JSON, so IMG_HOST + "a/b.jpg" reaches the
        // server as "a/b.jpg".
        SavePageRequest request = new SavePageRequest(JSON.toJSONString(target).replace(IMG_HOST, ""));
        request.setListener(new ResponseListener<SavePageResponse>() {
            @Override
            public void onSuccess(SavePageResponse response) {
                if ("SUCCESS".equals(response.status)) {
                    onPageSaved(target);
                } else {
                    onError(getString(R.string.diy_save_failed));
                }
            }

            @Override
            public void onError(String error) {
                dismissProgress();
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    /**
     * Default hook: close with RESULT_OK; subclasses can first update their own data.
     */
    protected void onPageSaved(PageBaseBean2 saved) {
        finishSaved();
    }

    protected final void finishSaved() {
        dismissProgress();
        AppUtils.showToast(getString(R.string.diy_save_success));
        // RESULT_OK tells the caller to reload the page data.
        setResult(RESULT_OK);
        finish();
    }
}

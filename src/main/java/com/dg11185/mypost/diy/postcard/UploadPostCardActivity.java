/*
 * Renders each page of a postcard work in an embedded web editor, captures both sides as bitmaps,
 * and writes a two-page PDF per page plus PNG previews shown in a list. After the storage
 * permission is granted, optional bar codes are fetched, the editor loads, and each page is filled
 * and shown. The page's bridge callback records the capture size and notifies the shared lock.
 * captureAndSavePage saves one side, then sends message 2 to render the other side or message 1 to
 * advance, which PageHandler handles on the main thread. When all pages are done, a confirm bar
 * allows paying or uploading, and tapping a preview regenerates only that page.
 */
package com.dg11185.mypost.diy.postcard;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.util.text.common.StringUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.ActivityWithPay;
import com.dg11185.mypost.diy.adapter.PostcardAdapter;
import com.dg11185.mypost.diy.bean.EditBackBean;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.EditUserInfoBean;
import com.dg11185.mypost.diy.bean.OnItemClickedListener;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PostcardPreview;
import com.dg11185.mypost.diy.bean.WebViewEditOpition;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.poster.request.LetterCodeRequest;
import com.dg11185.mypost.poster.request.LetterCodeResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.BarCodeUtil;
import com.dg11185.mypost.util.BitmapUtil;
import com.dg11185.mypost.util.ImageUtil;
import com.dg11185.mypost.util.PdfHelper;
import com.dg11185.ui.Dialog2;
import com.dg11185.ui.DialogBuilder;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CacheWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.zxing.WriterException;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/*
 * 先批量渲染完所有页面, 并截图保存到本地
 */

public class UploadPostCardActivity extends ActivityWithPay
    implements View.OnClickListener, OnItemClickedListener {

    /**
     * Monitor shared with the render thread; notifyCaptureReady signals it when the editor reports
     * a page ready for capture.
     */
    static Object lock = new Object();
    /**
     * Static, so it is shared by every instance of this activity; set in startRenderThread and
     * cleared in onDestroy.
     */
    static boolean running = true;
    /**
     * Holds the preview PNGs and per-page PDFs; clearCacheDir empties this same directory.
     */
    private static final String cacheDir = AppStorage.getInstance().getTempDir();

    /**
     * Kept so PageHandler can restore item clicks after a regeneration finishes.
     */
    OnItemClickedListener itemClickListener;
    RecyclerView previewList;
    PostcardAdapter previewAdapter;
    ArrayList<PostcardPreview> previews; // 做个记录
    /**
     * Created when the back side (sideState 2) is saved and completed when the front side is
     * saved, so the two saves must run in that order.
     */
    private PostcardPreview currentPreview;
    /**
     * True while one tapped page is regenerated; the capture step then replaces that list entry
     * and stops after it instead of advancing.
     */
    boolean replacing;

    private Document pdfDocument; // 用于创建pdf
    Dialog2 dialog4;
    Button confirmButton;
    TextView priceText;
    LinearLayout backLayout;
    RelativeLayout rootLayout; // 底层容器

    WorksDetailBean works = AppState.worksDetail;
    private UploadWaitThread renderThread = null;
    int pageIndex = 0;
    int sideState = 2; // 反面是2, 正面是1, 保存时自减1
    private List<String> tempFiles = new ArrayList<>();

    /**
     * Set while a page is rendered; the bridge callback and captureAndSavePage skip their work
     * when it is false, and resetState clears it.
     */
    boolean capturing = false;

    /**
     * Last encoded bar code image; generateBarCode returns it unchanged when it cannot encode a
     * new one.
     */
    String barCodeImage = ""; // 行包专用

    /**
     * One code per page, read by pageIndex: fetched from the server for print way 102, appended on
     * each fillPage call for 101 and 103.
     */
    List<String> barCodes = new ArrayList<>();

    /**
     * Wait before drawing the web view; raised to 1000 ms when a single page is regenerated and
     * not lowered again.
     */
    private long captureDelay = 300;

    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * Created during construction on the main thread, so its messages and posted runnables run
     * there.
     */
    Handler handler = new PageHandler(this);

    BridgeWebView webView;
    private WebViewEditOpition editOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_post_card);
        findViewById(R.id.button_return).setOnClickListener(this);
        ((TextView)findViewById(R.id.text_title)).setText(R.string.preview_upload);

        works = new WorksDetailBean(AppState.worksDetail);
        // A first page without a formatId is removed, so it is never rendered; pages must hold at
        // least one entry here.
        if (works.pages.get(0).formatId == null) {
            works.pages.remove(0);
        }

        itemClickListener = this;
        worksId = works.id;
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        initDialog();
        initBackLayout();
        initRootLayout();
        initPriceText();
        initPreviewList();

        // Started once here; a Thread object cannot be started a second time.
        startRenderThread();
        View viewCapture = findViewById(R.id.container_capture);
        // The capture container is at least 1080 x 1920 px minus the status bar, e.g. a 720 x 1280
        // screen still gets 1080 x (1920 - status bar).
        int width = metrics.widthPixels<1080? 1080 : metrics.widthPixels;
        int height = metrics.heightPixels<1920? 1920 : metrics.heightPixels;
        ViewGroup.LayoutParams params = viewCapture.getLayoutParams();
        params.width = width;
        params.height = height - getStatusBarHeight();
        viewCapture.setLayoutParams(params);

        View container = findViewById(R.id.main_container); // 用于显示webview的容器
        params = container.getLayoutParams();
        params.width = metrics.widthPixels;
        params.height = metrics.heightPixels - getStatusBarHeight(); // 去掉状态栏
        container.setLayoutParams(params);

        checkStoragePermission(); // 先检查权限, 再开始上传
    }

    private void initDialog() {
        // Built once; the positive button re-runs the permission check, the negative one closes
        // the activity.
        if (dialog4 == null) {
            dialog4 = new DialogBuilder(context).setIcon(R.drawable.trash_digg)
                    .setTitle(getString(R.string.permission_storage))
                    .setPositiveButton(R.string.set_permission, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkStoragePermission();
                            dialog4.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.later_to_set, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }).create();
        }
    }

    private void initRootLayout() {
        rootLayout = (RelativeLayout) findViewById(R.id.container_root);
    }

    private void initBackLayout() {
        backLayout = (LinearLayout) findViewById(R.id.container_back);
        // Starts fully transparent; showSaveButton fades it in.
        backLayout.setAlpha(0.0f);
    }

    private void initPriceText() {
        priceText = (TextView) findViewById(R.id.text_price);
        // A missing orderPrice extra shows 0.0 here, while showSaveButton reads the same extra
        // with a -1 default to decide whether to show the bar.
        priceText.setText("总计: ¥" + getIntent().getDoubleExtra("orderPrice", 0.0));
    }

    private void initPreviewList() {
        previewList = (RecyclerView) findViewById(R.id.list_preview);
        previewList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        previews = new ArrayList<>();
        previewAdapter = new PostcardAdapter(this, previews);

        previewList.setAdapter(previewAdapter);
    }

    private void uploadPages() {
        // The request asks for as many codes as pages, e.g. 5 pages send n=5, and loadWebView runs
        // only on success.
        if (printWayId == 102) { // 需要按页数获取页码
            LetterCodeRequest request = new LetterCodeRequest();
            request.addParam("n", String.valueOf(works.pages.size()), true);
            request.setListener(new ResponseListener<LetterCodeResponse>() {
                @Override
                public void onSuccess(LetterCodeResponse data) {
                    barCodes = data.codes;
                    loadWebView();
                }

                @Override
                public void onError(String error) {
                    // 获取失败不能进行之后的操作
                    AppUtils.showToast(error);
                }
            });
            RequestSender.send(request);
        } else {
            loadWebView();
        }
    }

    @Override
    public void onPaySuccess() {
        // Disabled so the upload is not started twice; onPayFailure re-enables it.
        confirmButton.setEnabled(false);
        startUpload(cacheDir, 1);
    }

    @Override
    public void onPayFailure() {
        confirmButton.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Clears the loop flag and interrupts the thread, so a wait or sleep in it ends with
        // InterruptedException, before the PDFs are deleted.
        running = false;
        renderThread.interrupt();
        capturing = false;
        deleteTempFiles();
        super.onDestroy();
    }

    final void loadWebView() {
        editOption = new WebViewEditOpition();
        webView = (BridgeWebView) findViewById(R.id.web_editor);
        webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        CacheWebViewClient client = new CacheWebViewClient(
                webView,
                AppStorage.getInstance().getCacheDir(),
                new String[]{"http://api.postcards.example/html5", "http://img.photos.example/"},
                new String[]{".html"}) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Filling starts only after the editor page has loaded, since renderPage calls a
                // JS handler through the bridge.
                startNextPage();
            }
        };
        webView.setWebViewClient(client);
        // Loads from cache when available, else from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // Called from the editor after it lays out the requested side.
        webView.registerHandler("nt_captureReady", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                AppUtils.logDebug("Start to capture the web view!");
                // 如果不是上一个预览的截图回调, 不通知填充下一页
                if (capturing) {
                    captureWidth = webView.getWidth();
                    // Content height is in CSS pixels; multiplying by the scale gives screen
                    // pixels, e.g. 800 * 1.5 = 1200.
                    captureHeight = (int) (webView.getContentHeight() * webView.getScale());
                    notifyCaptureReady();
                }
            }
        });
        // 加载打印编辑器页面
        webView.loadUrl("http://api.postcards.example/html5/post-card.html");
    }

    // 截图尺寸
    int captureWidth, captureHeight;

    final void notifyCaptureReady() {
        // notify must run while holding the lock's monitor, else IllegalMonitorStateException; it
        // wakes one waiting thread.
        synchronized (lock) {
            lock.notify();
        }
    }

    private void resetState() {
        // Back to the start state: nothing capturing, first page, back side next.
        capturing = false;
        pageIndex = 0;
        sideState = 2;
    }

    private void deleteTempFiles() {
        // tempFiles holds only the PDF paths; preview PNGs stay in cacheDir.
        for (String path : tempFiles) {
            new File(path).delete();
        }
        tempFiles.clear();
    }

    final void startNextPage() {
        // Does nothing once every page has been rendered; PageHandler decides whether to finish
        // instead.
        if (pageIndex < works.pages.size()) {
            renderPage(pageIndex);
        }
    }

    /**
     * 在最后的预览界面显示底部确认栏
     */
    final void showSaveButton() {
        previewAdapter.showFooter();
        // The -1 default marks a missing extra.
        if (getIntent().getDoubleExtra("orderPrice", -1) == -1) {
            // 没有订单价时直接上传
            startUpload(cacheDir, 1);
        } else {
            View back = findViewById(R.id.container_back);
            Rect outRect = new Rect();
            // 状态栏高度
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            int statusBarHeight = outRect.top;
            ViewGroup.LayoutParams params = back.getLayoutParams();
            params.width = metrics.widthPixels;
            back.setLayoutParams(params);
            back.setX(0);
            // Places the bar at the bottom of the visible area: y = screen height - bar height -
            // status bar, e.g. 1920 - 150 - 60 = 1710.
            back.setY(metrics.heightPixels - back.getHeight() - statusBarHeight);

            confirmButton = (Button) findViewById(R.id.button_confirm);
            // When state is 1 the button only uploads, matching onClick.
            if (state == 1) {
                confirmButton.setText("上传文件");
            }
            confirmButton.setOnClickListener(this);
            ObjectAnimator animator = ObjectAnimator.ofFloat(back, "alpha", 1.0f);
            animator.setDuration(300);
            animator.start();
            previewAdapter.setOnItemClickedListener(this); // 允许被点击

            webView.setVisibility(View.INVISIBLE);
            // Clears capturing, so a late bridge callback is ignored, and sets pageIndex back to
            // 0.
            resetState();
        }
    }

    public int getStatusBarHeight() {

        int statusBarHeight = 0;
        // Looks up the system dimen by name; returns 0 when the resource does not exist.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    // 先渲染页面, 后绘制
    private void renderPage(int index) {
        pageIndex = index;
        // Set before asking the editor to render, so its ready callback is accepted.
        capturing = true;
        fillPage(works.pages.get(pageIndex));
        // The back side is requested first because fillPage sets showSide to back; the front
        // follows through message 2.
        webView.callHandler("js_PostCardPreview",
                JSON.toJSONString(editOption),
                new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.i("ss", data);
                    }
                });
    }

    // 正面
    final void renderBackSide() {
        AppUtils.logDebug("下一张图片");
        // Keeps the options fillPage set for this page and only switches the side, so the next
        // capture takes the front.
        editOption.setShowSide("front");
        webView.callHandler("js_PostCardPreview",
                JSON.toJSONString(editOption),
                new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        AppUtils.logDebug(data);
                    }
                });
    }

    public void fillPage(PageBaseBean2 pageBean) {
        // The same editOption object is refilled for every page.
        editOption.setCaptureMode(true);
        editOption.setEditMode(false);
        // 反面生成图先预览反面, 再预览正面, 之后打包为 pdf
        editOption.setShowSide("back");

        if (AppState.hasBack == 1) {
            editOption.setShowFlip(true);
        } else {
            editOption.setShowFlip(false);
        }
        editOption.setStyle(pageBean.style);
        // 填充正面内容
        EditFrontBean front = new EditFrontBean();
        front.setPics(pageBean.pics);
        front.setTexts(new ArrayList<>());
        editOption.setFront(front);
        // 填充背面内容, 需要判断某些字段是否存在
        EditBackBean back = new EditBackBean();
        back.setReceiver(new EditUserInfoBean()); // 收件人信息先设置, 不然不能填信息
        // Each optional field is skipped when null or when it holds the literal text "null".
        if (pageBean.field2 != null && !pageBean.field2.equals("null")) {
            back.setHandwritingPic(pageBean.field2);
        }
        if (pageBean.field1 != null && !pageBean.field1.equals("null")) {
            back.setPostNum(pageBean.field1);
        }
        if (pageBean.field3 != null && !pageBean.field3.equals("null")) {
            back.getReceiver().setName(pageBean.field3);
        }
        // 邮戳
        if (pageBean.field4 != null && !pageBean.field4.equals("null")) {
            // field4 is a JSON object; each postmark name gets the image host prefix only if its
            // key exists and is not blank.
            JSONObject postmapkJson = JSONObject.parseObject(pageBean.field4);

            if (postmapkJson.containsKey("adressPostmark") && !StringUtil.isBlank(postmapkJson.getString("adressPostmark"))) {
                back.setAddressPostmark("http://img.photos.example/" + postmapkJson.getString("adressPostmark"));
            }

            if (postmapkJson.containsKey("postmark") && !StringUtil.isBlank(postmapkJson.getString("postmark"))) {
                back.setPostmark("http://img.photos.example/" + postmapkJson.getString("postmark"));
            }
        }

        if (pageBean.field5 != null && !pageBean.field5.equals("null")) {
            back.getReceiver().setAddress("" + pageBean.field5);
        }
        // A code is appended on every call and the one at pageIndex is used, so on a first pass
        // each page appends and then reads its own entry.
        if (printWayId == 101 || printWayId == 103) {
            // 先生成防串包码
            barCodes.add(generateBarCodeNum());
            back.setBarCodeNum(barCodes.get(pageIndex));
        } else if (printWayId == 102) { // 生成条形码
            // pageIndex must fall within the fetched list for a new image to be made.
            back.setBarCode(generateBarCode(barCodes.get(pageIndex)));
        }
        editOption.setBack(back);
    }

    private String generateBarCodeNum() {
        // orderId padded to 10 digits, the 1-based count of PDFs made so far padded to 3, and one
        // random digit 0-8, e.g. order 42 with no PDFs yet gives "No.0000000042-001" plus a digit
        // such as 7.
        return "No." + String.format("%010d", orderId) + "-"
                + String.format("%03d", tempFiles.size() + 1) + String.valueOf(new Random().nextInt(9));
    }

    private String generateBarCode(String barCode) {
        try {
            AppUtils.logDebug("开始生成条形码:" + barCode);
            // 将条形码图片转换为 base64 字符串
            if (pageIndex < barCodes.size()) {
                barCodeImage = ImageUtil.toBase64(BarCodeUtil.encode(this, barCode, 617, 142, 0), "data:image/jpeg;base64,");
                AppUtils.logDebug("完成生成条形码");
            }
        } catch (WriterException e) {
            // On an encoding error the previous image is returned as well.
            e.printStackTrace();
        }
        return barCodeImage;
    }

    private void startRenderThread() {
        // Set before the thread starts; a Thread can be started only once, so this must not run
        // twice for the same thread.
        running = true;
        if (renderThread == null) {
            renderThread = new UploadWaitThread(this);
        }
        renderThread.start();
    }

    final void captureAndSavePage() {
        try {
            // Gives the web view time before drawing: 300 ms normally, 1000 ms when regenerating.
            Thread.sleep(captureDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // capturing may have been cleared meanwhile by showSaveButton or onDestroy, in which case
        // nothing is drawn.
        if (capturing) {
            // RGB_565 uses 2 bytes per pixel, e.g. 1080 x 1920 takes about 4 MB.
            Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);
            // 切掉底部空白部分
            bitmap = BitmapUtil.cropBitmap(bitmap,
                    0,
                    0,
                    (int) captureWidth,
                    // 按单个明信片的宽高比例截取
                    (int) (captureWidth * AppSession.getAspectRatio(1)));
            // 对齐比例
            float targetWidth = 419.5208f;
            float targetHeight = 283.46f;
            // rate ends as the larger of the two scale factors, e.g. a 1000 x 700 bitmap gives
            // 0.4195 by width and 0.4049 by height, so 0.4195 is kept.
            float rate = targetWidth / bitmap.getWidth();
            if (!(rate > targetHeight / bitmap.getHeight())) {
                rate = targetHeight / bitmap.getHeight();
            }

            // 保存回本地
            savePreviewImage(bitmap);
            if (sideState == 2) { // 生成反面
                // The PDF name includes the page's code, so barCodes needs an entry at pageIndex
                // here for every print way.
                String pdfPath = cacheDir + works.pages.get(pageIndex).id + "_" + barCodes.get(pageIndex) + ".pdf";
                // Page size is the target image size plus the 5.6692 offset on each side: 419.5208
                // + 2 * 5.6692 = 430.8592 and 283.46 + 2 * 5.6692 = 294.7984.
                pdfDocument = PdfHelper.createDocument(pdfPath, new Rectangle(430.8592f, 294.7984f));

                PdfHelper.addImage(pdfDocument, bitmap, rate * 100, rate * 100, 5.6692f, 5.6692f, false); // 偏移2毫米
                tempFiles.add(pdfPath); // 用完就删

                bitmap.recycle();
                // The document stays open across the message 2 round trip so the front can be
                // added as its second page.
                if (capturing) {
                    // Decremented to 1 before the main thread renders the front, so the next
                    // capture takes the front branch.
                    sideState--;
                    handler.sendEmptyMessage(2); // 中转给 handler 执行渲染
                } else {
                    // Capture stopped after the back was saved: the PDFs are dropped and the state
                    // starts over.
                    deleteTempFiles();
                    resetState();
                }
            } else if (sideState == 1) { // 生成正面
                // The front is added only if the back's document is still open.
                if (pdfDocument.isOpen()) {
                    pdfDocument.newPage();
                    PdfHelper.addImage(pdfDocument, bitmap, rate * 100, rate * 100, 5.6692f, 5.6692f, true); // 偏移2毫米
                    bitmap.recycle();
                }
                if (capturing) {
                    // Closing finishes this page's PDF; the next back side creates a new document.
                    pdfDocument.close();
                    // 如果是其他情况, 就通知渲染下一页了
                    if (!replacing) {
                        handler.sendEmptyMessage(1);
                    } else {
                        capturing = false;
                        // Regeneration ends here: capturing is cleared and message 3 refreshes the
                        // replaced item; savePreviewImage has already sent one message 3 too.
                        handler.sendEmptyMessage(3);
                    }
                } else { // 关闭文档并删除文件
                    pdfDocument.close();
                    deleteTempFiles();
                    resetState();
                }
            }
        }
    }

    private String savePreviewImage(Bitmap bitmap) {
        // Named by page and side, e.g. page 0 gives 0_2.png for the back and 0_1.png for the
        // front, so regenerating a page overwrites its files.
        String path = cacheDir + pageIndex + "_" + sideState + ".png";
        ImageUtil.saveBitmap(bitmap, path);
        if (sideState == 2) {
            currentPreview = new PostcardPreview();
            currentPreview.back = path;
        } else if (sideState == 1) {
            currentPreview.front = path;
            // 在主线程修改列表，适配器在主线程读取
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!replacing) {
                        previews.add(currentPreview);
                    } else {
                        // Replaced in place so the list position still matches pageIndex.
                        previews.remove(pageIndex);
                        previews.add(pageIndex, currentPreview);
                    }
                }
            });
            // Sent after the post above, so the list change is applied before PageHandler notifies
            // the adapter.
            handler.sendEmptyMessage(3);
        }
        return path;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                break;
            case R.id.button_confirm:
                if (state == 1) { // 仅上传文件
                    startUpload(cacheDir, 1);
                } else {
                    submitOrder(orderNum);
                }
                break;
        }
    }

    @Override
    public void onItemClicked(int position) {
        // Longer wait for a single regenerated page.
        captureDelay = 1000;
        replacing = true;
        capturing = true;
        // 允许重新生成某一页
        pageIndex = position;
        sideState = 2;

        previewAdapter.setOnItemClickedListener(null); // 屏蔽重复点击
        // position is 0-based, so tapping the first item shows page 1.
        handlePayResult("正在生成第" + (position + 1) + "页打印预览"); // 显示进度提示

        // The editor page is already loaded, so rendering starts directly without waiting for
        // onPageFinished.
        startNextPage();
    }

    // 没用的图片删除掉
    final void clearCacheDir() {
        // listFiles returns null when the path is not a readable directory; delete fails on
        // non-empty subdirectories.
        File[] cacheFiles = new File(AppStorage.getInstance().getTempDir()).listFiles();
        if (cacheFiles != null) {
            for (File f : cacheFiles) {
                f.delete();
            }
        }
    }

    public void handlePayResult(String msg) {
        // Created once and reused; only its message changes between calls.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPermissionGranted() {
        // 权限请求通过后再去做
        uploadPages();
    }

    @Override
    public void onPermissionDenied() {
        // Avoids showing the dialog again while it is already visible.
        if (!dialog4.isShowing()) {
            dialog4.show();
        }
    }
}

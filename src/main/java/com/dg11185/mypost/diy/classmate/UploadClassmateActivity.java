/*
 * Renders each page of a classmate-book work in a bridged WebView, captures it as a bitmap, and
 * builds print PDFs (a cover spread file and an inner spread file) while filling a grid of preview
 * images. Once storage permission is granted, an order request supplies the project and goods
 * names. showPage then loads the HTML page for the page's formatType, and after loading passes the
 * page data to JavaScript, which answers through nt_captureReady. That callback records the
 * capture size and notifies the shared lock; captureWebPage draws the view, writes the PDF and
 * preview, and in the first pass posts message 1 to advance pageIndex. When the last page is done
 * the bottom bar appears, and tapping a preview re-renders that single page and replaces its image
 * in the PDFs.
 */
package com.dg11185.mypost.diy.classmate;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.ActivityWithPay;
import com.dg11185.mypost.diy.adapter.PageListAdapter;
import com.dg11185.mypost.diy.bean.ClassmateEditOption;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.OnItemClickedListener;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PostcardPreview;
import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.HucaiOrderRequest;
import com.dg11185.mypost.poster.request.HucaiOrderResponse;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.BitmapUtil;
import com.dg11185.mypost.util.ImageUtil;
import com.dg11185.mypost.util.PdfHelper;
import com.dg11185.mypost.util.QrCodeHelper;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.ui.Dialog2;
import com.dg11185.ui.DialogBuilder;
import com.dg11185.ui.GridSpacingDecoration;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CacheWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back and next buttons and as the preview grid's item
 * listener; the payment and permission callbacks below override ActivityWithPay.
 */
public class UploadClassmateActivity extends ActivityWithPay implements View.OnClickListener, OnItemClickedListener {

    /**
     * Static, so it is resolved once per class load; every preview PNG and PDF is written here,
     * and clearCacheDir empties this same directory on destroy.
     */
    private static final String tempDir = AppStorage.getInstance().getTempDir();

    // 编辑界面解析的数据
    WorksDetailBean worksDetail = ClassmateCache.worksDetail;
    /**
     * Read by the cover branch of captureWebPage and by drawPageLabel for transitColor;
     * loadTemplate replaces it once the network reply arrives.
     */
    TemplateBean template = ClassmateCache.template;
    RecyclerView recyclerView;
    /**
     * Each entry is "header" (full-width row), "loading" (placeholder) or the path of a saved
     * preview PNG; savePreview and onItemClicked keep this layout in step with pageIndex.
     */
    ArrayList<String> items;
    private OnItemClickedListener itemClickListener;
    PageListAdapter adapter;
    RelativeLayout rootLayout;
    LinearLayout coverLayout;
    BridgeWebView webView;
    TextView priceText;
    Button nextButton;
    Document pdfDocument;
    private ClassmateEditOption editOption;
    Dialog2 dialog3;

    private UploadWorkerThread captureThread = null;
    /**
     * Static fields shared with the UploadWorkerThread built with this activity; notifyCaptured
     * signals on lock, and onDestroy clears running.
     */
    static boolean running = true;
    static Object lock = new Object();
    /**
     * Written by the nt_captureReady handler just before notifyCaptured and read by captureWebPage
     * to size the bitmap.
     */
    int captureWidth;
    int captureHeight;

    /**
     * Holds only finished PDFs (inner file and final cover); deleteTempFiles removes them when a
     * capture is cancelled or the activity is destroyed.
     */
    private List<String> tempFiles = new ArrayList<>();
    int pageIndex;
    /**
     * Gates both the nt_captureReady callback and captureWebPage; showPage sets it, and
     * showBottomBar and onDestroy clear it.
     */
    boolean capturing = false;
    /**
     * Set once by whichever of the front-cover or first-inner branch runs first, so the cover and
     * inner PDF names share one millisecond prefix.
     */
    private String timestamp = "";
    private PostcardPreview postcardPreview;
    String projectName = "";
    String goodsName = "";
    /**
     * Pause before drawing the WebView; 300 ms in the first pass, raised to 1000 ms by
     * onItemClicked for re-renders.
     */
    private long captureDelay = 300;
    /**
     * 1 and 4 select the cover page (as "front" and "back"), 2 the group page, and 3 the personal
     * page; captureWebPage uses it again to pick the PDF layout.
     */
    private long formatType = 0;
    boolean replacing = false;
    /**
     * Grid position, not page index, of the preview being replaced; onItemClicked converts it to a
     * page index for showPage.
     */
    int changedIndex;
    /**
     * Compared in showPage so the HTML page is reloaded only when the page type changes; otherwise
     * data is sent straight to the loaded page.
     */
    private String currentUrl = "";

    /**
     * coverPdfPath holds the front cover alone, coverTempPath adds the back cover, and
     * coverFinalPath adds the QR code; innerPdfPath collects the inner spreads.
     */
    private String coverPdfPath = "";
    private String innerPdfPath = "";
    private String coverTempPath = "";
    private String coverFinalPath = "";

    private DisplayMetrics metrics = new DisplayMetrics();
    /**
     * JPEG quality for every page image; addCoverLabel passes 100 for the QR code instead.
     */
    private final int jpegQuality = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmate_work_preview);

        // 初始化显示数据
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        startHandlerThread();
        initCoverLayout();
        initPriceText();
        initRootLayout();
        initWebView();
        initDialog();
        itemClickListener = this;
        worksId = worksDetail.id;
        // Loaded asynchronously; the PDF cover background and cover label colour both come from
        // template.transitColor.
        loadTemplate(worksDetail.templateId);

        // 添加点击事件
        findViewById(R.id.rl_back_btn).setOnClickListener(this);

        // 设置标题
        ((TextView) findViewById(R.id.tv_header_title)).setText(R.string.works_preview);

        // 设置最小分辨率
        int width = (metrics.widthPixels < 1080) ? 1080 : metrics.widthPixels;
        int height = (metrics.heightPixels < 1920) ? 1920 : metrics.heightPixels;

        // 设置ScrollView大小
        View scrollView = findViewById(R.id.sv_scroll);
        ViewGroup.LayoutParams scrollParam = scrollView.getLayoutParams();
        scrollParam.width =  width;
        scrollParam.height = height - getStatusBarHeight();
        scrollView.setLayoutParams(scrollParam);

        // 设置RecyclerView容器大小
        View recyclerLayout = findViewById(R.id.rl_recycler);
        ViewGroup.LayoutParams recyclerParam = recyclerLayout.getLayoutParams();
        recyclerParam.width = metrics.widthPixels;
        recyclerParam.height = metrics.heightPixels  - getStatusBarHeight();
        recyclerLayout.setLayoutParams(recyclerParam);

        // Rendering starts from the permission result: onPermissionGranted creates the order or
        // resumes, onPermissionDenied shows dialog3.
        checkStoragePermission();
    }

    /**
     * Built once; the positive button asks for permission again, and the negative button closes
     * the activity because pages cannot be written without storage.
     */
    private void initDialog() {
        if (dialog3 == null) {
            dialog3 = new DialogBuilder(context)
                    .setIcon(R.mipmap.permission_icon)
                    .setMessage(getString(R.string.permission_write_external_storage))
                    .setPositiveButton(R.string.sure, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkStoragePermission();
                            dialog3.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .create();
        }
    }

    private void initCoverLayout() {
        coverLayout = (LinearLayout) findViewById(R.id.ll_cover_contianer);
        // Kept invisible until showBottomBar fades it to alpha 1.
        coverLayout.setAlpha(0);
    }

    private void initPriceText() {
        priceText = (TextView) findViewById(R.id.tv_total_count);
        // A missing orderPrice shows 0 here, while showBottomBar uses a -1 default to detect the
        // same absence.
        priceText.setText("总计: ¥" + getIntent().getDoubleExtra("orderPrice", 0));
    }

    private void initRootLayout() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_root_container);
    }

    /**
     * Called only after the order succeeds, so the grid starts with one header row and one loading
     * cell.
     */
    final void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_page_container);
        GridLayoutManager gridLayout = new GridLayoutManager(this, 2);
        gridLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Two-column grid: a "header" entry fills both columns, so each row holds a header
                // followed by two page previews.
                return (items.get(position).equals("header")) ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayout);
        items = new ArrayList<>();
        items.add("header");
        items.add("loading");
        adapter = new PageListAdapter(this, items, 2, 2,
                AppSession.getAspectRatio(2), worksDetail.pages.size());
        int space1 = ScreenMetrics.getInstance(this).dpToPx(27);
        int space2 = ScreenMetrics.getInstance(this).dpToPx(10);
        int space3 = ScreenMetrics.getInstance(this).dpToPx(10);
        recyclerView.addItemDecoration(new GridSpacingDecoration(space1, space2, space3));
        recyclerView.setAdapter(adapter);
    }

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Stores the reply in both this field and ClassmateCache so other screens see the same
     * template; on error only a toast is shown.
     */
    private void loadTemplate(long id) {
        TemplateDetailRequest request = new TemplateDetailRequest(id);
        request.setListener(new ResponseListener<TemplateDetailResponse>() {
            @Override
            public void onSuccess(TemplateDetailResponse response) {
                template = ClassmateCache.template = response.template;
            }

            @Override
            public void onError(String message) {
                AppUtils.showToast(message);
            }
        });
        RequestSender.send(request);
    }

    private void createOrder() {
        HucaiOrderRequest orderRequest = new HucaiOrderRequest();
        orderRequest.addParam("orderId", orderId, true);
        orderRequest.setListener(new ResponseListener<HucaiOrderResponse>() {
            @Override
            public void onSuccess(HucaiOrderResponse response) {
                // Any status other than "SUCCESS" stops here silently, so no grid is built and no
                // page is rendered.
                if (response.status.equals("SUCCESS")) {
                    projectName = response.orderSn;
                    goodsName = response.productName;
                    initRecyclerView();
                    showPage(pageIndex);
                }
            }

            @Override
            public void onError(String message) {
                AppUtils.showToast(message);
            }
        });
        RequestSender.send(orderRequest);
    }

    @Override
    public void onPaySuccess() {
        nextButton.setEnabled(false);
        startUpload(tempDir, 2);
    }

    @Override
    public void onPayFailure() {
        nextButton.setEnabled(true);
    }

    @Override
    public void onPermissionGranted() {
        // An empty projectName means no order reply has arrived yet; otherwise rendering resumes
        // at the current pageIndex.
        if (projectName.equals("")) {
            createOrder();
        } else {
            showPage(pageIndex);
        }
    }

    @Override
    public void onPermissionDenied() {
        if (!dialog3.isShowing()) {
            dialog3.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing running and interrupting stops the worker; clearing capturing makes any
        // in-flight captureWebPage skip drawing, after which both the tracked PDFs and the whole
        // temp directory are removed.
        running = false;
        captureThread.interrupt();
        capturing = false;
        deleteTempFiles();
        clearCacheDir();
        super.onDestroy();
    }

    private void showPage(int index) {
        capturing = true;
        pageIndex = index;
        formatType = worksDetail.pages.get(pageIndex).formatType;

        // First call for a type: load its HTML and register the capture callback, then
        // onPageFinished calls showPage again, which now takes the else branch and sends the page
        // data.
        if (formatType == 1 || formatType == 4) {
            if (!currentUrl.equals("http://api.alumni.example/html5/alumni-cover.html")) {
                currentUrl = "http://api.alumni.example/html5/alumni-cover.html";
                webView.loadUrl(currentUrl);
                registerCaptureHandler();
            } else {
                // 调用底封面
                String type = (formatType == 1) ? "front" : "back";
                handlePayResult(type);
            }
        } else if (formatType == 2) {
            if (!currentUrl.equals("http://api.alumni.example/html5/alumni-group.html")) {
                currentUrl = "http://api.alumni.example/html5/alumni-group.html";
                webView.loadUrl(currentUrl);
                registerCaptureHandler();
            } else {
                previewGroup();
            }
        } else if (formatType == 3) {
            if (!currentUrl.equals("http://api.alumni.example/html5/alumni-personal.html")) {
                currentUrl = "http://api.alumni.example/html5/alumni-personal.html";
                webView.loadUrl(currentUrl);
                registerCaptureHandler();
            } else {
                previewPersonal();
            }
        }
    }

    /**
     * 调用封面或封底
     *
     * @param type front或back
     */
    private void handlePayResult(String type) {
        // Sends cover data in capture (non-editing) mode; the same pics and texts go into the
        // front or back slot depending on type, and JavaScript later signals readiness through
        // nt_captureReady.
        PageBaseBean2 page = worksDetail.pages.get(pageIndex);
        editOption = new ClassmateEditOption();
        editOption.setCaptureMode(true);
        editOption.setEditMode(false);
        editOption.setStyle(page.style);
        editOption.setName(worksDetail.name);
        editOption.setShowSide(type);

        EditFrontBean editFrontBean = new EditFrontBean();
        editFrontBean.setPics(page.pics);
        editFrontBean.setTexts(page.texts);
        if (type.equals("front")) {
            editOption.setFront(editFrontBean);
        } else {
            editOption.setBack(editFrontBean);
        }

        String jsonStr = JSON.toJSONString(editOption);
        webView.callHandler("js_AlumniCoverPreview", jsonStr, null);
    }

    /**
     * 调用个人
     */
    private void previewPersonal() {
        // Needs at least one pic and one text, since get(0) on an empty list throws
        // IndexOutOfBoundsException; field1 and field2 are sent as name and tel.
        PageBaseBean2 page = worksDetail.pages.get(pageIndex);
        editOption = new ClassmateEditOption();
        editOption.setCaptureMode(true);
        editOption.setEditMode(false);
        editOption.setStyle(page.style);
        editOption.setPic(page.pics.get(0));
        editOption.setPics(page.pics);
        editOption.setName(page.field1);
        editOption.setTel(page.field2);
        editOption.setMsg(page.texts.get(0));

        String jsonStr = JSON.toJSONString(editOption);
        webView.callHandler("js_AlumniPersonalPreview", jsonStr, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * 调用集体
     */
    private void previewGroup() {
        // Sends the work name plus all pics and texts of the page; the callback does nothing,
        // because readiness arrives through nt_captureReady instead.
        PageBaseBean2 page = worksDetail.pages.get(pageIndex);
        editOption = new ClassmateEditOption();
        editOption.setCaptureMode(true);
        editOption.setEditMode(false);
        editOption.setStyle(page.style);
        editOption.setName(worksDetail.name);
        editOption.setPics(page.pics);
        editOption.setTexts(page.texts);

        String jsonStr = JSON.toJSONString(editOption);
        webView.callHandler("js_AlumniGroupPreview", jsonStr, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {

            }
        });
    }

    /**
     * Re-registered each time a new URL loads; calls that arrive while capturing is false are
     * ignored, so late signals after showBottomBar draw nothing.
     */
    private void registerCaptureHandler() {
        webView.registerHandler("nt_captureReady", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug("Start to capture the web view!");
                if (capturing) {
                    captureWidth = webView.getWidth();
                    // getContentHeight is in CSS pixels, so it is scaled to view pixels; for
                    // example 800 at scale 1.5 gives 1200.
                    captureHeight = (int) (webView.getContentHeight() * webView.getScale());
                    notifyCaptured();
                }
            }
        });
    }

    private void initWebView() {
        webView = (BridgeWebView) findViewById(R.id.wv_page_preview);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The client is given the cache directory, the two URL prefixes and the ".html" suffix;
        // its onPageFinished override drives the second showPage call.
        webView.setWebViewClient(new CacheWebViewClient(webView,
                AppStorage.getInstance().getCacheDir(),
                new String[]{"http://api.alumni.example/html5",
                        "http://img.alumni.example/"},
                new String[]{".html"}) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                showPage(pageIndex);
            }
        });
        // Loads from cache when available, otherwise from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
    }

    /**
     * notify must be called while holding lock's monitor; it wakes one thread waiting on lock.
     */
    final void notifyCaptured() {
        synchronized (lock) {
            lock.notify();
        }
    }

    private void clearCapturing() {
        capturing = false;
    }

    private void deleteTempFiles() {
        for (String path : tempFiles) {
            File file = new File(path);
            file.delete();
        }
        tempFiles.clear();
    }

    final void showBottomBar() {
        // Without an orderPrice extra there is nothing to pay, so the upload starts right away and
        // the bottom bar is never shown.
        if (getIntent().getDoubleExtra("orderPrice", -1) == -1) {
            startUpload(tempDir, 2);
        } else {
            final View view = findViewById(R.id.ll_cover_contianer);

            // 计算状态栏的高度
            Rect rect = new Rect();
            Window window = getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;

            // 设置视图容器的宽度
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = metrics.widthPixels;
            view.setLayoutParams(params);
            view.setX(0);
            // Example: heightPixels 1920, bar height 150 and a status bar of 60 place the bar at y
            // = 1710.
            view.setY(metrics.heightPixels - view.getHeight() - statusBarHeight);

            // 初始化下一步按钮
            nextButton = (Button) findViewById(R.id.btn_next_step);

            // 更新按钮文字
            if (state == 1) {
                nextButton.setText("上传文件");
            }
            nextButton.setOnClickListener(this);
            // 添加动画
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f);
            animator.setDuration(300);
            animator.start();
            // Item clicks are enabled only now, so previews cannot be replaced during the first
            // pass; hiding the WebView and clearing capturing end the capture phase.
            adapter.setItemClickListener(this);
            webView.setVisibility(View.INVISIBLE);
            clearCapturing();
        }
    }

    /**
     * A Thread can be started only once; the thread is created only when captureThread is null.
     */
    private void startHandlerThread() {
        running = true;
        if (captureThread == null) {
            captureThread = new UploadWorkerThread(this);
        }
        captureThread.start();
    }

    /**
     * The sleep gives the page time to paint after JavaScript signals readiness; the capturing
     * check is repeated afterwards because onDestroy may clear it during the sleep.
     */
    final void captureWebPage() {
        try {
            Thread.sleep(captureDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (capturing) {
            Bitmap origin = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(origin);
            webView.draw(canvas);
            // Keeps the top captureWidth x captureWidth*ratio region; for example a 1080-wide
            // capture with ratio r yields a 1080 x 1080r crop.
            Bitmap bitmap = BitmapUtil.cropBitmap(origin, 0, 0, captureWidth, (int) (captureWidth *
                    AppSession.getAspectRatio(2)));
            savePreview(bitmap);

            if (replacing) {
                if (formatType == 1 || formatType == 4) {
                    // 封面unit:pt
                    float ratioX = 566.92f / bitmap.getWidth();
                    float ratioY = 566.92f / bitmap.getHeight();
                    String pdfPath = tempDir + "cover_temp.pdf";

                    if (pdfDocument.isOpen()) {
                        pdfDocument.close();
                    }
                    // The target slot index passed to replaceImage is 0 for the front cover and 2
                    // for the back cover, on page 1 of the final cover file.
                    int dst = (formatType == 1) ? 0 : 2;
                    PdfHelper.replaceImage(coverFinalPath, pdfPath, 1, dst, bitmap, jpegQuality,
                            ratioX * 100, ratioY * 100);

                    // 还原监听事件
                    adapter.setItemClickListener(itemClickListener);
                } else {
                    // 内页unit:pt
                    float ratioX = 575.4238f / bitmap.getWidth();
                    float ratioY = 575.4238f / bitmap.getHeight();

                    // 修改文件
                    String pdfPath = tempDir + "inner_temp.pdf";
                    if (pdfDocument.isOpen()) {
                        pdfDocument.close();
                    }
                    // Inner pages pair into spreads starting at pageIndex 1: pageIndex 5 gives
                    // spread 3, slot 0, and pageIndex 6 gives spread 3, slot 1.
                    int pageCount = (pageIndex - 1) / 2 + 1;
                    int index = (pageIndex - 1) % 2;
                    PdfHelper.replaceImage(innerPdfPath, pdfPath, pageCount, index, bitmap,
                            jpegQuality, ratioX * 100, ratioY * 100);

                    // 还原监听事件
                    adapter.setItemClickListener(itemClickListener);
                }

                // 释放Bitmap对象
                bitmap.recycle();
            } else {
                // 新建文件
                if (pageIndex == 0 && formatType == 1) {
                    float ratioX = 566.92f / bitmap.getWidth();
                    float ratioY = 566.92f / bitmap.getHeight();
                    if (timestamp.equals("")) {
                        timestamp = String.valueOf(System.currentTimeMillis());
                    }
                    Rectangle pageSize = new Rectangle(1264.2316f, 668.9656f);
                    pageSize.setBackgroundColor(new BaseColor(Color.parseColor(template.transitColor)));
                    coverPdfPath = tempDir + "cover.pdf";
                    pdfDocument = PdfHelper.createDocument(coverPdfPath, pageSize);
                    float marginX = 646.2888f;
                    float marginY = 51.0228f;
                    PdfHelper.addImageWithQuality(pdfDocument, bitmap, jpegQuality, ratioX * 100,
                            ratioY * 100, marginX, marginY, false);

                    // 添加页面标识
                    drawPageLabel(pdfDocument, true);
                    pdfDocument.close();
                } else if (formatType == 4) {
                    float ratioX = 566.92f / bitmap.getWidth();
                    float ratioY = 566.92f / bitmap.getHeight();

                    // 关闭已打开的文档
                    if (pdfDocument != null && pdfDocument.isOpen()) {
                        pdfDocument.close();
                    }
                    coverFinalPath = tempDir + timestamp + "_cover.pdf";
                    coverTempPath = tempDir + timestamp + "_cover_temp.pdf";
                    float marginX = 51.0228f;
                    float marginY = 51.0228f;
                    int toPageIndex = 1;
                    PdfHelper.appendImage(coverPdfPath, coverTempPath, toPageIndex, bitmap, jpegQuality,
                            ratioX * 100, ratioY * 100, marginX, marginY);
                    addCoverLabel();
                    tempFiles.add(coverFinalPath);
                    deleteCoverFiles();
                } else {
                    float ratioX = 575.4238f / bitmap.getWidth();
                    float ratioY = 575.4238f / bitmap.getHeight();

                    // The first inner page opens the spread document at the left offset 0; later
                    // pages reuse the open document.
                    if (innerPdfPath.equals("")) {
                        // 初始化PDF内容
                        if (timestamp.equals("")) {
                            timestamp = String.valueOf(System.currentTimeMillis());
                        }
                        innerPdfPath = tempDir + timestamp + ".pdf";
                        if (pdfDocument != null && pdfDocument.isOpen()) {
                            pdfDocument.close();
                        }
                        Rectangle pageSize = new Rectangle(1150.8477f, 600.9352f);
                        pdfDocument = PdfHelper.createDocument(innerPdfPath, pageSize);
                        PdfHelper.addImageWithQuality(pdfDocument, bitmap, jpegQuality, ratioX * 100,
                                ratioY * 100, 0, 25.5114f, false);
                        tempFiles.add(innerPdfPath);
                    } else {
                        if (pdfDocument.isOpen()) {
                            // An odd pageIndex starts a new spread on the left, and an even one
                            // fills the right half at x 575.4238 and then labels the finished
                            // spread; for example, pages 3 and 4 share one PDF page.
                            if (pageIndex % 2 == 1) {
                                pdfDocument.newPage();

                                // 添加奇数页
                                PdfHelper.addImageWithQuality(pdfDocument, bitmap, jpegQuality,
                                        ratioX * 100, ratioY * 100, 0, 25.5114f, false);
                            } else {
                                // 添加偶数页
                                PdfHelper.addImageWithQuality(pdfDocument, bitmap, jpegQuality,
                                        ratioX * 100, ratioY * 100, 575.4238f, 25.5114f, false);

                                // 添加页面标识
                                drawPageLabel(pdfDocument, false);
                            }
                        }
                    }
                }

                // 释放bitmap对象
                bitmap.recycle();

                // capturing still set means the pass continues, so message 1 advances to the next
                // page; if it was cleared meanwhile, the open document is closed and its files
                // removed.
                if (capturing) {
                    // 发出下一图片的生成请求
                    handler.sendEmptyMessage(1);
                } else {
                    // 清除所有临时文件
                    pdfDocument.close();
                    deleteTempFiles();
                    clearCapturing();
                }
            }
        }
    }

    private final static int pageNumberHeight = 20;

    /**
     * Inner spreads also get a page number of pageIndex/2, so pageIndex 4 is labelled 2.
     */
    private void drawPageLabel(Document document, boolean isCover) {
        if (!isCover) {
            // 显示右上角P标识
            Bitmap pageBit = ImageUtil.createTextBitmap(this, String.valueOf(pageIndex / 2), false,
                    pageNumberHeight,
                    Color.BLACK, Color.WHITE, null);
            float x = 10;
            float y = 10;
            float width = pdfDocument.getPageSize().getWidth() - pageBit.getWidth() / 10 - 20;
            PdfHelper.addImage(document, pageBit, x, y, width, 4, false);
        }

        // 生成标签图片
        String labelText = "项目：" + projectName + "-1-1" + " 商品名称：" + goodsName;
        // Example: project A1, goods B and pageIndex 4 give "项目：A1-1-1 商品名称：B [3-4页]"; the cover
        // text ends in "[封底-封面]" with no space.
        labelText += isCover ? "[封底-封面]" : " [" + (pageIndex - 1) + "-" + pageIndex + "页]";
        int textColor = isCover ? Color.parseColor(template.transitColor) : Color.WHITE;
        Bitmap labelBit = ImageUtil.createTextBitmap(this, labelText, false, 15,
                Color.BLACK, textColor, "fonts/FZLTCXHJW.TTF");
        float x = 10;
        float y = 10;
        float width = pdfDocument.getPageSize().getWidth() - labelBit.getWidth() / 10 - 30;
        PdfHelper.addImage(document, labelBit, x, y, width, 0, false);
    }

    /**
     * The 150x150 QR code encodes the same "project-1-1" string that the labels use, and is
     * appended to page 1 of coverTempPath to produce coverFinalPath.
     */
    private void addCoverLabel() {
        // 生成二维码
        int width = 150;
        int height = 150;
        String text = projectName + "-1-1";
        Bitmap qrBit = QrCodeHelper.createQrCode(text, width, height, null);
        PdfHelper.appendImage(coverTempPath, coverFinalPath, 1, qrBit, 100, 20, 20, 502.9048f,
                107.7148f);
    }

    /**
     * listFiles returns null when the directory does not exist, and the loop is skipped in that
     * case.
     */
    final void clearCacheDir() {
        File cacheDir = new File(AppStorage.getInstance().getTempDir());
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void deleteCoverFiles() {
        // 删除封面文件
        new File(coverPdfPath).delete();
        new File(coverTempPath).delete();
    }

    /**
     * The file name includes the replacing flag, for example "3_false.png" and later "3_true.png",
     * so a re-render does not overwrite the first preview.
     */
    private void savePreview(Bitmap bitmap) {
        if (postcardPreview == null) {
            postcardPreview = new PostcardPreview();
        }
        String prePath = tempDir + pageIndex + "_" + replacing + ".png";
        ImageUtil.saveBitmap(bitmap, prePath);

        // 生成预览图
        // 在主线程修改列表，适配器在主线程读取
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (replacing) {
                    items.remove(changedIndex);
                    items.add(changedIndex, prePath);
                } else {
                    items.remove(items.size() - 1);
                    items.add(prePath);

                    // 添加占位元素
                    int index = items.size() - 1;
                    if (pageIndex < worksDetail.pages.size() - 1) {
                        if (index % 3 == 2) {
                            items.add("header");
                            items.add("loading");
                        } else if (index % 3 == 1) {
                            items.add("loading");
                        }
                    }
                }
            }
        });
        // Posted after the Runnable on the same queue, so the adapter refresh always sees the
        // updated list.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back_btn:
                finish();
                break;
            case R.id.btn_next_step:
                // state and orderNum belong to ActivityWithPay; state 1 uploads directly, while
                // any other value submits the order for payment first.
                if (state == 1) {
                    startUpload(tempDir, 2);
                } else {
                    submitOrder(orderNum);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClicked(int position) {
        captureDelay = 1000;
        replacing = true;
        capturing = true;

        // 预览暂时显示loading
        items.remove(position);
        items.add(position, "loading");
        changedIndex = position;
        handler.sendEmptyMessage(3);

        // 调用html页面
        adapter.setItemClickListener(null);
        // Converts grid position to page index, skipping header cells: positions 1, 2, 4, 5, 7 map
        // to pages 0, 1, 2, 3, 4.
        showPage(position / 3 * 2 + (position - 1) % 3);
    }

    /**
     * Created on the main thread, so list and view updates run there: message 1 advances to the
     * next page or finishes, and message 3 refreshes the grid.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                pageIndex++;
                // The pass ends at the last page or in replace mode; replacing is reset and any
                // open document is closed before the bottom bar appears.
                if (!replacing && pageIndex < worksDetail.pages.size()) {
                    showPage(pageIndex);
                } else {
                    // 制作结束后关闭PDF文档
                    replacing = false;
                    if (pdfDocument != null && pdfDocument.isOpen()) {
                        pdfDocument.close();
                    }
                    showBottomBar();
                }
            } else if (msg.what == 3) {
                // The first pass appends cells, so the whole list refreshes and scrolls to the
                // end; a replacement refreshes only the changed cell.
                if (!replacing) {
                    adapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(items.size() - 1);
                } else {
                    adapter.notifyItemChanged(changedIndex);
                }
            }
        }
    };
}

/*
 * Builds a print preview for one works item: each photo is rendered in a bridged WebView page, the
 * WebView is drawn into a bitmap, and the cropped result becomes both a grid thumbnail and one
 * page of a PDF. The user can then pay for or upload the result. Control runs from the
 * storage-permission callback through an order request and grid and WebView setup. Then, per
 * photo, requestPreview sends options to the page, the page's nt_captureReady call records the
 * size and wakes a thread waiting on captureLock, captureAndWrite draws and writes, and handler
 * message 1 advances pageIndex. The fields capturing, replacing, pageIndex and clickedIndex are
 * shared by the handler, bridge callbacks and captureAndWrite. Clicking a finished thumbnail
 * recaptures that one photo and merges its page into the existing PDF.
 */
package com.dg11185.mypost.diy.print;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.diy.ActivityWithPay;
import com.dg11185.mypost.diy.adapter.PageListAdapter;
import com.dg11185.mypost.diy.bean.OnItemClickedListener;
import com.dg11185.mypost.diy.bean.PostcardPreview;
import com.dg11185.mypost.diy.bean.PrintEditOption;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.HucaiOrderRequest;
import com.dg11185.mypost.poster.request.HucaiOrderResponse;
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
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传打印文件前生成预览的页面
 */
public class UploadPrintActivity extends ActivityWithPay implements View.OnClickListener, OnItemClickedListener {

    /**
     * Read once when the activity is built; every photo count and lookup below uses
     * pages.get(0).pics, so only the first page's photos are captured.
     */
    WorksDetailBean worksDetail = AppState2.worksDetail;
    String orderId2 = "";
    String uploadName = "";
    /**
     * Static, so every instance writes previews and PDFs into the same temp directory.
     */
    private static final String cacheDir = AppStorage.getInstance().getTempDir();
    private PostcardPreview postcardPreview;

    private CaptureThread captureThread = null;
    private List<String> tempFiles = new ArrayList<>();
    /**
     * Static lock and flag shared by every instance; running is set back to true in
     * startCaptureThread because onDestroy of an earlier instance leaves it false.
     */
    static Object captureLock = new Object();
    static boolean running = true;
    /**
     * True while a capture is wanted; captureAndWrite skips drawing when it is false, and
     * onDestroy clears it.
     */
    boolean capturing = false;
    /**
     * Milliseconds captureAndWrite waits before drawing; onItemClicked raises it to 1000 for
     * replacement captures.
     */
    private long captureDelay = 300;
    int captureWidth, captureHeight;
    private OnItemClickedListener itemClickListener;
    /**
     * Set by onItemClicked so captureAndWrite merges a single page instead of appending, with
     * clickedIndex marking the grid slot to swap.
     */
    boolean replacing = false;
    int clickedIndex;

    private DisplayMetrics screenMetrics = new DisplayMetrics();
    private final int imageQuality = 70;     // PDF 图片质量
    private String pdfPath;

    BridgeWebView webView;
    RecyclerView recyclerView;
    PageListAdapter adapter;
    /**
     * Holds "header" markers, "loading" placeholders and preview PNG paths, in grid order.
     */
    ArrayList<String> pageItems;
    /**
     * Index into the first page's pics list of the photo being captured.
     */
    int pageIndex;

    LinearLayout previewLayout;
    Dialog2 progressDialog2;
    Button payButton;
    TextView priceText;
    RelativeLayout rootLayout;
    private PrintEditOption printOption;
    Document pdfDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_print);
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);

        itemClickListener = this;
        startCaptureThread();
        worksId = worksDetail.id;
        initPreviewLayer();
        showPrice();
        initRootLayout();
        initDialog();

        findViewById(R.id.iv_top_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.upload_ready);
        View webViewParent = findViewById(R.id.webView_parent);
        // The WebView container is at least 1080x1920 minus the status bar, e.g. a 720x1280 screen
        // still gets 1080 wide, while a 1440x2560 screen keeps its own size; the capture width is
        // later read from webView.getWidth().
        int width = screenMetrics.widthPixels < 1080 ? 1080 : screenMetrics.widthPixels;
        int height = screenMetrics.heightPixels < 1920 ? 1920 : screenMetrics.heightPixels;
        ViewGroup.LayoutParams params = webViewParent.getLayoutParams();
        params.width = width;
        params.height = height - getStatusBarHeight();
        webViewParent.setLayoutParams(params);

        // The outer layout stays at the real screen size while the larger WebView container sits
        // inside it.
        View parentLayout = findViewById(R.id.parent_layout);
        ViewGroup.LayoutParams params1 = parentLayout.getLayoutParams();
        params1.width = screenMetrics.widthPixels;
        params1.height = screenMetrics.heightPixels - getStatusBarHeight();
        parentLayout.setLayoutParams(params1);

        // The onPermissionGranted and onPermissionDenied overrides below continue or retry the
        // flow.
        checkStoragePermission();
    }

    private void initDialog() {
        // Built once; retry re-runs the permission check and cancel closes the activity.
        if (progressDialog2 == null) {
            progressDialog2 = new DialogBuilder(context)
                    .setIcon(R.drawable.icon_exclamation)
                    .setMessage(getString(R.string.error_tip_refresh_page))
                    .setPositiveButton(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkStoragePermission();
                            progressDialog2.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    })
                    .create();
        }
    }

    /**
     * 初始化预览图层
     */
    private void initPreviewLayer() {
        previewLayout = (LinearLayout) findViewById(R.id.preview_layout);
        previewLayout.setAlpha(0f);
    }

    private void showPrice() {
        priceText = (TextView) findViewById(R.id.item_price);
        // A missing "orderPrice" extra shows 0 here, while showResultView treats a missing extra
        // (default -1) as upload without payment.
        priceText.setText("总计: ¥" + getIntent().getDoubleExtra("orderPrice", 0));
    }

    /**
     * 初始化根布局
     */
    private void initRootLayout() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
    }

    /**
     * 初始化网格布局
     */
    final void initPageGrid() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // A header takes both columns and every other item takes one, so thumbnails sit in pairs
        // under each header.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                String item = pageItems.get(i);
                return item.equals("header") ? 2 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // 数据项
        pageItems = new ArrayList<>();
        // Starts with one header and one placeholder; addPreview replaces the trailing placeholder
        // as each capture finishes.
        pageItems.add("header");
        pageItems.add("loading");

        float aspectRatio = AppSession.getAspectRatio(6);     // 画布宽高比
        adapter = new PageListAdapter(this, pageItems, 6, 2, aspectRatio,
                worksDetail.pages.get(0).pics.size());
        int top = ScreenMetrics.getInstance(this).dpToPx(27);
        int leftAndRight = ScreenMetrics.getInstance(this).dpToPx(15);
        int middle = ScreenMetrics.getInstance(this).dpToPx(10);
        recyclerView.addItemDecoration(new GridSpacingDecoration(top, leftAndRight, middle));
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Returns 0 when the platform dimension is not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 请求订单信息，成功后初始化网格和预览界面
     */
    private void createOrder() {
        HucaiOrderRequest request = new HucaiOrderRequest();
        request.addParam("orderId", orderId, true);
        request.setListener(new ResponseListener<HucaiOrderResponse>() {
            @Override
            public void onSuccess(HucaiOrderResponse response) {
                // Any other status leaves the grid and WebView uninitialised without a message;
                // only onError shows a toast.
                if (response.status.equals("SUCCESS")) {
                    // A non-empty orderId2 marks the order as fetched, so onPermissionGranted
                    // skips this request next time.
                    orderId2 = response.orderSn;
                    uploadName = response.productName;
                    initPageGrid();
                    initWebView();
                }
            }

            @Override
            public void onError(String error) {
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    @Override
    public void onPaySuccess() {
        // The button stays disabled during upload and is only re-enabled by onPayFailure.
        payButton.setEnabled(false);
        startUpload(cacheDir, 2);
    }

    @Override
    public void onPayFailure() {
        payButton.setEnabled(true);
    }

    @Override
    public void onPermissionGranted() {
        // Empty orderId2 means no order data yet; otherwise capturing resumes at the current
        // pageIndex, e.g. after a permission retry.
        if (orderId2.equals("")) {
            // 尚未获得订单信息时先向服务器请求
            createOrder();
        } else {
            startCapture(pageIndex);
        }
    }

    @Override
    public void onPermissionDenied() {
        // Guard so repeated denials do not show the dialog twice.
        if (!progressDialog2.isShowing()) {
            progressDialog2.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared running flag and interrupts the capture thread; clearing capturing
        // makes a pending captureAndWrite skip drawing, and deleteTempFiles removes the PDF
        // recorded in tempFiles.
        running = false;
        captureThread.interrupt();
        capturing = false;
        deleteTempFiles();
        super.onDestroy();
    }

    /**
     * 开始截取预览界面页
     * @param index 页序号
     */
    private void startCapture(int index) {
        // The capture only continues once the page calls nt_captureReady after receiving the
        // preview request.
        capturing = true;
        pageIndex = index;
        requestPreview();
    }

    /**
     * 注册截取预览界面的事件处理方法
     */
    private void registerCaptureHandler() {
        webView.registerHandler("nt_captureReady", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug("Start to capture the web view!");
                // Ready calls arriving while no capture is pending are ignored.
                if (capturing) {
                    captureWidth = webView.getWidth();
                    // Content height is in CSS pixels and scale converts it to view pixels, e.g.
                    // 1500 × 2.0 gives a 3000-pixel-tall bitmap.
                    captureHeight = (int) (webView.getContentHeight() * webView.getScale());
                    notifyCaptureReady();
                }
            }
        });
    }

    /**
     * 初始化预览界面视图
     */
    final void initWebView() {
        webView = (BridgeWebView) findViewById(R.id.webView);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.setWebViewClient(new CacheWebViewClient(webView, AppStorage.getInstance().getCacheDir(),
                new String[]{"http://api.example/html5", "http://img.example/"},
                new String[]{".html"}) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Each page load starts a capture at pageIndex, which is 0 for a fresh activity.
                startCapture(pageIndex);
            }
        });
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        registerCaptureHandler();
        webView.loadUrl("http://api.example/html5/photoprint-personal.html");
    }

    /**
     * 请求预览界面
     */
    private void requestPreview() {
        // 构造一个选项参数
        printOption = new PrintEditOption();
        printOption.setCaptureMode(true);
        printOption.setEditMode(false);
        // Sends only the photo at pageIndex, with capture mode on and edit mode off.
        printOption.setPic(worksDetail.pages.get(0).pics.get(pageIndex));    // 页面图片
        String json = JSON.toJSONString(printOption);

        // The callback result is ignored; completion is reported separately through
        // nt_captureReady.
        webView.callHandler("js_PhotoPrintPersonalPreview", json, new CallBackFunction() {
            @Override
            public void onCallBack(String s) {
            }
        });
    }

    /**
     * 通知界面加载完成
     */
    final void notifyCaptureReady() {
        synchronized (captureLock) {
            // Wakes one thread waiting on captureLock; a notify with no thread waiting has no
            // effect and is lost.
            captureLock.notify();
        }
    }

    /**
     * 清除正在捕获的状态标记
     */
    private void clearCapturing() {
        capturing = false;
    }

    /**
     * 删除临时文件
     */
    private void deleteTempFiles() {
        // Deletes only recorded paths, which is the PDF added for photo 0; failed deletes are
        // ignored.
        for (String tempFile : tempFiles) {
            new File(tempFile).delete();
        }
        tempFiles.clear();
    }

    /**
     * 显示结果预览界面视图
     */
    final void showResultView() {
        // A missing "orderPrice" extra skips the payment panel and uploads straight away.
        if (getIntent().getDoubleExtra("orderPrice", -1) == -1) {
            startUpload(cacheDir, 2);
        } else {
            View currentLayout = findViewById(R.id.preview_layout);

            // 调整位置和尺寸
            Rect rect = new Rect();//定义一个矩形
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  //为了获得子视图的屏幕坐标
            int viewTop = rect.top;
            ViewGroup.LayoutParams params = currentLayout.getLayoutParams();
            params.width = screenMetrics.widthPixels;
            currentLayout.setLayoutParams(params);
            currentLayout.setX(0);
            // Places the panel at the bottom of the visible area, e.g. screen 1920, panel 400 and
            // frame top 72 give y = 1448.
            currentLayout.setY(screenMetrics.heightPixels - currentLayout.getHeight() - viewTop);

            payButton = (Button) findViewById(R.id.submit_order);
            // State 1 means the button uploads rather than orders, matching onClick; state is
            // inherited.
            if (state == 1) {
                payButton.setText("上传文件");
            }
            payButton.setOnClickListener(this);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(currentLayout, "alpha", 1);
            alpha.setDuration(300);
            alpha.start();
            // Thumbnails become clickable only after the full set has been captured.
            adapter.setItemClickListener(this);
            webView.setVisibility(View.INVISIBLE);

            // 清除正在捕获的状态
            clearCapturing();
        }
    }

    /**
     * 启动捕获线程
     */
    private void startCaptureThread() {
        if (!running) {
            running = true;
        }
        // 启动后台截取页线程
        if (captureThread == null) {
            captureThread = new CaptureThread(UploadPrintActivity.this);
        }
        captureThread.start();
    }

    /**
     * 从预览WebView中截图、保存图片、生成PDF
     */
    final void captureAndWrite() {
        try {
            // Pauses captureDelay ms before drawing; an interrupt only ends the pause early.
            Thread.sleep(captureDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Skips all work when the capture was cancelled, e.g. by onDestroy during the pause.
        if (capturing) {
            // RGB_565 uses two bytes per pixel with no alpha, for the full captured size.
            Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            webView.draw(canvas);

            float ratio = AppSession.getAspectRatio(6);
            int width = captureWidth;
            // Keeps the top region whose height is width × ratio, e.g. width 1080 and ratio 1.25
            // give a 1080×1350 crop.
            int height = (int) (width * ratio);
            Bitmap croppedBitmap = BitmapUtil.cropBitmap(bitmap, 0, 0, width, height);  // 裁剪后的图片

            // 画面片的尺寸
            float bgWidth = 331.6482f;    // 画布宽度
            float bgHeight = 439.363f;    // 画布高度
            // Page-to-crop size ratios times 100, e.g. 100 × 331.6482 / 1080 ≈ 30.71 for a
            // 1080-pixel-wide crop.
            float printWidth = 100 * ( bgWidth / croppedBitmap.getWidth() );
            float printHeight = 100 * ( bgHeight / croppedBitmap.getHeight() );

            // 添加预览图
            addPreview(croppedBitmap);

            if (!replacing) {

                // Photo 0 creates the PDF at bgWidth×bgHeight and records its path in tempFiles;
                // later photos add a page only while the document is still open.
                if (pageIndex == 0) {
                    pdfPath = cacheDir + worksDetail.id + ".pdf";
                    pdfDocument = PdfHelper.createDocument(pdfPath, new Rectangle(bgWidth, bgHeight));  // 使用画布尺寸创建PDF文档
                    PdfHelper.addImageWithQuality(pdfDocument, croppedBitmap, imageQuality,
                            printWidth, printHeight, 0, 0, false);
                    tempFiles.add(pdfPath);
                } else if (pdfDocument.isOpen()) {
                    pdfDocument.newPage();
                    PdfHelper.addImageWithQuality(pdfDocument, croppedBitmap, imageQuality,
                            printWidth, printHeight, 0, 0, false);
                }
                // Recycled once both the thumbnail and the PDF have used it; addPreview's Runnable
                // only needs the file path.
                croppedBitmap.recycle();

                // If capturing is still set, message 1 advances to the next photo on the handler;
                // otherwise the run was cancelled, so the partial PDF is closed and deleted.
                if (capturing) {
                    handler.sendEmptyMessage(1);
                } else {
                    pdfDocument.close();
                    deleteTempFiles();
                    clearCapturing();
                }
            } else {
                // 覆盖模式
                String tempPdf = cacheDir + pageIndex + ".pdf";
                if (pdfDocument.isOpen()) {
                    pdfDocument.close();
                }
                pdfDocument = PdfHelper.createDocument(tempPdf, new Rectangle(bgWidth, bgHeight));      // 使用画布尺寸创建PDF文档
                PdfHelper.addImageWithQuality(pdfDocument, croppedBitmap, imageQuality,
                        printWidth, printHeight, 0, 0, false);
                pdfDocument.close();
                String outputPdf = cacheDir + "temp.pdf";
                PdfHelper.mergePages(pdfPath, tempPdf, outputPdf, pageIndex+1);
                // Restores the thumbnail clicks that onItemClicked disabled.
                adapter.setItemClickListener(itemClickListener);
                croppedBitmap.recycle();
            }
        }
    }

    /**
     * 在PDF里添加二维码
     * @param pdf 目标PDF
     */
    private void addImageToPdf(Document pdf) {
        int width = 150;
        // The QR content is orderId2 followed by "-1-1", drawn at 150×150 pixels.
        Bitmap qr = QrCodeHelper.createQrCode(orderId2 + "-1-1", width, width, null);
        // The x offset is measured from the page width, e.g. 331.6482 − 76.7709 = 254.8773 on a
        // page created by captureAndWrite.
        PdfHelper.addImage(pdf, qr, 20f, 20f, pdf.getPageSize().getWidth()-76.7709f, 46.7709f, false);
    }

    /**
     * 添加预览图
     * @param bitmap 图片
     */
    private void addPreview(Bitmap bitmap) {
        if (postcardPreview == null) {
            postcardPreview = new PostcardPreview();
        }

        // 保存到文件
        String imagePreview = cacheDir + pageIndex + "_" + replacing + ".png";
        ImageUtil.saveBitmap(bitmap, imagePreview);

        // 在主线程修改列表，适配器在主线程读取
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (replacing) {
                    pageItems.remove(clickedIndex);
                    pageItems.add(clickedIndex, imagePreview);
                } else {
                    // After swapping the placeholder for the image, size is the index of the last
                    // item: [header, img0] gives 1, so one "loading" is added; [header, img0,
                    // img1] gives 2, so a new header and a "loading" follow.
                    pageItems.remove(pageItems.size() - 1);
                    pageItems.add(imagePreview);
                    int size = pageItems.size() - 1;
                    // No placeholder is added after the last photo.
                    if (pageIndex < worksDetail.pages.get(0).pics.size()-1) {
                        if (size % 3 == 2) {
                            pageItems.add("header");
                            pageItems.add("loading");
                        } else if (size % 3 == 1) {
                            pageItems.add("loading");
                        }
                    }
                }
            }
        });

        // Queued on the same handler after the Runnable, so message 3 refreshes the adapter only
        // after the list has changed.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit_order:
                // Otherwise submitOrder uses the inherited orderNum.
                if (state == 1) {
                    startUpload(cacheDir, 2);
                } else {
                    submitOrder(orderNum);
                }
                break;
            case R.id.iv_top_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClicked(int position) {
        // These flags send the next captureAndWrite into the merge branch with the longer delay.
        captureDelay = 1000;
        replacing = true;
        capturing = true;

        // 开始捕获预览图
        pageItems.remove(position);
        pageItems.add(position, "loading");
        clickedIndex = position;
        handler.sendEmptyMessage(3);
        // Further clicks stay disabled until the merge branch restores the listener.
        adapter.setItemClickListener(null);

        // 计算对应的照片页序号
        int index = (position - 1) % 3 + position / 3 * 2;
        startCapture(index);
    }

    /**
     * 清除缓存目录
     */
    final void clearCacheDir() {
        File file = new File(AppStorage.getInstance().getTempDir());
        // listFiles returns null when the path is not a readable directory, and then nothing is
        // deleted; File.delete does not remove non-empty subdirectories.
        File[] imageFiles = file.listFiles();
        if (imageFiles != null) {
            for (File imageFile : imageFiles) {
                imageFile.delete();
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Moves on to the next photo; after the last one, or in replace mode, the QR code
                // is added, the document is closed and the result view is shown.
                pageIndex++;
                if (!replacing && pageIndex < worksDetail.pages.get(0).pics.size()) {
                    startCapture(pageIndex);
                } else {
                    // 将二维码加入到 PDF
                    addImageToPdf(pdfDocument);
                    replacing = false;
                    if (pdfDocument != null && pdfDocument.isOpen()) {
                        pdfDocument.close();
                    }
                    showResultView();
                }
            } else if (msg.what == 3) {
                if (!replacing) {
                    adapter.notifyDataSetChanged();        // 占位项变为页面，并可能增加占位项
                    recyclerView.smoothScrollToPosition(pageItems.size());
                } else {
                    // In replace mode only the swapped slot is redrawn.
                    adapter.notifyItemChanged(clickedIndex);
                }
            }
        }
    };
}

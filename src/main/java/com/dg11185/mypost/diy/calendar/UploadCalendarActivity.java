/*
 * Renders each page of the current works in an off-screen web view, captures it as a bitmap,
 * writes the pages into one PDF in the temp directory and shows a growing preview grid. The order
 * request fills projectName and productName and builds the list and web view, then capturePage
 * loads the cover or personal template or calls its JavaScript preview directly. The page's
 * "nt_captureReady" call signals the static lock, and captureToPdf draws the web view, appends or
 * replaces a PDF page and posts list updates. Handler message 1 moves on to the next page; after
 * the last page the submit panel appears. Tapping a preview re-captures that page and merges it
 * into the existing PDF.
 */
package com.dg11185.mypost.diy.calendar;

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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.diy.ActivityWithPay;
import com.dg11185.mypost.diy.adapter.PageListAdapter;
import com.dg11185.mypost.diy.bean.CalendarEditOption;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.OnItemClickedListener;
import com.dg11185.mypost.diy.bean.PostcardPreview;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.poster.request.HucaiOrderRequest;
import com.dg11185.mypost.poster.request.HucaiOrderResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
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

public class UploadCalendarActivity extends ActivityWithPay implements View.OnClickListener, OnItemClickedListener {

    /**
     * Static, so every instance of this activity shares one monitor; notifyCapture signals it when
     * the web page reports it is ready.
     */
    static Object lock = new Object();
    /**
     * Static run flag, set true by startCaptureThread and false in onDestroy.
     */
    static boolean running = true;
    private static final String cacheDir = AppStorage.getInstance().getTempDir();

    RecyclerView recyclerView;
    PageListAdapter adapter;
    ArrayList<String> pageItems;
    private PostcardPreview postcardPreview;
    /**
     * Index into worksDetail.pages of the page being captured; page 0 is the cover.
     */
    int currentPage;
    /**
     * Adapter position of the preview being replaced, used by the list update and by message 3.
     */
    int changedIndex;
    private CalendarEditOption editOption;
    private OnItemClickedListener itemClickListener;

    Dialog2 dialog2;
    Button submitButton;
    TextView totalPriceView;
    LinearLayout overlayLayout;
    RelativeLayout container;

    int captureWidth;
    int captureHeight;
    BridgeWebView webView;

    Document pdfDocument;
    /**
     * Set from the capture worker thread in captureToPdf and read by the main-thread handler; both
     * decide what happens next by these flags.
     */
    private boolean pending = false;
    WorksDetailBean worksDetail = AppData.worksDetail;
    private CaptureThread captureThread = null;
    private boolean busy = false;

    private List<String> tempFiles = new ArrayList<>();

    boolean capturing = false;
    String projectName = "";
    String productName = "";
    /**
     * Wait before drawing the web view, raised from 300 ms to 1000 ms once the user starts
     * replacing a page.
     */
    private long captureDelay = 300L;
    /**
     * 0 selects the cover template and 1 the personal one; capturePage also routes 2 to the cover.
     */
    private int pageType = 0;
    /**
     * True while a single tapped page is re-captured instead of the pages being captured in order.
     */
    boolean replacing = false;

    /**
     * Template currently loaded; comparing against it avoids reloading when consecutive pages use
     * the same template.
     */
    private String currentUrl = "";

    /**
     * Path of the full multi-page PDF, named after the cover page id and used as the merge target
     * when a page is replaced.
     */
    private String pdfPath;

    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * JPEG-style quality passed to every addImageWithQuality call.
     */
    private final int quality = 70;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_calendar);

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        initOverlay();
        initPriceView();
        initContainer();
        pageType = 0;
        // The capture thread is started before the order loads, so it is already waiting when the
        // first page becomes ready.
        startCaptureThread();
        itemClickListener = this;
        worksId = worksDetail.id;

        findViewById(R.id.back).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.loading_product);

        initDialog();

        // 这是用来截图的webView，所以要把它设成全屏
        View webContainer = findViewById(R.id.web_view_container);
        // The capture view is at least 1080x1920 so small screens still give full-size captures; a
        // 720x1280 screen gets 1080 wide and 1920 minus the status bar high.
        int width = displayMetrics.widthPixels < 1080 ? 1080 : displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels < 1920 ? 1920 : displayMetrics.heightPixels;
        ViewGroup.LayoutParams layoutParams = webContainer.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height - getStatusBarHeight();
        webContainer.setLayoutParams(layoutParams);

        View keyboardLayer = findViewById(R.id.keyboard_layer);
        ViewGroup.LayoutParams layerParams = keyboardLayer.getLayoutParams();
        layerParams.width = displayMetrics.widthPixels;
        layerParams.height = displayMetrics.heightPixels - getStatusBarHeight();
        keyboardLayer.setLayoutParams(layerParams);

        // Loading only starts through onPermissionGranted, so nothing is requested until storage
        // access is settled.
        checkStoragePermission();
    }

    private void initDialog() {
        if(dialog2 == null) {
            // Built once; retrying re-runs the permission check, and giving up closes the
            // activity.
            dialog2 = new DialogBuilder(context).setIcon(R.drawable.disabled_dialog_icon)
                    .setMessage(getString(R.string.disabled_permission_msg))
                    .setPositiveButton(R.string.permission_granted, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkStoragePermission();
                            dialog2.dismiss();
                        }
                    }).setNegativeButton(R.string.give_up, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).create();
        }
    }

    private void initOverlay() {
        overlayLayout = (LinearLayout) findViewById(R.id.float_submit);
        // The submit panel starts fully transparent and is faded in by showSubmitPanel.
        overlayLayout.setAlpha(0.0f);
    }

    private void initPriceView() {
        totalPriceView = (TextView) findViewById(R.id.total_price);
        // The price extra defaults to 0 here, while showSubmitPanel uses -1 to detect that it is
        // missing.
        totalPriceView.setText("总计: ¥" + getIntent().getDoubleExtra("orderPrice", 0));
    }

    private void initContainer() {
        container = (RelativeLayout) findViewById(R.id.container);
    }

    final void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // A "header" row spans both columns and every other item takes one, so each header
                // is followed by two page previews.
                return pageItems.get(i).equals("header") ? 2 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        /**
         * Create initial data list, set initial data.
         * Initial data only contain a header and a loading item.
         */
        pageItems = new ArrayList<>();
        pageItems.add("header");
        pageItems.add("loading");
        // The adapter shares pageItems, so later edits to the list only need a notify call to
        // show.
        adapter = new PageListAdapter(this, pageItems, 4 , 2, AppSession.getAspectRatio(4), worksDetail.pages.size());

        int ppi = ScreenMetrics.getInstance(this).dpToPx(27);
        int mpi = ScreenMetrics.getInstance(this).dpToPx(15);
        int vpi = ScreenMetrics.getInstance(this).dpToPx(10);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(ppi, mpi, vpi);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; if the id is missing the height stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void loadOrder() {
        HucaiOrderRequest request = new HucaiOrderRequest();
        // orderId is a string inherited from the base class and is parsed here, so a non-numeric
        // value throws.
        request.addParam("orderId", Long.valueOf(orderId), true);
        request.setListener(new ResponseListener<HucaiOrderResponse>() {
            @Override
            public void onSuccess(HucaiOrderResponse response) {
                // Only a "SUCCESS" status starts the capture; any other status leaves the screen
                // in its loading state without a message.
                if(response.status.equals("SUCCESS")) {
                    projectName = response.orderSn;
                    productName = response.productName;
                    initRecyclerView();
                    initWebView();
                    // Starts at currentPage, which is 0 on first load.
                    capturePage(currentPage);
                }
            }

            @Override
            public void onError(String errorMsg) {
                AppUtils.showToast(errorMsg);
            }
        });
        RequestSender.send(request);
    }

    @Override
    public void onPaySuccess() {
        submitButton.setEnabled(false);
        // After payment the temp directory holding the PDF is uploaded.
        startUpload(cacheDir, 2);
    }

    @Override
    public void onPayFailure() {
        submitButton.setEnabled(true);
    }

    @Override
    public void onPermissionGranted() {
        // An empty projectName means the order has not loaded yet; otherwise only the capture is
        // resumed.
        if(projectName.equals("")) {
            loadOrder();
        } else {
            capturePage(currentPage);
        }
    }

    @Override
    public void onPermissionDenied() {
        if(!dialog2.isShowing()) {
            dialog2.show();
        }
    }

    @Override
    protected void onDestroy() {
        running = false;
        // Interrupting wakes the capture thread if it is blocked in a wait or sleep, and the
        // static flag keeps it from continuing.
        captureThread.interrupt();
        capturing = false;
        deleteTempFiles();
        super.onDestroy();
    }

    // capturePage 和 registerCaptureHandler 是配套使用的
    private void capturePage(int page) {
        // Marks a capture as expected, so the next ready callback from the page is acted on.
        capturing = true;
        currentPage = page;
        if (currentPage == 0) {    // the cover page
            pageType = 0;
        } else {
            pageType = 1;
        }

        // When the template changes, the page is loaded and the preview call happens later through
        // onPageFinished, which calls back into this method; when it is already loaded, the
        // preview call is made at once.
        if(pageType == 0 || pageType == 2) {
            if(!currentUrl.equals("http://api.postcard-app.example/html5/calendar-cover.html")) {
                currentUrl = "http://api.postcard-app.example/html5/calendar-cover.html";
                webView.loadUrl(currentUrl);
                registerCaptureHandler();
            } else {
                captureCover();
            }
        } else {
            if(!currentUrl.equals("http://api.postcard-app.example/html5/calendar-personal.html")) {
                currentUrl = "http://api.postcard-app.example/html5/calendar-personal.html";
                webView.loadUrl(currentUrl);
                registerCaptureHandler();
            } else {
                capturePersonal();
            }
        }
    }
    /**
     * Sends the cover page's style, title and pictures as JSON to the page's cover preview
     * function in capture mode with editing off.
     */
    private void captureCover() {
        editOption = new CalendarEditOption();
        editOption.setCaptureMode(true);
        editOption.setEditMode(false);
        editOption.setStyle(worksDetail.pages.get(currentPage).style);
        editOption.setName(worksDetail.name);
        editOption.setYear("2016");
        editOption.setShowSide("front");

        EditFrontBean edit = new EditFrontBean();
        edit.setPics(worksDetail.pages.get(currentPage).pics);
        editOption.setFront(edit);

        String text = JSON.toJSONString(editOption);
        webView.callHandler("js_CalendarCoverPreview", text, null);
    }

    private void registerCaptureHandler() {
        // Called on each template load, re-binding the same handler name each time.
        webView.registerHandler("nt_captureReady", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.logDebug("Start to capture the web view!");
                if(capturing) {
                    captureWidth = webView.getWidth();
                    // The capture height is the full scrolled content in pixels, for example 2000
                    // CSS pixels at scale 1.5 give 3000 pixels, not just the visible height.
                    captureHeight = (int) (webView.getContentHeight() * webView.getScale());
                    notifyCapture();
                }
            }
        });
    }

    final void initWebView() {
        editOption = new CalendarEditOption();
        webView = (BridgeWebView) findViewById(R.id.capture_web_view);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Requests under the two listed prefixes and files ending in .html are served through the
        // disk cache in the app cache directory.
        webView.setWebViewClient(new CacheWebViewClient(webView, AppStorage.getInstance().getCacheDir(),
                new String[]{"http://api.postcard-app.example/html5", "http://img.postcard-app.example/"},
                new String[]{".html"}) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Every finished load re-enters capturePage, which now finds the template loaded
                // and makes the preview call.
                capturePage(currentPage);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
    }

    /**
     * Like captureCover but for an inner page: it sends the page's date field and pictures to the
     * personal preview function.
     */
    private void capturePersonal() {
        editOption = new CalendarEditOption();
        editOption.setCaptureMode(true);
        editOption.setEditMode(false);
        editOption.setStyle(worksDetail.pages.get(currentPage).style);
        editOption.setDate(worksDetail.pages.get(currentPage).field1);
        editOption.setPics(worksDetail.pages.get(currentPage).pics);

        String text = JSON.toJSONString(editOption);
        webView.callHandler("js_CalendarPersonalPreview", text, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    final void notifyCapture() {
        synchronized (lock) {
            // Wakes one thread waiting on the shared lock, if any; it must hold the lock to call
            // notify.
            lock.notify();
        }
    }

    private void resetState() {
        capturing = false;
        // Clears both flags so a later ready callback from the page is ignored.
        busy = false;
    }

    private void deleteTempFiles() {
        for(String path : tempFiles) {
            // Results of delete are ignored, so a file that cannot be removed is still dropped
            // from the list.
            new File(path).delete();
        }
        tempFiles.clear();
    }

    final void showSubmitPanel() {
        // Without an order price extra no payment is needed, so the PDF is uploaded at once and
        // the panel stays hidden.
        if(getIntent().getDoubleExtra("orderPrice", -1) == -1) {
            startUpload(cacheDir, 2);
        } else {
            View floatLayout = findViewById(R.id.float_submit);
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;

            ViewGroup.LayoutParams params = floatLayout.getLayoutParams();
            params.width = displayMetrics.widthPixels;
            floatLayout.setLayoutParams(params);

            floatLayout.setX(0);
            // Puts the panel's bottom edge at the bottom of the visible window, using the visible
            // frame's top as the status bar height.
            floatLayout.setY(displayMetrics.heightPixels - floatLayout.getHeight() - statusBarHeight);
            submitButton = (Button) findViewById(R.id.submit);
            if(state == 1) {
                submitButton.setText("上传文件");
            }
            submitButton.setOnClickListener(this);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(floatLayout, "alpha", 1.0f);
            objectAnimator.setDuration(300);
            objectAnimator.start();
            // Tapping a preview is enabled only now, after all pages are captured.
            adapter.setItemClickListener(this);
            // Hiding the capture view keeps it from covering the finished preview list.
            webView.setVisibility(View.INVISIBLE);
            resetState();
        }
    }

    private void startCaptureThread() {
        running = true;
        // The thread object is made once per activity; calling start twice on the same thread
        // would throw.
        if(captureThread == null) {
            captureThread = new CaptureThread(this);
        }
        captureThread.start();
    }

    final void captureToPdf() {
        try {
            Thread.sleep(captureDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Rechecked after the sleep because onDestroy or resetState may have cleared the flag
        // meanwhile.
        if(capturing) {
            // RGB_565 uses 2 bytes per pixel, half of ARGB_8888, for these full-content captures.
            Bitmap captureRaw = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.RGB_565);
            webView.draw(new Canvas(captureRaw));
            // 截取上半部分有用的图像
            Bitmap bitmap = BitmapUtil.cropBitmap(captureRaw, 0, 0, captureWidth, (int) (captureWidth * AppSession.getAspectRatio(4)));

            // 根据pdf中的图像尺寸和像素宽高算出缩放比例
            float p = 422.3554f / bitmap.getWidth();
            // With a 1080-pixel-wide bitmap, p is 422.3554/1080 × 100 ≈ 39.1, a percentage that
            // fits the image to the page width; the image height 603.7698 plus the 25.5114 offset
            // equals the 629.2812 page height, leaving a bottom strip for the labels.
            float s = 603.7698f / bitmap.getHeight();

            p *= 100;
            s *= 100;
            // The preview is updated before the PDF is written, so the grid shows the page even if
            // writing fails afterwards.
            updatePreview(bitmap);
            if(replacing) {
                // A replaced page is written as its own single-page PDF and then merged into
                // pdfPath at position currentPage + 1, which is 1-based, so page 3 goes to
                // position 4.
                String fileName = cacheDir + currentPage + ".pdf";
                if(pdfDocument.isOpen()) {
                    pdfDocument.close();
                }
                pdfDocument = PdfHelper.createDocument(fileName, new Rectangle(422.3554f, 629.2812f));
                PdfHelper.addImageWithQuality(pdfDocument, bitmap, quality, p, s, 0, 25.5114f, false);
                if(currentPage == 0) {
                    drawQrCode(pdfDocument);
                }
                drawPageLabels(pdfDocument);
                pdfDocument.close();
                PdfHelper.mergePages(pdfPath, fileName, cacheDir + "temp.pdf", currentPage + 1);
                // Re-enables tapping, which onItemClicked turned off while this page was being
                // replaced.
                adapter.setItemClickListener(itemClickListener);
                bitmap.recycle();
            } else {
                if (currentPage == 0) {
                    // The cover creates and opens the document that later pages append to, so page
                    // 0 must be captured first.
                    pdfPath = cacheDir + worksDetail.pages.get(currentPage).id + ".pdf";
                    pdfDocument = PdfHelper.createDocument(pdfPath, new Rectangle(422.3554f, 629.2812f));
                    PdfHelper.addImageWithQuality(pdfDocument, bitmap, quality, p, s, 0, 25.5114f, false);
                    drawQrCode(pdfDocument);
                    drawPageLabels(pdfDocument);
                    tempFiles.add(pdfPath);
                    bitmap.recycle();
                    if(capturing) {
                        // Message 1 goes through the handler, so moving to the next page runs on
                        // the main thread.
                        handler.sendEmptyMessage(1);
                    } else {
                        pdfDocument.close();
                        deleteTempFiles();
                        resetState();
                    }
                } else {
                    // If the document was already closed, the image is skipped but the run still
                    // moves on.
                    if(pdfDocument.isOpen()) {
                        pdfDocument.newPage();
                        PdfHelper.addImageWithQuality(pdfDocument, bitmap, quality, p, s, 0, 25.5114f, false);
                        drawPageLabels(pdfDocument);
                    }
                    bitmap.recycle();
                    if(capturing) {
                        handler.sendEmptyMessage(1);
                    } else {
                        pdfDocument.close();
                        deleteTempFiles();
                        resetState();
                    }
                }
            }
        }
    }

    private void drawPageLabels(Document document) {
        // Adds two labels in the bottom strip: the 1-based page number, then a line with the
        // project name, product name and page number, each placed from the right edge of the page.
        Bitmap pageLabelsBuff = ImageUtil.createTextBitmap(this, String.valueOf(currentPage + 1), true, 20, Color.BLACK, Color.WHITE, null);
        PdfHelper.addImage(document, pageLabelsBuff, 10f, 10f, pdfDocument.getPageSize().getWidth() - pageLabelsBuff.getWidth() / 10 - 20, 4f, false);
        pageLabelsBuff = ImageUtil.createTextBitmap(this, "项目：" + projectName + "-1-1 商品名称：" + productName + " [" + (currentPage + 1) + "页]", false, 15, Color.BLACK, Color.WHITE, "fonts/FZLTCXHJW.TTF");
        PdfHelper.addImage(document, pageLabelsBuff, 10f, 10f, pdfDocument.getPageSize().getWidth() - pageLabelsBuff.getWidth() / 10 - 30, 0f, false);
    }

    private void drawQrCode(Document document) {
        // The QR code encodes projectName followed by "-1-1", the same code printed in the page
        // label, and only the cover gets it.
        Bitmap qrCode = QrCodeHelper.createQrCode((projectName + "-1-1"), 150, 150, null);
        PdfHelper.addImage(document, qrCode, 20, 20, 298.8136f, 82.2034f, false);
    }

    private void updatePreview(Bitmap bitmap) {
        if (postcardPreview == null) {
            postcardPreview = new PostcardPreview();
        }
        // Including the flag gives a replaced page a new file name, for example "3_false.png"
        // first and "3_true.png" after replacement.
        String path = cacheDir + currentPage + "_" + replacing + ".png";
        ImageUtil.saveBitmap(bitmap, path);
        // The list is changed on the main thread, where the adapter reads it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(replacing) {
                    pageItems.remove(changedIndex);
                    pageItems.add(changedIndex, path);
                } else {
                    // Drops the trailing "loading" item and appends the new preview; starting from
                    // [header, loading], page 0 gives [header, p0, loading] and page 1 gives
                    // [header, p0, p1, header, loading].
                    pageItems.remove(pageItems.size() - 1);
                    pageItems.add(path);
                    // Counts items after the first header; a remainder of 2 means a row was just
                    // filled, so a new header is needed, while 1 means the row still has room for
                    // one more page.
                    int countOfItem = pageItems.size() - 1;
                    // No placeholder is added after the final page.
                    if(currentPage < worksDetail.pages.size() - 1) {
                        if (countOfItem % 3 == 2) {
                            pageItems.add("header");
                            pageItems.add("loading");
                        } else if (countOfItem % 3 == 1) {
                            pageItems.add("loading");
                        }
                    }
                }
            }
        });
        // Sent after the post, so the main thread changes the list before it refreshes the
        // adapter.
        handler.sendEmptyMessage(3);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 moves on to the next page, and what 3 refreshes the list.
            if (msg.what == 1) {
                currentPage++;
                // A replacement always ends after one page, and a full run ends after the last
                // page; either way the document is closed and the submit panel shown.
                if(replacing || currentPage >= worksDetail.pages.size()) {
                    replacing = false;
                    if(pdfDocument != null && pdfDocument.isOpen()) {
                        pdfDocument.close();
                    }
                    showSubmitPanel();
                    return;
                }
                capturePage(currentPage);
            } else if(msg.what == 3) {
                if(!replacing) {
                    adapter.notifyDataSetChanged();
                    // Scrolls so the newest preview or placeholder is visible.
                    recyclerView.smoothScrollToPosition(pageItems.size() - 1);
                } else {
                    adapter.notifyItemChanged(changedIndex);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submit:
                // The button label and action depend on the inherited state: 1 means upload the
                // file again, otherwise submit the order.
                if(state == 1) {
                    startUpload(cacheDir, 2);
                } else {
                    submitOrder(orderNum);
                }
                break;
        }
    }

    @Override
    public void onItemClicked(int adapterPostion) {
        // Tapping is off until this replacement finishes, so a second tap cannot start another
        // capture at the same time.
        adapter.setItemClickListener(null);
        captureDelay = 1000L;
        replacing = true;
        capturing = true;
        pageItems.remove(adapterPostion);
        pageItems.add(adapterPostion, "loading");
        changedIndex = adapterPostion;
        handler.sendEmptyMessage(3);

        // Each group of three adapter positions holds a header and two pages, so position 1 maps
        // to page 0, 2 to page 1, 4 to page 2 and 5 to page 3.
        currentPage = adapterPostion / 3 * 2 + (adapterPostion - 1) % 3;    // map adapter position to the page
        capturePage(currentPage);
    }

    final void clearCacheDir() {
        // Deletes every file in the temp directory, not just those in tempFiles; listFiles returns
        // null if the directory cannot be read.
        File[] files = new File(AppStorage.getInstance().getTempDir()).listFiles();
        if(files != null) {
            for(File file : files) {
                file.delete();
            }
        }
    }

}

/*
 * Builds a print PDF for an ordered decoration work and shows a growing list of page previews.
 * onCreate lays out the screen, seeds the list with a header and a loading placeholder, and asks
 * for storage permission. On first grant, requestWorkInfo fetches the project number and product
 * name, then startWorker starts a DecorationRenderThread. generatePages renders the page at
 * pageIndex into a PDF and reports to the main thread through handler messages: 3 means the list
 * changed, 1 means the first render is done. Message 1 leads to showPreviewPanel, which either
 * uploads at once or shows the pay or upload panel and enables item clicks. Clicking a preview
 * puts the flow into replacing mode, maps the row to a page index and wakes the worker through the
 * static sLock and running fields. That page is then rebuilt into its own PDF and merged into the
 * main one.
 */
package com.dg11185.mypost.diy.poster;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.HucaiOrderRequest;
import com.dg11185.mypost.poster.request.HucaiOrderResponse;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ImageUtil;
import com.dg11185.mypost.util.BitmapLoader;
import com.dg11185.mypost.util.PdfHelper;
import com.dg11185.mypost.util.QrCodeHelper;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.mypost.diy.ActivityWithPay;
import com.dg11185.mypost.diy.adapter.PageListAdapter;
import com.dg11185.mypost.diy.bean.OnItemClickedListener;
import com.dg11185.mypost.diy.bean.PostcardPreview;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.ui.Dialog2;
import com.dg11185.ui.DialogBuilder;
import com.dg11185.ui.GridSpacingDecoration;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadDecorationActivity extends ActivityWithPay implements View.OnClickListener, OnItemClickedListener {


    /**
     * Static, so it is read once when the class loads. Every PDF and PNG path here is this
     * directory plus a file name, e.g. workDir + "3.pdf".
     */
    private static final String workDir = AppStorage.getInstance().getTempDir();

    PageListAdapter adapter;

    /**
     * Adapter data: the "header" and "loading" markers and saved preview PNG paths. It is only
     * changed on the main thread.
     */
    ArrayList<String> items;

    /**
     * 当前生成的页的索引
     */
    private int pageIndex;
    /**
     * 正在替换的项的位置
     */
    int changedIndex;

    /**
     * The main PDF, named after the work id. Replacement pages are merged into it.
     */
    private String pdfPath;

    private PostcardPreview preview;

    /**
     * Read from the global state when the activity is constructed. onCreate dereferences it at
     * once, so it must be set before launch.
     */
    private WorksDetailBean worksDetail = AppState2.worksDetail;

    /**
     * Holds this activity. generatePages puts it back on the adapter after a replacement, since
     * clicks are switched off during one.
     */
    private OnItemClickedListener itemClickListener;
    /**
     * Permission prompt: "yes" asks again and "no" finishes the activity.
     */
    Dialog2 dialog5;
    Button confirmButton;

    TextView totalPriceText;

    LinearLayout bottomBar;

    RelativeLayout container;

    RecyclerView recyclerView;

    /**
     * 项目名称
     */
    String projectName = "";
    String productName = "";


    private DecorationRenderThread workerThread = null;

    /**
     * Only main PDFs are added here; onDestroy deletes them.
     */
    private List<String> generatedFiles = new ArrayList<>();


    /**
     * Checked at the start and end of generatePages. Set by startWorker, resumeWorker and
     * onItemClicked; cleared by pauseWorker and onDestroy.
     */
    private boolean isProcessing = false;

    private long delayMs = 300;

    /**
     * 当前是否正在替换某一页
     */
    boolean isReplacing = false;


    /**
     * Built as an activity field, so it uses the main looper and handleMessage runs on the UI
     * thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) { // 渲染完成

                isReplacing = false;

                // Closes the document if isOpen() reports it open before the panel is shown.
                if (pdfDocument != null && pdfDocument.isOpen()) {
                    pdfDocument.close();
                }

                showPreviewPanel();

            } else if (msg.what == 3) {

                if (!isReplacing) {
                    // Without a replacement, the placeholder became a page and more may follow.
                    adapter.notifyDataSetChanged();
                    // 滚动到最底部
                    recyclerView.smoothScrollToPosition(items.size());
                } else {
                    // A replacement only changes one row, so only that row is refreshed.
                    adapter.notifyItemChanged(changedIndex);
                }
            }
        }
    };

    private DisplayMetrics metrics = new DisplayMetrics();

    private int counter = 0;


    // 原稿/pdf尺寸
    float pdfWidth = 0, pdfHeight = 0;
    /**
     * 输出页的图片质量
     */
    private final int jpegQuality = 70;
    /**
     * 生成过程中使用的PDF文档
     */
    Document pdfDocument;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_decoration);

        // Fills metrics before initContainer and initRecycler read widthPixels and heightPixels.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        itemClickListener = this;

        worksId = worksDetail.id;

        // initContainer must run before initRecycler, because the list height subtracts the
        // container's measured height.
        initPageSize();

        initHeader();

        initPriceText();

        initContainer();

        initRecycler();

        initDialog();

        findViewById(R.id.topbar_back_btn).setOnClickListener(this);

        ((TextView) findViewById(R.id.topbar_title)).setText(R.string.make_pdf);

        // The outcome arrives in onPermissionGranted or onPermissionDenied.
        checkStoragePermission();
    }


    private void initDialog() {

        if (dialog5 == null) {
            dialog5 = new DialogBuilder(context)
                    .setIcon(R.mipmap.dialog_image)
                    .setTitle(getString(R.string.default_upload_permission))
                    .setPositiveButton(R.string.default_yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkStoragePermission();
                            dialog5.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.default_no, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).create();
        }

    }

    /**
     * 底部面板
     */
    private void initHeader() {
        bottomBar = (LinearLayout) findViewById(R.id.bottom_layout);
        // 隐藏
        bottomBar.setAlpha(0);
    }

    private void initPriceText() {
        totalPriceText = (TextView) findViewById(R.id.total_price_text);

        // A missing price shows 0 here, while showPreviewPanel uses a default of -1 to tell that
        // the extra is absent.
        totalPriceText.setText("总计: \u00a5" + getIntent().getDoubleExtra("orderPrice", 0));
    }


    private void initContainer() {
        container = (RelativeLayout) findViewById(R.id.container);

        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.width = metrics.widthPixels;
        container.setLayoutParams(lp);
    }


    private void initRecycler() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        lp.width = metrics.widthPixels;
        // Fills the space left between the container, the bottom bar and the status bar. For
        // example, 1920 - 144 - 168 - 72 = 1536 px.
        lp.height = metrics.heightPixels - measureHeight(container) - measureHeight(findViewById(R.id.bottom_layout)) - getStatusBarHeight();
        recyclerView.setLayoutParams(lp);

        // 竖向滚动
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        items = new ArrayList<>();
        items.add("header");
        // The first saved preview replaces this trailing "loading" item in savePreview.
        items.add("loading");


        // Square sizes use aspect-ratio key 9 and others use 7. The last argument is the number of
        // pictures on the first page.
        adapter = new PageListAdapter(this, items, 7, 1,
                AppSession.getAspectRatio(worksDetail.sizeBean.height == worksDetail.sizeBean.width ? 9 : 7),
                worksDetail.pages.get(0).pics.size());

        int horiSpacing = ScreenMetrics.getInstance(this).dpToPx(27);
        int vertSpacing = ScreenMetrics.getInstance(this).dpToPx(15);

        int edgeSpacing = ScreenMetrics.getInstance(this).dpToPx(10);

        recyclerView.addItemDecoration(new GridSpacingDecoration(horiSpacing, vertSpacing, edgeSpacing));

        recyclerView.setAdapter(adapter);
    }


    private void initPageSize() {

        // This local holds the height and is only compared with the width to tell square sizes
        // from others.
        int sizeId = worksDetail.sizeBean.height;
        if (worksDetail.sizeBean.width == sizeId) {
            // A square size gets the first page size; any other size gets the second.
            pdfWidth = 555.5816f;
            pdfHeight = 572.5892f;
        } else {
            pdfWidth = 668.9656f;
            pdfHeight = 402.5132f;
        }

    }


    public int measureHeight(View v) {
        // UNSPECIFIED specs yield the view's natural height even before layout has run.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return v.getMeasuredHeight();
    }


    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the system has no status_bar_height dimension.
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    @Override
    public void onPaySuccess() {
        // Disabled so the upload cannot be triggered twice while it runs.
        confirmButton.setEnabled(false);
        startUpload(workDir, 2);
    }

    @Override
    public void onPayFailure() {
        confirmButton.setEnabled(true);
    }


    @Override
    public void onPermissionGranted() {
        // An empty projectName means the work info has not been fetched: the first grant fetches
        // it and starts the worker, and later grants only resume it.
        if (projectName.equals("")) {
            requestWorkInfo();
        } else {
            resumeWorker();
        }
    }

    @Override
    public void onPermissionDenied() {

        // The check keeps a repeated denial from showing the dialog again while it is open.
        if (!dialog5.isShowing()) {
            dialog5.show();
        }
    }

    @Override
    protected void onDestroy() {
        // running is static and shared with the worker. It is cleared and the thread interrupted
        // before the tracked PDFs are deleted.
        running = false;
        if (workerThread != null) {
            workerThread.interrupt();
        }
        isProcessing = false;

        clearGeneratedFiles();

        super.onDestroy();
    }

    /**
     * 请求项目号
     */
    private void requestWorkInfo() {
        HucaiOrderRequest request = new HucaiOrderRequest();
        request.addParam("orderId", orderId, true);
        request.setListener(new ResponseListener<HucaiOrderResponse>() {
            @Override
            public void onSuccess(HucaiOrderResponse response) {
                // Any status other than "SUCCESS" leaves projectName empty and starts no worker.
                if (response.status.equals("SUCCESS")) {
                    projectName = response.orderSn;
                    productName = response.productName;

                    startWorker();
                }
            }

            @Override
            public void onError(String error) {
                AppUtils.showToast(error);
            }
        });
        RequestSender.send(request);
    }

    private void resumeWorker() {
        isProcessing = true;

        // notify requires holding sLock's monitor. It wakes one thread waiting on sLock.
        synchronized (sLock) {
            sLock.notify();
        }
    }


    /**
     * Static, so it is shared by all instances; startWorker sets it back to true.
     */
    static boolean running = true;

    static Object sLock = new Object();
    private void pauseWorker() {
        // Only clears the flag; generatePages does nothing while it is false.
        isProcessing = false;
    }

    /**
     * 删除生成的pdf页
     */
    private void clearGeneratedFiles() {

        // Delete results are ignored. Single-page and preview files are not listed here;
        // clearCacheDir removes them.
        for (String path : generatedFiles) {
            new File(path).delete();
        }

        generatedFiles.clear();
    }


    /**
     * 显示底部的面板
     */
    final void showPreviewPanel() {

        // The -1 default marks a missing price, and that case uploads directly. A price of 0 still
        // shows the panel.
        if (getIntent().getDoubleExtra("orderPrice", -1) == -1) {
            startUpload(workDir, 2);
        } else {

            // handler内不用切换线程
            View panel = findViewById(R.id.bottom_layout);
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The top of the visible frame is taken as the status bar height.
            int statusBarHeight = rect.top;

            ViewGroup.LayoutParams lp = panel.getLayoutParams();
            lp.width = metrics.widthPixels;
            panel.setLayoutParams(lp);

            panel.setX(0);
            // Pins the panel to the bottom edge. For example, 1920 - 168 - 72 = 1680.
            panel.setY(metrics.heightPixels - panel.getHeight() - statusBarHeight);

            confirmButton = (Button) findViewById(R.id.upload_button);

            if (state == 1) {
                confirmButton.setText("上传文件");
            }

            confirmButton.setOnClickListener(this);
            // Fades in from the alpha 0 set in initHeader.
            ObjectAnimator anim = ObjectAnimator.ofFloat(panel, "alpha", 1f);
            anim.setDuration(300);
            anim.start();


            // Pages can only be tapped for replacement after the first render has finished.
            adapter.setItemClickListener(this);

            pauseWorker();
        }
    }


    /**
     * 开始后台任务
     */
    final void startWorker() {
        isProcessing = true;
        running = true;
        // One thread object is created and reused for later calls.
        if (workerThread == null) {
            workerThread = new DecorationRenderThread(this);
        }
        workerThread.start();

    }

    /**
     * 生成一页
     */
    final void generatePages() {

        if (isProcessing) {

            // Loads the picture for pageIndex from the first page's picture list.
            Bitmap tempBitmap = BitmapLoader.load(worksDetail.pages.get(0).pics.get(pageIndex));

            // 缩放到与纸张匹配
            float scaleX = pdfWidth / tempBitmap.getWidth();
            // A strip 25.5114 high is left at the bottom, and the image is placed above it at y =
            // 25.5114. Example: a bitmap 1337.9312 wide on a 668.9656 page gives scaleX 0.5,
            // passed as 100 * scaleX = 50.
            float scaleY = (pdfHeight - 25.5114f) / tempBitmap.getHeight();

            // The preview is saved before the PDF work so the list updates without waiting for it.
            savePreview(tempBitmap);

            if (isReplacing) {

                // Each replaced page is written to its own file, e.g. workDir + "2.pdf".
                String tempPdfPath = workDir + pageIndex + ".pdf";

                // 先关了再创建
                if (pdfDocument.isOpen()) {
                    // Closing the document left open by the previous render before reassigning
                    // pdfDocument.
                    pdfDocument.close();
                }

                pdfDocument = PdfHelper.createDocument(tempPdfPath, new Rectangle(pdfWidth, pdfHeight));
                PdfHelper.addImageWithQuality(pdfDocument, tempBitmap, jpegQuality,
                        100 * scaleX, 100 * scaleY, 0, 25.5114f, false);

                addHeaderWatermark(pdfDocument);
                // 关闭PDF
                pdfDocument.close();

                // pdf合并
                PdfHelper.mergePages(pdfPath, tempPdfPath,
                        workDir + "temp.pdf", pageIndex + 1);

                // By now the single page has been merged into pdfPath at 1-based page pageIndex +
                // 1, using workDir + "temp.pdf", so clicks are re-enabled.
                adapter.setItemClickListener(itemClickListener);

            } else {

                // The first render builds the main PDF; only this branch adds the QR code.
                pdfPath = workDir + worksDetail.id + ".pdf";


                pdfDocument = PdfHelper.createDocument(pdfPath, new Rectangle(pdfWidth, pdfHeight));
                PdfHelper.addImageWithQuality(pdfDocument, tempBitmap, jpegQuality,
                        100 * scaleX, 100 * scaleY, 0, 25.5114f, false);

                addQrCode(pdfDocument);
                addHeaderWatermark(pdfDocument);

                generatedFiles.add(pdfPath);

                //关闭PDF
                pdfDocument.close();
            }


            // Recycled after both branches, because PdfHelper has already consumed the bitmap.
            tempBitmap.recycle();


            if (!isProcessing) {
                pdfDocument.close();
                clearGeneratedFiles();

                pauseWorker();
            }
            // 首次渲染完成后才通知主线程（主线程会暂停渲染，早于上面的检查会删掉刚生成的PDF）
            if (!isReplacing) {
                handler.sendEmptyMessage(1);
            }

        }
    }

    /**
     * 页码, 标题
     */
    private void addHeaderWatermark(Document document) {

        // 页码
        Bitmap tempBitmap = ImageUtil.createTextBitmap(this, String.valueOf(1), true, 20, Color.BLACK, Color.WHITE, null);
        // The x position is the page width from getPageSize().getWidth() less the scaled bitmap width and a margin.
        PdfHelper.addImage(document, tempBitmap, 10, 10, pdfDocument.getPageSize().getWidth() - tempBitmap.getWidth() / 10 - 20, 4, false);
        // The label always reads "-1-1" and "[第1页]" whatever pageIndex is. The x position is
        // computed from pdfDocument rather than the document argument, which is the same object in
        // both callers.
        tempBitmap = ImageUtil.createTextBitmap(this, "项目：" + projectName + "-1-1 商品名称：" + productName + "  [第1页]", false, 15, Color.BLACK, Color.WHITE,
                "fonts/FZLTCXHJW.TTF");
        PdfHelper.addImage(document, tempBitmap, 10, 10, pdfDocument.getPageSize().getWidth() - tempBitmap.getWidth() / 10 - 30, 0, false);

    }

    /**
     * 二维码
     */
    private void addQrCode(Document document) {
        // Encodes the project number plus "-1-1" into a 150 x 150 bitmap.
        Bitmap qrBitmap = QrCodeHelper.createQrCode(projectName + "-1-1", 150, 150, null);
        // Placed at a fixed offset from the page's right edge.
        PdfHelper.addImage(document, qrBitmap, 20, 20, document.getPageSize().getWidth() - 81.0228f, 68.0304f, false);
    }

    private void savePreview(Bitmap bitmap) {

        if (preview == null) {
            preview = new PostcardPreview();
        }


        // The name includes isReplacing, so a replacement of page 2 gets "2_true.png" instead of
        // overwriting "2_false.png".
        String path = workDir + pageIndex + "_" + isReplacing + ".png";

        ImageUtil.saveBitmap(bitmap, path);

        // The list is changed on the main thread, where the adapter reads it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 替换已有的item
                if (isReplacing) {
                    // Swaps the "loading" item set by onItemClicked for the new preview.
                    items.remove(changedIndex);
                    items.add(changedIndex, path);
                } else {
                    // 移除"加载中..."
                    items.remove(items.size() - 1);

                    items.add(path);

                    // Rows come in groups of three: a header, then two pages. With i = 1 (header,
                    // p0) one "loading" is added; with i = 2 (header, p0, p1) a new header and a
                    // "loading" follow.
                    int i = items.size() - 1;

                    // 不是最后一页时补上后续的占位项
                    if (pageIndex < worksDetail.pages.get(0).pics.size() - 1) {
                        if (i % 3 == 2) {
                            items.add("header");
                            items.add("loading");
                        } else if (i % 3 == 1) {
                            items.add("loading");
                        }
                    }
                }
            }
        });

        // Sent after the posted Runnable on the same handler, so the adapter is notified after the
        // list has changed.
        handler.sendEmptyMessage(3);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_back_btn:
                finish();
                break;
            case R.id.upload_button:
                // With state 1 the button uploads; otherwise it submits the order number for
                // payment.
                if (state == 1) {
                    startUpload(workDir, 2);
                } else {
                    submitOrder(orderNum);
                }
                break;
        }
    }

    @Override
    public void onItemClicked(int position) {

        delayMs = 1000;

        // Sets the worker to rebuild one page instead of continuing.
        isReplacing = true;
        isProcessing = true;
        // 替换成"加载中..."
        items.remove(position);
        items.add(position, "loading");

        // 索引
        changedIndex = position;
        handler.sendEmptyMessage(3);
        // 改变情况下取消点击
        adapter.setItemClickListener(null);

        // Maps a list row to a picture index, skipping the header rows at 0, 3, 6 and so on.
        // Position 1 gives 0, 2 gives 1, 4 gives 2, and 5 gives 3.
        pageIndex = position / 3 * 2 + (position - 1) % 3;

        resumeWorker();
    }


    /**
     * 清除临时文件
     */
    final void clearCacheDir() {

        // Deletes every file in the temp directory, the same directory as workDir, not just the
        // tracked PDFs. A null listing, as for a missing directory, is skipped.
        File[] files = new File(AppStorage.getInstance().getTempDir()).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }

    }

}

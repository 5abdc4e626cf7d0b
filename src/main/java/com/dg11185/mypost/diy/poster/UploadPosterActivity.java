/*
 * Turns the single poster photo of the current work into a print-ready PDF and lets the user pay
 * for and upload it. After storage permission is granted, an order request supplies the project
 * and product names, then PosterRenderThread calls renderPage, which writes the PDF with header
 * and QR code, saves a preview PNG and posts list updates to the main-thread handler. When the
 * first render finishes, the handler shows the price bar and pauses rendering; tapping a preview
 * re-renders that page and merges it back into the PDF.
 */
package com.dg11185.mypost.diy.poster;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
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
import com.dg11185.mypost.diy.ActivityWithPay;
import com.dg11185.mypost.diy.adapter.PageListAdapter;
import com.dg11185.mypost.diy.bean.OnItemClickedListener;
import com.dg11185.mypost.diy.bean.PostcardPreview;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.HucaiOrderRequest;
import com.dg11185.mypost.poster.request.HucaiOrderResponse;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.BitmapLoader;
import com.dg11185.mypost.util.ImageUtil;
import com.dg11185.mypost.util.PdfHelper;
import com.dg11185.mypost.util.QrCodeHelper;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.ui.DialogBuilder;
import com.dg11185.ui.GridSpacingDecoration;
import com.dg11185.ui.Dialog2;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadPosterActivity extends ActivityWithPay implements View.OnClickListener, OnItemClickedListener {

    /**
     * Every PDF, preview PNG and merge temp file lives here, and clearStorageDir empties this same
     * directory when the render thread starts.
     */
    private static final String storageDir = AppStorage.getInstance().getTempDir();

    private final int imageQuality = 70;

    private PostcardPreview preview;

    /**
     * Created without a Looper argument on the main thread, so messages and posts sent from the
     * render thread run on the main thread; what 1 means the first render finished, what 3 means
     * the list changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                replacing = false;
                if (pdfDocument != null && pdfDocument.isOpen()) {
                    pdfDocument.close();
                }
                showBottomBar();
            } else if (msg.what == 3) {
                if (!replacing) {
                    // Non-replacing renders turn the placeholder into a page and may add more;
                    // replacing renders refresh only the clicked slot.
                    adapter.notifyDataSetChanged();
                    recyclerView.smoothScrollToPosition(items.size());
                } else {
                    adapter.notifyItemChanged(changedIndex);
                }
            }
        }
    };

    RecyclerView recyclerView;

    /**
     * Row model for the adapter: "header" and "loading" markers plus preview PNG paths, with each
     * header followed by up to two pages.
     */
    ArrayList<String> items;

    PageListAdapter adapter;

    /**
     * PosterRenderThread's loop condition; being static, it is shared by every instance of this
     * activity.
     */
    static boolean running = true;

    private PosterRenderThread renderThread = null;

    private int pageIndex;

    private String outputPath;

    private List<String> tempFiles = new ArrayList<>();

    Document pdfDocument;

    private WorksDetailBean worksDetail = AppState2.worksDetail;

    LinearLayout bottomBar;

    RelativeLayout contentLayout;

    Button uploadButton;

    TextView priceText;

    /**
     * True while renderPage should do work; the thread keeps looping regardless, so clearing this
     * turns later passes into no-ops until resumeRender sets it again.
     */
    private boolean rendering = false;

    private long animDuration = 300;

    /**
     * Set while a tapped page is re-rendered: renderPage then writes a single-page PDF and merges
     * it, and the handler refreshes only changedIndex.
     */
    boolean replacing = false;

    int changedIndex;

    private DisplayMetrics metrics = new DisplayMetrics();

    Dialog2 hintDialog;

    String projectName = "", productName = "";

    private OnItemClickedListener itemClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_poster);

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        itemClickListener = this;

        worksId = worksDetail.id;

        /*
         * initUI
         */
        initBottomBar();
        initPriceText();
        initContentLayout();
        initRecyclerView();
        initDialog();
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.make_poster);

        View view = findViewById(R.id.fl_container);
        // The container is at least 1080 by 1920 pixels: on a 720 by 1280 screen with a 50-pixel
        // status bar it becomes 1080 by 1870, while content keeps the real 720 by 1230.
        int width = metrics.widthPixels >= 1080 ? metrics.widthPixels : 1080;
        int height = metrics.heightPixels >= 1920 ? metrics.heightPixels : 1920;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height - getStatusBarHeight();
        view.setLayoutParams(lp);

        View content = findViewById(R.id.content);
        lp = content.getLayoutParams();
        lp.width = metrics.widthPixels;
        lp.height = metrics.heightPixels - getStatusBarHeight();
        content.setLayoutParams(lp);

        checkStoragePermission();
    }

    private void initDialog() {
        if (hintDialog == null) {
            hintDialog = new DialogBuilder(context)
                    .setIcon(R.drawable.ic_warn3)
                    .setMessage(getString(R.string.dialog_hint_2))
                    .setPositiveButton(R.string.dialog_ok_2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkStoragePermission();
                            hintDialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.dialog_cancel_2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .create();
        }
    }

    private void initBottomBar() {
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        bottomBar.setAlpha(0);
    }

    private void initPriceText() {
        priceText = (TextView) findViewById(R.id.tv_price);
        // A missing orderPrice extra shows 0.0 here, while showBottomBar treats the same missing
        // extra as free.
        priceText.setText("总计: ¥" + getIntent().getDoubleExtra("orderPrice", 0.0));
    }

    private void initContentLayout() {
        contentLayout = (RelativeLayout) findViewById(R.id.fl_recycler);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        items = new ArrayList<>();
        items.add("header");
        items.add("loading");

        adapter = new PageListAdapter(this, items, 8, 1, AppSession.getAspectRatio(8), worksDetail.pages.get(0).pics.size());
        int decorationLeft = ScreenMetrics.getInstance(this).dpToPx(27);
        int decorationRight = ScreenMetrics.getInstance(this).dpToPx(15);
        int decorationTop = ScreenMetrics.getInstance(this).dpToPx(10);
        recyclerView.addItemDecoration(new GridSpacingDecoration(decorationLeft, decorationRight, decorationTop));
        recyclerView.setAdapter(adapter);
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    @Override
    public void onPaySuccess() {
        uploadButton.setEnabled(false);
        startUpload(storageDir, 2);
    }

    @Override
    public void onPayFailure() {
        uploadButton.setEnabled(true);
    }

    @Override
    public void onPermissionGranted() {
        // An empty projectName means no order yet: the first grant creates the order, which starts
        // the render thread; later grants, after a retry from the hint dialog, only wake the
        // existing thread.
        if (projectName.equals("")) {
            createOrder();
        } else {
            resumeRender();
        }
    }

    @Override
    public void onPermissionDenied() {
        if (!hintDialog.isShowing()) {
            hintDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing running ends the render loop, and the interrupt breaks the thread out of its
        // renderLock wait.
        running = false;
        if (renderThread != null) {
            renderThread.interrupt();
        }
        rendering = false;

        deleteTempFiles();

        super.onDestroy();
    }

    private void createOrder() {
        HucaiOrderRequest request = new HucaiOrderRequest();
        request.addParam("orderId", orderId, true);
        request.setListener(new ResponseListener<HucaiOrderResponse>() {
            @Override
            public void onSuccess(HucaiOrderResponse response) {
                // Only a SUCCESS status starts rendering; any other status leaves the loading row
                // in place.
                if (response.status.equals("SUCCESS")) {
                    projectName = response.orderSn;
                    productName = response.productName;
                    startRender();
                }
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showToast(errorMessage);
            }
        });
        RequestSender.send(request);
    }

    private void resumeRender() {
        rendering = true;
        synchronized (renderLock) {
            renderLock.notify();
        }
    }

    private void pauseRender() {
        rendering = false;
    }

    private void deleteTempFiles() {
        for (String path : tempFiles) {
            new File(path).delete();
        }
        tempFiles.clear();
    }

    final void showBottomBar() {
        // -1.0 is the default for a missing orderPrice extra; the bar then stays hidden at alpha
        // 0.
        if (getIntent().getDoubleExtra("orderPrice", -1.0) == -1.0) {
            // 不收费直接上传
            startUpload(storageDir, 2);
        } else {
            View convertedView = findViewById(R.id.ll_bottom_bar);
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int statusBarHeight = rect.top;

            ViewGroup.LayoutParams lp = convertedView.getLayoutParams();
            lp.width = metrics.widthPixels;
            convertedView.setLayoutParams(lp);
            convertedView.setX(0);
            // Pins the bar to the bottom of the visible window: screen height minus bar height
            // minus the status bar offset taken from the visible frame.
            convertedView.setY(metrics.heightPixels - convertedView.getHeight() - statusBarHeight);
            uploadButton = ((Button) findViewById(R.id.btn_upload_image));
            if (state == 1) {
                uploadButton.setText("上传文件");
            }
            uploadButton.setOnClickListener(this);
            ObjectAnimator.ofFloat(convertedView, "alpha", 1.0f).setDuration(300).start();

            // Page taps are allowed only from here on, and pausing makes further render passes
            // no-ops until a tap resumes them.
            adapter.setItemClickListener(this);
            pauseRender();
        }
    }

    final void startRender() {
        rendering = true;
        // A Java thread can be started only once, so this must run at most once per activity
        // instance; running is set again since the shared static flag may have been cleared by an
        // earlier instance's onDestroy.
        running = true;
        if (renderThread == null) {
            renderThread = new PosterRenderThread(this);
        }
        renderThread.start();
    }

    /**
     * The render thread waits on this monitor after each pass; resumeRender notifies it to run
     * renderPage again.
     */
    static Object renderLock = new Object();

    final void renderPage() {
        if (rendering) {
            // Always the first photo of the first page; pageIndex picks file names and the merge
            // position, not the photo.
            Bitmap finalBmp = BitmapLoader.load(worksDetail.pages.get(0).pics.get(0));
            // Scales stretch the bitmap to 867.3876 by 1227.3818: a 1734.7752-pixel-wide bitmap
            // gives 0.5, passed on as 50. Placed at y 25.5114, the image plus that offset fills
            // the 1252.8932-high page.
            float scaleX = 867.3876f / finalBmp.getWidth();
            float scaleY = 1227.3818f / finalBmp.getHeight();
            scaleX *= 100;
            scaleY *= 100;
            updatePreviewList(finalBmp);
            if (replacing) {
                // A one-page PDF is built for the tapped page and merged into outputPath at
                // 1-based page pageIndex + 1 through temp.pdf; this page gets the header but no QR
                // code.
                String newPagePath = storageDir + pageIndex + ".pdf";
                if (pdfDocument.isOpen()) {
                    pdfDocument.close();
                }
                pdfDocument = PdfHelper.createDocument(newPagePath, new Rectangle(867.3876f, 1252.8932f));

                PdfHelper.addImageWithQuality(pdfDocument, finalBmp, imageQuality, scaleX, scaleY, 0, 25.5114f, false);
                drawPageHeader(pdfDocument);

                pdfDocument.close();
                PdfHelper.mergePages(outputPath, newPagePath, storageDir + "temp.pdf", pageIndex + 1);
                // Restores the tap listener that onItemClicked removed for the length of the
                // re-render.
                adapter.setItemClickListener(itemClickListener);
            } else {
                // The first render names the output after the work id, so id 42 gives 42.pdf in
                // the temp directory, and records it for deletion.
                outputPath = storageDir + worksDetail.id + ".pdf";
                pdfDocument = PdfHelper.createDocument(outputPath, new Rectangle(867.3876f, 1252.8932f));

                PdfHelper.addImageWithQuality(pdfDocument, finalBmp, imageQuality, scaleX, scaleY, 0, 25.5114f, false);
                drawQrCode(pdfDocument);
                drawPageHeader(pdfDocument);

                tempFiles.add(outputPath);
                pdfDocument.close();
            }

            finalBmp.recycle();
            // If rendering was cleared during this pass, for example by destroy, the document is
            // closed and the temp files are removed.
            if (!rendering) {
                pdfDocument.close();
                deleteTempFiles();
                pauseRender();
            }
            // 首次渲染完成后才通知主线程（主线程会暂停渲染，早于上面的检查会删掉刚生成的PDF）
            if (!replacing) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    private void drawPageHeader(Document pdfDocument) {
        // Draws the bold page number 1 at y 4 and the project and product line at y 0, each
        // right-aligned: x is page width minus a tenth of the bitmap width minus a margin, so a
        // 200-pixel-wide number bitmap lands at 867.3876 - 20 - 20 = 827.3876.
        String headerMsg = String.valueOf(1);
        Bitmap header = ImageUtil.createTextBitmap(this, headerMsg, true, 20, 0xff000000, 0xffffffff, null);
        PdfHelper.addImage(pdfDocument, header, 10, 10, this.pdfDocument.getPageSize().getWidth() - header.getWidth() / 10 - 20, 4, false);

        String content = "项目：" + projectName + "-1-1 商品名称：" + productName + "  [第1页]";
        Bitmap titleBmp = ImageUtil.createTextBitmap(this, content, false, 15, 0xff000000, 0xffffffff, "fonts/FZLTCXHJW.TTF");
        PdfHelper.addImage(pdfDocument, titleBmp, 10, 10, this.pdfDocument.getPageSize().getWidth() - titleBmp.getWidth() / 10 - 30, 0, false);
    }

    private void drawQrCode(Document pdfDocument) {
        // The 150 by 150 QR code encodes projectName plus -1-1, the same id as the header text,
        // and sits 81.0228 in from the right edge, at x 786.3648 on this page.
        Bitmap qrCode = QrCodeHelper.createQrCode(projectName + "-1-1", 150, 150, null);
        PdfHelper.addImage(pdfDocument, qrCode, 20, 20, pdfDocument.getPageSize().getWidth() - 81.0228f, 68.0304f, false);
    }

    private void updatePreviewList(Bitmap previewBmp) {
        if (preview == null) {
            preview = new PostcardPreview();
        }
        // Replacement previews end in _true instead of _false, so page 0 moves from 0_false.png to
        // 0_true.png and the row gets a new path string.
        String path = storageDir + pageIndex + "_" + replacing + ".png";
        ImageUtil.saveBitmap(previewBmp, path);

        // The list is changed on the main thread, where the adapter reads it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (replacing) {
                    items.remove(changedIndex);
                    items.add(changedIndex, path);
                } else {
                    // The trailing loading row becomes the new page. Rows repeat as header, page,
                    // page, so a page at position % 3 == 2 closes a group and opens the next with
                    // a header and loading row, one at % 3 == 1 gets a loading row beside it, and
                    // nothing follows the last photo.
                    items.remove(items.size() - 1);
                    items.add(path);
                    int position = items.size() - 1;
                    if (pageIndex < worksDetail.pages.get(0).pics.size() - 1) {
                        if (position % 3 == 2) {
                            items.add("header");
                            items.add("loading");
                        } else if (position % 3 == 1) {
                            items.add("loading");
                        }
                    }
                }
            }
        });
        // Sent after the post on the same queue, so the adapter is notified only after the list
        // change above has run.
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_upload_image:
                // State 1 goes straight to the same startUpload call that onPaySuccess makes;
                // other states submit orderNum first.
                if (state == 1) {
                    startUpload(storageDir, 2);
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
        animDuration = 1000;
        replacing = true;
        rendering = true;
        // The tapped row shows loading until the new preview replaces it at changedIndex, and taps
        // stay blocked so a second tap cannot move changedIndex mid-render.
        items.remove(position);
        items.add(position, "loading");
        changedIndex = position;
        handler.sendEmptyMessage(3);
        adapter.setItemClickListener(null);
        // every three rows hold one header and two pages
        pageIndex = (position / 3) * 2 + (position - 1) % 3;
        // Example from the formula above: row 1 gives page 0, row 2 page 1, row 4 page 2 and row 5
        // page 3.
        resumeRender();
    }

    final void clearStorageDir() {
        File tempDir = new File(AppStorage.getInstance().getTempDir());
        // listFiles returns null when the directory is missing or unreadable, leaving nothing to
        // delete; File.delete fails on a non-empty subdirectory, so only plain files and empty
        // folders are removed.
        File[] files = tempDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

/*
 * Renders each photo book page in a BridgeWebView, draws the view into a bitmap, saves it as a
 * thumbnail in a two-column preview grid and writes it into PDFs: a cover spread holding front,
 * back, labels and a QR code, and a document of inner pages. The flow runs permission check, then
 * order lookup, then renderPage, which loads the cover or inner HTML or calls its JS preview;
 * captureLoop then captures and writes the page and, while capturing stays true, sends handler
 * message 1. The render state (pageIndex, capturing, reorderMode, formatType), the open doc and
 * the path strings are shared fields read by captureLoop. After finishRendering, tapping a
 * thumbnail re-renders that one page in reorder mode and replaces it in the existing PDFs.
 */
package com.dg11185.mypost.diy.photobook;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.poster.request.HucaiOrderRequest;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.util.BitmapUtil;
import com.dg11185.mypost.util.ImageUtil;
import com.dg11185.mypost.util.PdfHelper;
import com.dg11185.mypost.util.QrCodeHelper;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.diy.ActivityWithPay;
import com.dg11185.mypost.diy.adapter.PageListAdapter;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.OnItemClickedListener;
import com.dg11185.mypost.diy.bean.PostcardPreview;
import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.bean.WebViewEditOpition2;
import com.dg11185.mypost.diy.bean.WebViewEditOpition5;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.ui.Dialog2;
import com.dg11185.ui.DialogBuilder;
import com.dg11185.ui.GridSpacingDecoration;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Rectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadPhotoBookActivity extends ActivityWithPay implements View.OnClickListener, OnItemClickedListener
{
	/**
	 * Static, so shared by every instance and resolved once at class initialization; every PDF and
	 * thumbnail path below is this string followed by a file name.
	 */
	private static final String tempDirPath = AppStorage.getInstance().getTempDir();
	/**
	 * Empty means no order is loaded yet, which onPermissionGranted checks; the value is also
	 * printed in page labels and encoded in the QR code.
	 */
	String orderNumber = "";
	String productName = "";
	TemplateBean template = DataCache.template;
	WorksDetailBean worksDetail = DataCache.worksDetail;
	private UploadPhotoBookThread uploadPdfThread = null;
	/**
	 * Set only when a front cover (formatType 1) is captured in the first pass; it prefixes the
	 * cover and inner PDF names, so if no front cover has been captured those names start with the
	 * underscore.
	 */
	private String timestamp = "";

	// 网页内容捕获
	BridgeWebView mWebView;
	/**
	 * Size of the bitmap that captureLoop draws the WebView into.
	 */
	int webViewWidth, webViewHeight;
	/**
	 * captureLoop does nothing while this is false; renderPage and onItemClicked set it, and
	 * resetRenderState and onDestroy clear it.
	 */
	boolean capturing = false;
	/**
	 * Index into worksDetail.pages of the page being rendered; it is also the printed page number,
	 * and its parity picks the inner-page margin.
	 */
	int pageIndex = 0;
	/**
	 * When true, captures replace a page in the PDFs already written instead of extending them.
	 */
	boolean reorderMode = false;
	/**
	 * Remembers the loaded HTML so renderPage reloads only when switching between the cover and
	 * inner page.
	 */
	private String currentUrl = "";
	private WebViewEditOpition2 op2;
	private WebViewEditOpition5 op5;
	/**
	 * Both are static and shared by all instances: onDestroy sets running to false and startWorker
	 * sets it back to true.
	 */
	static Object lock = new Object();
	static boolean running = true;

	private DisplayMetrics dm = new DisplayMetrics();

	// 后台生成封面页与内页PDF
	Document doc;

	// 生成封底与腰封拼接的PDF
	String coverPath = "", backPdfPath = "", coverTempPath = "", innerPdfPath = "";

	// 预览动态刷新列表
	private PostcardPreview preview;

	// 显示预览的RecyclerView
	RecyclerView recyclerView;

	PageListAdapter adapter;
	Dialog2 dialog;
	Button payButton;
	LinearLayout bottomBar;
	RelativeLayout rootLayout;
	TextView priceView;
	ArrayList<String> paths;

	private List<String> tempImages = new ArrayList<>();

	// 页面列表的适配器的item点击监听器
	private OnItemClickedListener itemClickListener;
	/**
	 * Grid position being re-rendered; saveRenderedPage replaces the entry at this position in
	 * reorder mode.
	 */
	int index;

	/**
	 * Milliseconds captureLoop sleeps before drawing; onItemClicked raises it to 1000.
	 */
	private long resumeThreadDelay = 300;

	/**
	 * Per-page type: 1 renders the front side, 4 the back side, anything else is handled as an
	 * inner page by captureLoop.
	 */
	private int formatType = 0;

	private final int imageQuality = 70;

	/**
	 * 线程间通信消息
	 * 1、页面渲染完成
	 * 2、生成缩略图成功
	 */
	Handler handler = new PageRenderHandler(this);

	/**
	 * 页面加载完成后依次渲染每一页的内容
	 */
	void renderPage(int page)
	{
		pageIndex = page;
		capturing = true;

		// Types 1 and 4 share the cover HTML and 3 uses the personal page; any other value matches
		// no case, so nothing is loaded or called.
		formatType = worksDetail.pages.get(page).formatType;

		switch (formatType)
		{
			case 1:
			case 4:
				// A fresh load registers nt_captureReady again; when this HTML is already loaded,
				// the JS preview is called directly.
				if (!currentUrl.equals("http://api.cardshop.example/html5/photobook-cover.html"))
				{
					currentUrl = "http://api.cardshop.example/html5/photobook-cover.html";
					mWebView.loadUrl(currentUrl);
					registerCaptureHandler();
				} else
				{
					// True for formatType 1 (front side), false for 4 (back side).
					loadCoverPreview(formatType == 1);
				}
				break;
			case 3:
				if (!currentUrl.equals("http://api.cardshop.example/html5/photobook-personal.html"))
				{
					currentUrl = "http://api.cardshop.example/html5/photobook-personal.html";
					mWebView.loadUrl(currentUrl);

					registerCaptureHandler();
				} else
				{
					loadPersonalPreview(pageIndex);
				}
				break;
		}
	}

	/**
	 * 完成Web页面的渲染
	 */
	final void finishRendering()
	{
		// -1 is the sentinel for no price passed, whereas setupPriceText defaults to 0 for
		// display.
		final double orderPrice = getIntent().getDoubleExtra("orderPrice", -1);

		// 未传入订单价格则直接上传
		if (orderPrice == -1)
		{
			startUpload(tempDirPath, 2);
		} else
		{
			bottomBar = (LinearLayout) findViewById(R.id.layout_works_upload_bottom);

			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			// The top of the visible frame is taken as the status bar height.
			final int statusBarHeight = rect.top;

			ViewGroup.LayoutParams layoutParams = bottomBar.getLayoutParams();
			layoutParams.width = dm.widthPixels;
			bottomBar.setLayoutParams(layoutParams);

			bottomBar.setX(0);
			// Pins the bar to the bottom: for example, with heightPixels 1920, a 150-pixel bar and
			// a 72-pixel status bar, y is 1698.
			bottomBar.setY(dm.heightPixels - bottomBar.getHeight() - statusBarHeight);

			payButton = (Button) findViewById(R.id.button_works_pay);

			// state comes from ActivityWithPay; with state 1, onClick uploads instead of
			// submitting the order, so the label changes to match.
			if (state == 1)
			{
				payButton.setText("上传文件");
			}

			payButton.setOnClickListener(this);
			ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomBar, "alpha", 1.0f);
			alpha.setDuration(300).start();

			// Thumbnail clicks are enabled only here, after the first rendering pass, so a reorder
			// cannot start in the middle of it.
			adapter.setItemClickListener(this);

			mWebView.setVisibility(View.INVISIBLE);

			// pageIndex returns to 0 and capturing to false, so captureLoop stays idle until a
			// thumbnail is clicked.
			resetRenderState();
		}
	}

	/**
	 * 注册了关于捕获网页内容的监听动作，web理解到后将画布捕获并通知本地代码进行后续的处理
	 */
	private void registerCaptureHandler()
	{
		// The web page calls nt_captureReady once its canvas is ready; CaptureReadyHandler gets
		// this activity to continue the capture.
		mWebView.registerHandler("nt_captureReady", new CaptureReadyHandler(this));
	}
	/**
	 * 线程通信，用于唤醒其他等待线程
	 */
	final void notifyCapture()
	{
		// Object.notify must run while holding lock's monitor, otherwise it throws
		// IllegalMonitorStateException; it wakes one thread waiting on lock.
		synchronized (lock)
		{
			lock.notify();
		}
	}

	/**
	 * 显示封面页内容
	 */
	private void loadCoverPreview(boolean show)
	{
		// op2 must be built first because the next line serializes that field.
		buildCoverOptions(show);

		mWebView.callHandler("js_PhotoBookCoverPreview", JSON.toJSONString(op2), new CoverPreviewCallback(this));
	}

	/**
	 * 显示内页的内容
	 */
	private void loadPersonalPreview(int page)
	{
		buildPersonalOptions(page);

		mWebView.callHandler("js_PhotoBookPersonalPreview", JSON.toJSONString(op5), new PersonalPreviewCallback(this));
	}

	/**
	 * 创建页面内容参数-封面
	 */
	private void buildCoverOptions(boolean showFrontCover)
	{
		op2 = new WebViewEditOpition2();
		op2.setCaptureMode(true);
		op2.setEditMode(false);
		op2.setName(worksDetail.name);
		op2.setEditMode(false);

		if (showFrontCover)
		{
			op2.setShowSide("front");
		} else
		{
			op2.setShowSide("back");
		}

		op2.setShowFlip(true);
		// The front side takes page 0 and the back side takes the last page; the same index is
		// computed again below for the pictures.
		int container = showFrontCover ? 0 : worksDetail.pages.size() - 1;

		op2.setStyle(worksDetail.pages.get(container).style);

		EditFrontBean coverSize = new EditFrontBean();
		container = showFrontCover ? 0 : worksDetail.pages.size() - 1;
		coverSize.setPics(worksDetail.pages.get(container).pics);
		// Only pictures are sent; the texts list is empty.
		coverSize.setTexts(new ArrayList<>());

		if (showFrontCover)
			op2.setFront(coverSize);
		else op2.setBack(coverSize);

		AppUtils.logDebug("op2 = " + JSON.toJSONString(op2).toString());
	}

	/**
	 * 创建内页
	 */
	private void buildPersonalOptions(int page)
	{
		op5 = new WebViewEditOpition5();
		op5.setCaptureMode(true);
		op5.setEditMode(false);

		op5.setStyle(worksDetail.pages.get(page).style);
		op5.setPics(worksDetail.pages.get(page).pics);

		AppUtils.logDebug("op5 = " + JSON.toJSONString(op5).toString());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_works_upload);

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Read from the cached bean before setupWebView replaces worksDetail.
		worksId = worksDetail.id;
		itemClickListener = this;

		// The worker thread starts before any view is set up.
		startWorker();
		setupBottomBar();
		setupPriceText();
		setupRootLayout();
		setupWebView();
		setupDialog();

		// 获取模板信息
		loadTemplate(worksDetail.templateId);

		findViewById(R.id.imageView_back).setOnClickListener(this);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.photobook_upload_title);

		// A layout contains the WebView to capture images
		View view = findViewById(R.id.layout_capture);
		// The capture area is at least 1080 by 1920: on a 720x1280 screen it becomes 1080 wide and
		// 1920 minus the status bar tall.
		int width = dm.widthPixels < 1080 ? 1080 : dm.widthPixels;
		int height = dm.heightPixels < 1920 ? 1920 : dm.heightPixels;

		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height - getStatusBarHeight();

		view.setLayoutParams(layoutParams);

		// A layout which is the container of the progress
		View layout = findViewById(R.id.layout_upload_progress);
		ViewGroup.LayoutParams layoutParams2 = layout.getLayoutParams();
		layoutParams2.width = dm.widthPixels;
		layoutParams2.height = dm.heightPixels - getStatusBarHeight();

		layout.setLayoutParams(layoutParams2);

		// The result arrives in onPermissionGranted or onPermissionDenied.
		checkStoragePermission();
	}

	/**
	 * 创建对话框实例
	 */
	private void setupDialog()
	{
		// Built once and reused on every denial.
		if (dialog == null)
		{
			dialog = new DialogBuilder(context)
					.setIcon(R.drawable.icon_error)
					.setMessage(getString(R.string.string_upload_permission))
					.setPositiveButton(R.string.string_button_go_setting, new PermissionSettingsListener(this))
					.setNegativeButton(R.string.string_back, new PermissionDialogBackListener(this))
					.create();
		}
	}

	/**
	 * 创建底部支付栏实例
	 */
	private void setupBottomBar()
	{
		bottomBar = (LinearLayout) findViewById(R.id.layout_works_upload_bottom);
		// Hidden until finishRendering fades it to full opacity.
		bottomBar.setAlpha(0.0f);
	}

	private void setupPriceText()
	{
		// 价格显示与总价一致
		priceView = (TextView) findViewById(R.id.textView_works_order_price);
		double price = getIntent().getDoubleExtra("orderPrice", 0);
		priceView.setText("总计: ¥" + price);
	}

	private void setupRootLayout()
	{
		rootLayout = (RelativeLayout) findViewById(R.id.layout_base_root);
	}

	final void setupRecyclerView()
	{
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		// Two columns, and header entries span both.
		final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

		// Header items span both columns
		layoutManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this));

		recyclerView.setLayoutManager(layoutManager);

		// The list holds a header followed by up to two page entries per row; loading is the
		// placeholder for the page being rendered.
		paths = new ArrayList<>();
		paths.add("header");
		paths.add("loading");
		adapter = new PageListAdapter(this, paths, 3, 2, AppSession.getAspectRatio(3), worksDetail.pages.size());

		int divideWidth = ScreenMetrics.getInstance(this).dpToPx(27);
		int marginRight = ScreenMetrics.getInstance(this).dpToPx(15);
		int divideHeight = ScreenMetrics.getInstance(this).dpToPx(10);

		GridSpacingDecoration itemDecoration = new GridSpacingDecoration(divideWidth, marginRight, divideHeight);
		recyclerView.addItemDecoration(itemDecoration);
		recyclerView.setAdapter(adapter);
	}

	public int getStatusBarHeight()
	{
		int result = 0;
		// Looks up the system status_bar_height dimension and returns 0 when the platform does not
		// define it.
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0)
		{
			result = getResources().getDimensionPixelSize(resId);
		}
		return result;
	}

	@Override
	public void onPaySuccess()
	{
		// Disabled so that a second tap cannot start a second upload.
		payButton.setEnabled(false);
		startUpload(tempDirPath, 2);
	}

	@Override
	public void onPayFailure()
	{
		payButton.setEnabled(true);
	}

	/**
	 * 权限检查通过
	 */
	@Override
	public void onPermissionGranted()
	{
		// With no order yet, one is fetched first; otherwise rendering resumes at the current
		// pageIndex.
		if (orderNumber.equals(""))
			createOrder();
		else renderPage(pageIndex);
	}

	/**
	 * 权限检查未通过
	 */
	@Override
	public void onPermissionDenied()
	{
		// isShowing keeps repeated denials from showing the dialog again.
		if (!dialog.isShowing())
		{
			dialog.show();
		}
	}

	@Override
	protected void onDestroy()
	{
		// running is static and is cleared so the worker can stop, interrupt cuts short its sleep
		// in waitForCapture, and clearing capturing makes a pending captureLoop skip drawing.
		running = false;
		uploadPdfThread.interrupt();
		capturing = false;

		deleteTempCaches();
		clearTempDir();

		super.onDestroy();
	}

	/**
	 * 加载订单信息
	 */
	private void createOrder()
	{
		HucaiOrderRequest request = new HucaiOrderRequest();
		request.addParam("orderId", orderId, true);
		request.setListener(new OrderInfoListener(this));

		RequestSender.send(request);
	}

	/**
	 * 加载模板信息
	 */
	private void loadTemplate(long templateId)
	{
		TemplateDetailRequest detailRequest = new TemplateDetailRequest(templateId);
		detailRequest.setListener(new TemplateDetailListener(this));

		RequestSender.send(detailRequest);
	}

	/**
	 * 在网页中加载网站上的页面文件
	 */
	private void setupWebView()
	{
		// Later renders read this new bean built from DataCache.worksDetail rather than the
		// field's first value.
		worksDetail = new WorksDetailBean(DataCache.worksDetail);
		mWebView = (BridgeWebView) findViewById(R.id.webView_base);

		mWebView.getSettings().setJavaScriptEnabled(true);

		// 硬件加速
		mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		mWebView.setWebViewClient(new PageLoadedClient(this, mWebView, AppStorage.getInstance().getCacheDir(),
				new String[]{"http://api.cardshop.example/html5", "http://img.cardshop.example/"},
				new String[]{".html"}));

		//优先使用缓存
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.getSettings().setAppCacheEnabled(true);

		//设置Application Caches缓存目录
		mWebView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
	}

	/**
	 * 变量reset
	 */
	private void resetRenderState()
	{
		capturing = false;
		pageIndex = 0;
	}

	/**
	 * 删除渲染过程中生成的临时文件图片
	 */
	private void deleteTempCaches()
	{
		// Each recorded file is deleted, with failed deletes ignored, and the list is emptied so
		// that a second call does nothing.
		for (String path : tempImages)
		{
			new File(path).delete();
		}

		tempImages.clear();
	}

	/**
	 * 启动工作线程
	 */
	private void startWorker()
	{
		// running must be reset here because an earlier instance's onDestroy may have cleared the
		// shared static flag.
		running = true;

		if (uploadPdfThread == null)
		{
			uploadPdfThread = new UploadPhotoBookThread(UploadPhotoBookActivity.this);
		}

		// Thread.start throws IllegalThreadStateException if it is called twice on the same
		// thread, so this method runs once per instance.
		uploadPdfThread.start();
	}

	/**
	 * 绘制封面PDF
	 */
	private void drawCoverPage(Bitmap bitmap, float widthScale, float heightScale)
	{
		// Any document still open is closed before doc is reassigned.
		if (doc != null && doc.isOpen())
		{
			doc.close();
		}

		// Front image at x 484.7166 with width 405.3478 ends at 890.0644, leaving a 51.0228 right
		// margin that matches the x where the back image is appended later.
		Rectangle pageSize = new Rectangle(941.0872f, 697.3116f);
		// Color.parseColor throws IllegalArgumentException on an unparseable transitColor.
		pageSize.setBackgroundColor(new BaseColor(Color.parseColor(template.transitColor)));

		// The front is written to backPdfPath; the formatType 4 branch later appends the back side
		// to this same file.
		backPdfPath = tempDirPath + "photobook_front.pdf";
		doc = PdfHelper.createDocument(backPdfPath, pageSize);

		PdfHelper.addImageWithQuality(doc, bitmap, 70, 100f * widthScale,
				100f * heightScale, 484.7166f, 51.0228f, false);
		drawLabel(doc, true);
		doc.close();
	}

	/**
	 * 等待
	 */
	private void waitForCapture()
	{

		try
		{
			// An interrupt is caught here, so the sleep just ends early and captureLoop carries
			// on.
			Thread.sleep(resumeThreadDelay);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 将生成的页面位图内容写入PDF文件
	 */
	final void captureLoop()
	{
		waitForCapture();

		if (capturing)
		{
			Bitmap bitmap = Bitmap.createBitmap(webViewWidth, webViewHeight, Bitmap.Config.RGB_565);

			Canvas canvas = new Canvas(bitmap);
			mWebView.draw(canvas);

			// Keeps the top of the capture with height equal to width times the aspect ratio: at
			// width 1080 and a ratio of 1.5 that is 1620 rows.
			Bitmap scaled = BitmapUtil.cropBitmap(bitmap, 0,
					0, webViewWidth, (int) (webViewWidth * AppSession.getAspectRatio(3)));

			// The thumbnail is saved before any PDF work.
			saveRenderedPage(scaled);

			if (reorderMode)
			{
				// 重新排序的情况下直接操作原PDF文件生成新的文档
				if (formatType == 1)
				{
					// Scale percentage so the image comes out 405.3478 wide: a 1080-pixel capture
					// gives 0.37532, passed as 37.532.
					final float widthPercent = 405.3478f / scaled.getWidth();
					final float heightPercent = 595.266f / scaled.getHeight();

					PdfHelper.replaceImage(coverPath, tempDirPath + "conver_temp.pdf", 1, 0,
							scaled, 70, widthPercent * 100f, heightPercent * 100f);
				} else if (formatType == 4)
				{
					final float widthPercent = 405.3478f / scaled.getWidth();
					final float heightPercent = 595.266f / scaled.getHeight();

					PdfHelper.replaceImage(coverPath, tempDirPath + "back_temp.pdf", 1,
							2, scaled, 70, widthPercent * 100f,
							heightPercent * 100f);
				} else
				{
					final float widthPercent = 405.3478f / scaled.getWidth();
					final float heightPercent = 603.7698f / scaled.getHeight();
					String temp = tempDirPath + "temp_inner.pdf";

					if (doc.isOpen())
						doc.close();

					doc = PdfHelper.createDocument(temp, new Rectangle(413.8516f,
							629.2812f));
					// 413.8516 minus 405.3478 is 8.5038, so even-index pages sit against the right
					// edge and odd-index pages against the left edge.
					float start = (pageIndex % 2 == 0) ? 8.5038f : 0;
					PdfHelper.addImageWithQuality(doc, scaled, 70, widthPercent * 100f,
							heightPercent * 100f, start, 25.5114f, false);
					drawLabel(doc, false);
					doc.close();
					// The single replacement page in temp goes into innerPdfPath at position
					// pageIndex.
					PdfHelper.mergePages(innerPdfPath, temp, tempDirPath + "temp.pdf", pageIndex);
				}

				// Clicks were disabled in onItemClicked and are restored once the page is
				// replaced.
				adapter.setItemClickListener(itemClickListener);
				scaled.recycle();
			} else
			{
				// 第一页渲染后，需要先生成PDF文件
				if (formatType == 1)
				{
					final float widthPercent = 405.3478f / scaled.getWidth();
					final float heightPercent = 595.266f / scaled.getHeight();

					timestamp = String.valueOf(System.currentTimeMillis());
					coverPath = tempDirPath + timestamp + "_cover.pdf";

					drawCoverPage(scaled, widthPercent, heightPercent);
				} else if (formatType == 4)
				{
					final float widthPercent = 405.3478f / scaled.getWidth();
					final float heightPercent = 595.266f / scaled.getHeight();
					coverTempPath = tempDirPath + timestamp + "_cover_temp.pdf";

					PdfHelper.appendImage(backPdfPath, coverTempPath, 1,
							scaled, 70, widthPercent * 100, heightPercent * 100, 51.0228f, 51.0228f);
					// The QR code is drawn onto coverTempPath and the result saved as coverPath,
					// after which the intermediate files are deleted.
					drawQrCode();
					deleteTempPdfs();
				} else
				{
					final float widthPercent = 405.3478f / scaled.getWidth();
					final float heightPercent = 603.7698f / scaled.getHeight();

					// An empty path marks the first inner page, which creates the document; later
					// pages add a new page to it, but only while doc is still open.
					if(innerPdfPath.equals(""))
					{
						innerPdfPath = tempDirPath + timestamp + ".pdf";

						if (doc.isOpen())
						{
							doc.close();
						}

						doc = PdfHelper.createDocument(innerPdfPath,
								new Rectangle(413.8516f, 629.2812f));
						float start = (pageIndex % 2 == 0) ? 8.5038f : 0;
						PdfHelper.addImageWithQuality(doc, scaled, 70, widthPercent * 100f,
								heightPercent * 100f, start, 25.5114f, false);
						drawLabel(doc, false);
					}
					else
					{
						if (doc.isOpen())
						{
							doc.newPage();
							float start = (pageIndex % 2 == 0) ? 8.5038f : 0;
							PdfHelper.addImageWithQuality(doc, scaled, 70, widthPercent * 100f,
									heightPercent * 100f, start, 25.5114f, false);
							drawLabel(doc, false);
						}
					}
				}

				scaled.recycle();

				// While capturing is still true the handler is told the page is done; otherwise
				// the inner document is closed and the state reset.
				if (capturing)
				{
					handler.sendEmptyMessage(1);
				} else
				{
					doc.close();

					deleteTempCaches();
					resetRenderState();
				}
			}
		}
	}

	private void drawLabel(Document doc, boolean isCover)
	{
		// 画内页的页码，封面和封底不需要
		if (!isCover)
		{
			// The page number is drawn in black on white and placed 20 plus a tenth of the bitmap
			// width left of the page's right edge.
			Bitmap pageNumber = ImageUtil.createTextBitmap(UploadPhotoBookActivity.this,
					String.valueOf(pageIndex), true, 20, Color.BLACK, Color.WHITE, null);
			PdfHelper.addImage(doc, pageNumber, 10, 10, this.doc.getPageSize().getWidth()
					- (pageNumber.getWidth() / 10) - 20, 4, false);
		}

		// The label x is the page width minus a tenth of the bitmap width minus 30: a 3000-pixel
		// label on the 941.0872-wide cover lands at 611.0872.
		Bitmap info = ImageUtil.createTextBitmap(UploadPhotoBookActivity.this,
				"项目：" + orderNumber + "-1-1"
						+ " 商品名称：" + productName +
						(isCover ? "[封底-封面]" : " [" + pageIndex + "页]"), false,
				15, Color.BLACK, (isCover ? Color.parseColor(template.transitColor)
						: Color.WHITE), "fonts/FZLTCXHJW.TTF");
		PdfHelper.addImage(doc, info, 10, 10,
				this.doc.getPageSize().getWidth() - (info.getWidth() / 10) - 30, 0, false);
	}

	private void drawQrCode()
	{
		// Encodes the same orderNumber-1-1 string that the labels print.
		Bitmap qrCode = QrCodeHelper.createQrCode(orderNumber + "-1-1", 150, 150, null);

		PdfHelper.appendImage(coverTempPath, coverPath, 1, qrCode, 100, 20, 20,
				341.3326f, 107.7148f);
	}

	/**
	 * 清空缓存临时文件
	 */
	final void clearTempDir()
	{
		String tempDir = AppStorage.getInstance().getTempDir();

		File file = new File(tempDir);

		// Only direct children are deleted, and File.delete fails on any subdirectory that is not
		// empty.
		File[] children = file.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				child.delete();
			}
		}
	}

	/**
	 * 删除腰封封面PDF的缓存文件，仅保留拼接好的PDF文件
	 */
	private void deleteTempPdfs()
	{
		new File(backPdfPath).delete();
		new File(coverTempPath).delete();
	}

	/**
	 * 将页面的位图保存为本地文件，用于页面列表的显示
	 * 对于重排模式的情况，此处将指定的index的位图进行替换
	 */
	private void saveRenderedPage(Bitmap src)
	{
		if (preview == null)
		{
			preview = new PostcardPreview();
		}

		// For example, page 5 in the first pass is saved as 5_false.png and in reorder mode as
		// 5_true.png, so the two never share a file.
		String path = tempDirPath + pageIndex + "_" + reorderMode + ".png";
		ImageUtil.saveBitmap(src, path);

		// 在主线程修改列表，适配器在主线程读取
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (reorderMode)
				{
					paths.remove(index);
					paths.add(index, path);
				} else
				{
					paths.remove(paths.size() - 1);
					paths.add(path);

					// Trace: [header, loading] becomes [header, p0] with size 1, so loading is
					// appended; after p1 the size is 2, so a new header and a loading entry
					// follow; nothing is added after the last page.
					int size = paths.size() - 1;
					if (pageIndex < worksDetail.pages.size() - 1)
					{
						if (size % 3 == 2)
						{
							paths.add("header");
							paths.add("loading");
						} else if (size % 3 == 1)
						{
							paths.add("loading");
						}
					}
				}
			}
		});

		// Sent after the post, so the list edit runs before message 2 is handled.
		handler.sendEmptyMessage(2);
	}

	/**
	 * 关于列表项的点击处理事件
	 */
	@Override
	public void onItemClicked(int glIndex)
	{
		// 设置延迟时间
		resumeThreadDelay = 1000;

		reorderMode = true;
		capturing = true;
		paths.remove(glIndex);
		paths.add(glIndex, "loading");

		index = glIndex;
		handler.sendEmptyMessage(2);

		// Further clicks are blocked until captureLoop restores the listener.
		adapter.setItemClickListener(null);

		// Maps a grid position to a page, skipping the header at every third position: position 1
		// gives page 0, 2 gives 1, 4 gives 2 and 5 gives 3.
		int row = (index - 1) % 3;

		int column = index / 3;
		int pageSize = column * 2 + row;
		renderPage(pageSize);
	}

	/**
	 * 几种按钮的点击事件处理，并通过state进行状态区分
	 *
	 * @param v 操作事件发生的控件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.imageView_back:
				finish();
				break;
			case R.id.button_works_pay:
				// With state 1 the button uploads directly; otherwise it submits the order for
				// payment using orderNum.
				if (state == 1)
				{
					startUpload(tempDirPath, 2);
				} else
				{
					submitOrder(orderNum);
				}
				break;
		}
	}
}

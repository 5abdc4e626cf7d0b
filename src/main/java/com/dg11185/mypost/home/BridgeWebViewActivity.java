/*
 * Hosts a web page that talks to native code through a JavaScript bridge, and links that page to
 * native login, sharing, Alipay payment and the per-category upload screens. onCreate reads the
 * launch extras, builds the views, then sets up the WebView and registers the named handlers the
 * page calls. Payment handlers pass their data as Messages to payHandler, which records the order
 * number and id, requests Alipay order info and reacts to the Alipay result. The works-detail
 * handlers fetch a works record, store it in a static holder chosen by its category, then open the
 * matching upload activity. The fields orderNum, orderId and works are shared across these
 * asynchronous steps, so each later step reads whatever the latest handler, message or response
 * wrote.
 */
package com.dg11185.mypost.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseShareActivity;
import com.dg11185.mypost.MainActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.alipay.PayResult;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.calendar.UploadCalendarActivity;
import com.dg11185.mypost.diy.classmate.UploadClassmateActivity;
import com.dg11185.mypost.diy.photobook.UploadPhotoBookActivity;
import com.dg11185.mypost.diy.postcard.UploadPostCardActivity;
import com.dg11185.mypost.diy.poster.UploadDecorationActivity;
import com.dg11185.mypost.diy.poster.UploadPosterActivity;
import com.dg11185.mypost.diy.print.UploadPrintActivity;
import com.dg11185.mypost.poster.request.AlipayAppPayRequest;
import com.dg11185.mypost.poster.request.AlipayOrderResponse;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.PayTradeConfirmRequest;
import com.dg11185.mypost.poster.request.PayTradeConfirmResponse;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

/**
 * Builds on BaseShareActivity and reuses its share popup, its click handling and its title and
 * share fields, none of which are declared here; the mode extra decides whether the edit button
 * appears.
 */
public class BridgeWebViewActivity extends BaseShareActivity{
    /**
     * Every bridge handler below is registered on this view, and native-to-page calls go through
     * its callHandler.
     */
    protected BridgeWebView webView;
    private TextView titleView;

    /**
     * The address loaded first; toggleEditMode overwrites it whenever the edit state changes.
     */
    private String url;

    ImageView shareButton;
    TextView homeButton;
    TextView editButton;

    ProgressBar progressBar;

    /**
     * Written by the nt_makePdf handler and by payHandler messages 2 and 3. confirmPay, after a
     * successful Alipay result, and startPrintUpload both read orderNum from here, so they use the
     * most recently recorded order.
     */
    String orderNum,orderId;

    private Handler uiHandler = new Handler();

    /**
     * Any value other than WEBVIEW_NORMAL shows the edit button; WEBVIEW_USER_ORDER and
     * WEBVIEW_USER_COLLECTION also choose which list page toggleEditMode loads.
     */
    String mode = "WEBVIEW_NORMAL";

    /**
     * True while the edit button reads as "done"; only toggleEditMode changes it.
     */
    private boolean editing = false;

    /**
     * Set by the works-detail responses; startUploadActivity and startPrintUpload read its
     * categoryId, so they must run only after a response has arrived.
     */
    WorksDetailBean works = null;

    /**
     * Switched on by nt_showShareButton; until then a tap on the share icon does nothing.
     */
    protected boolean shareEnabled = false;


    /**
     * The order matters: initViews needs the mode read by initIntentData, and initWebView needs
     * the views found by initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntentData();
        initViews();
        initWebView();
    }

    private void initIntentData() {
        url = getIntent().getStringExtra("action_url");

        AppUtils.logDebug(url);

        // A missing webViewMode extra falls back to the normal mode, so the later equals calls on
        // mode never see null.
        mode = getIntent().getStringExtra("webViewMode");
        if (mode == null) {
            mode = "WEBVIEW_NORMAL";
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_webview);
        titleView = (TextView)findViewById(R.id.tv_title);

        editButton = (TextView)findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);

        shareButton = (ImageView)findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);

        webView = (BridgeWebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // In normal mode the edit button keeps its layout state; every other mode labels it and
        // makes it visible.
        if (!mode.equals("WEBVIEW_NORMAL")) {
            editButton.setText("编辑");
            editButton.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.iv_back).setOnClickListener(this);

        // The title extra is applied only when present; initWebView may then replace it with the
        // inherited title.
        String temp = getIntent().getStringExtra("title");
        if (temp != null) {
            titleView.setText(temp);
        }

        homeButton = (TextView)findViewById(R.id.tv_home);
        homeButton.setOnClickListener(this);
    }

    private void initWebView() {
        // The inherited title wins over the extra, but only when it is non-empty.
        if (title != null && title.length()>0) {
            titleView.setText(title);
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, kept in the app's private
        // "cache" directory.
        settings.setAppCacheMaxSize(8*1024*1024);
        settings.setAppCachePath(this.getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.loadUrl(url);

        webView.setWebViewClient(new BridgeWebPageClient(this, webView));

        // 显示进度条
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar shows for progress 11 through 89 and hides above 90. Values of 10 or
                // less, and exactly 90, leave it unchanged, and the visibility checks skip setting
                // a state that is already set. For example 50 shows it and 95 hides it.
                if (10 < newProgress && newProgress < 90
                        && progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (newProgress > 90
                        && progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            // The page's own title is ignored, so the header keeps the title from the extras or
            // the share data.
            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });

        // The page sends JSON with title, content and imgUrl, which fill the inherited share
        // fields. The icon is then swapped for the native share image, given 10dp padding on every
        // side and shown.
        webView.registerHandler("nt_showShareButton", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = JSONObject.parseObject(data);
                shareEnabled = true;
                title = object.getString("title");
                shareText = object.getString("content");
                shareImageUrl = object.getString("imgUrl");

                shareButton.setImageResource(R.drawable.ic_share_native);

                int pSize = AppUtils.dpToPx(BridgeWebViewActivity.this,10);
                shareButton.setPadding(pSize, pSize, pSize, pSize);

                shareButton.setVisibility(View.VISIBLE);
            }
        });

        // Server requests from the page are delegated with the parsed JSON and the callback, so
        // the result can be sent back to the page.
        webView.registerHandler("nt_getServerData", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = JSONObject.parseObject(data);
                AppUtils.handleJsRequest(object, function, null);
            }
        });

        // what = 3 tells payHandler only to record the order number and id, without starting a
        // payment.
        webView.registerHandler("nt_paySuccess", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = JSONObject.parseObject(data);

                Message msg = new Message();
                Bundle data2 = new Bundle();

                data2.putString("orderId", object.getString("orderId"));
                data2.putString("orderNum", object.getString("orderNum"));

                msg.what = 3;
                msg.setData(data2);

                payHandler.sendMessage(msg);
            }
        });

        // what = 2 makes payHandler record the order and then request Alipay order info for it;
        // payWay goes into the bundle, but payHandler does not read it.
        webView.registerHandler("nt_payOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = JSONObject.parseObject(data);

                Message msg = new Message();
                Bundle data2 = new Bundle();
                data2.putString("payWay", object.getString("payWay"));
                data2.putString("orderId", object.getString("orderId"));
                data2.putString("orderNum", object.getString("orderNum"));
                msg.what = 2;
                msg.setData(data2);

                payHandler.sendMessage(msg);
            }
        });

        // The JSON must hold worksId, orderId, orderNum, printWayId and orderPrice, because
        // loadWorksFromJson reads them all again once the fetch succeeds.
        webView.registerHandler("nt_workOrderConfirm", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = JSONObject.parseObject(data);

                loadWorksFromJson(object);
            }

        });

        // The page gets a reply only when a user is logged in and has an avatar URL; otherwise the
        // callback is never invoked.
        webView.registerHandler("nt_getUserAvatar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = new JSONObject();
                if (AppSession.getInstance().getUser()!=null) {
                    if (AppSession.getInstance().getUser().getHeadImgUrl() != null) {
                        object.put("userAvatar", AppSession.getInstance().getUser().getHeadImgUrl());
                        function.onCallBack(object.toString());
                    }
                }
            }
        });

        // Replies with the user id, or -1 when no user is logged in, so the page always gets an
        // answer.
        webView.registerHandler("nt_checkLoginState", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = new JSONObject();
                if (AppSession.getInstance().getUser() != null) {
                    object.put("id", AppSession.getInstance().getUser().getUserId());
                }
                else {
                    object.put("id", -1);
                }
                function.onCallBack(object.toString());
            }
        });

        // Request code 1 is matched in onActivityResult, which reloads the page after a successful
        // login.
        webView.registerHandler("nt_callLoginPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent loginIntent = new Intent(BridgeWebViewActivity.this,
                        StartLoginActivity.class);
                startActivityForResult(loginIntent, 1);
            }
        });

        // Stores orderNum in the field first, because startPrintUpload reads it from there rather
        // than from a parameter.
        webView.registerHandler("nt_makePdf", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject object = JSONObject.parseObject(data);
                orderNum = object.getString("orderNum");

                loadWorksAndStartUpload(object.getLong("worksId"),
                        object.getLong("orderId"),
                        object.getLong("printWayId"),
                        object.getDouble("orderPrice"));
            }
        });
    }

    /**
     * Fetches the works record named by worksId and caches it in the static holder for its
     * category: categories 1 to 5 each have their own holder, and 6, 7 and 8 share one. It then
     * opens the upload screen with the order values read again from the same JSON. On failure it
     * only shows a toast.
     */
    public void loadWorksFromJson(final JSONObject object) {
        GetWorksDetailRequest request = new GetWorksDetailRequest(object.getLong("worksId"));
        request.setListener(new ResponseListener<WorksDetailResponse>() {
            @Override
            public void onSuccess(WorksDetailResponse response) {
                works = response.detail;
                switch (response.detail.categoryId) {
                    case 1:
                        AppState.worksDetail = response.detail;
                        break;
                    case 2:
                        ClassmateCache.worksDetail = response.detail;
                        break;
                    case 3:
                        DataCache.worksDetail = response.detail;
                        break;
                    case 4:
                        AppData.worksDetail = response.detail;
                        break;
                    case 5:
                        BackgroundCategory.worksDetail = response.detail;
                        break;
                    case 6:
                    case 7:
                    case 8:
                        AppState2.worksDetail = response.detail;
                        break;
                }
                startUploadActivity(
                        object.getLong("worksId"),
                        object.getLong("orderId"),
                        object.getString("orderNum"),
                        object.getLong("printWayId"),
                        object.getDouble("orderPrice"));
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showToast("获取详情失败");
            }
        });

        RequestSender.send(request);
    }

    /**
     * Builds an intent carrying the order values and picks the upload activity from
     * works.categoryId. Category 5, or any value outside 1 to 8, sets no class, so the component
     * stays null and nothing is started.
     */
    final void startUploadActivity(long worksId, long orderId, String orderNum,
                                         long printWayId, double orderPrice) {
        Intent intent = new Intent();
        intent.putExtra("worksId", worksId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("printWayId", printWayId);
        intent.putExtra("orderPrice", orderPrice);
        switch (works.categoryId) {
            case 1:
                intent.setClass(this, UploadPostCardActivity.class);
                break;
            case 2:
                intent.setClass(this, UploadClassmateActivity.class);
                break;
            case 3:
                intent.setClass(this, UploadPhotoBookActivity.class);
                break;
            case 4:
                intent.setClass(this, UploadCalendarActivity.class);
                break;
            case 6://打印上传
                intent.setClass(this, UploadPrintActivity.class);
                break;
            case 7://装饰
                intent.setClass(this, UploadDecorationActivity.class);
                break;
            case 8://画报
                intent.setClass(this, UploadPosterActivity.class);
                break;
        }
        if (intent.getComponent() == null) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Tells the page the payment went through; the page's reply is only logged.
     */
    public void callPayConfirm() {
        webView.callHandler("js_PayComfirm", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                AppUtils.logDebug(data);
            }
        });
    }

    /**
     * Tells the page the payment did not complete; used for the failure, cancel and network-error
     * results.
     */
    public void callPayCancel() {
        webView.callHandler("js_PayCancel", "", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                AppUtils.logDebug(data);
            }
        });
    }

    /**
     * Asks the server for Alipay order info for this order number and passes it to startAlipay;
     * errors are ignored, so the page hears nothing in that case.
     */
    public void requestPayOrder(String orderNum) {
        AlipayAppPayRequest request = new AlipayAppPayRequest(orderNum);
        request.setListener(new ResponseListener<AlipayOrderResponse>() {
            @Override
            public void onSuccess(AlipayOrderResponse response) {
                startAlipay(response.orderInfo);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });

        RequestSender.send(request);
    }

    /**
     * Reports the successful payment for this order number to the server; the response is only
     * logged and errors are ignored.
     */
    public void confirmPay(String orderNum) {
        PayTradeConfirmRequest request = new PayTradeConfirmRequest(orderNum);
        request.setListener(new ResponseListener<PayTradeConfirmResponse>() {
            @Override
            public void onSuccess(PayTradeConfirmResponse response) {
                AppUtils.logDebug("支付成功");
            }

            @Override
            public void onError(String errorMessage) {

            }
        });

        RequestSender.send(request);
    }

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread, and the result
     * string comes back through payHandler as message 1.
     */
    public void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(BridgeWebViewActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during activity construction, so it handles messages on that thread's looper, where
     * it can show toasts and call into the WebView. Message 1 carries the Alipay result, 2 records
     * an order and starts payment, and 3 only records an order.
     */
    Handler payHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // 支付宝支付结果
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(BridgeWebViewActivity.this, "支付成功",
                                Toast.LENGTH_SHORT).show();

                        // confirmPay uses the orderNum recorded by the earlier message 2 or 3, so
                        // the server confirmation is for the order that was paid, as long as no
                        // other order was recorded in between.
                        confirmPay(orderNum);
                        callPayConfirm();

                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(BridgeWebViewActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();
                        } else if (TextUtils.equals(resultStatus, "4000")) {
                            Toast.makeText(BridgeWebViewActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                            callPayCancel();

                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            Toast.makeText(BridgeWebViewActivity.this, "取消支付",
                                    Toast.LENGTH_SHORT).show();

                            callPayCancel();

                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            Toast.makeText(BridgeWebViewActivity.this, "网络连接出错",
                                    Toast.LENGTH_SHORT).show();
                            callPayCancel();
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            Toast.makeText(BridgeWebViewActivity.this, "支付结果未定",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                }
                case 2:
                    // 记录订单并发起支付
                    orderNum = msg.getData().getString("orderNum");
                    orderId = msg.getData().getString("orderId");

                    requestPayOrder(orderNum);
                    break;
                case 3:
                    // 仅记录订单
                    orderNum = msg.getData().getString("orderNum");
                    orderId = msg.getData().getString("orderId");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Nothing needs preparing before the share popup opens.
     */
    @Override
    protected void beforeShare() {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this screen's own buttons are checked.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.iv_back:
                // Back first walks the WebView history and opens the main screen only when there
                // is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;
            case R.id.iv_share:
                if (shareEnabled) {
                    share(v);
                }
                break;
            case R.id.tv_home:
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.tv_edit:
                toggleEditMode();
                break;
        }
    }

    /**
     * Does nothing in normal mode. Entering edit mode loads the order list with its edit fragment,
     * only if the current page is the order list, or the favourites list with its fragment.
     * Leaving edit mode first steps back in history, then loads the plain list in the same way.
     */
    protected void toggleEditMode() {
        if (!mode.equals("WEBVIEW_NORMAL")) {
            if (!editing) {
                editing = true;
                editButton.setText("完成");

                if (mode.equals("WEBVIEW_USER_ORDER")) {
                    if (webView.getUrl().contains("html5/order-list.html")) {
                        url = "http://shop-api.example/html5/order-list.html#edit";
                        webView.loadUrl(url);
                    }
                }
                else if (mode.equals("WEBVIEW_USER_COLLECTION")) {
                    url = "http://shop-api.example/html5/favor-list.html#edit";
                    webView.loadUrl(url);
                }
            }
            else {
                editing = false;
                editButton.setText("编辑");
                if (webView.canGoBack()) {
                    webView.goBack();
                }

                if (mode.equals("WEBVIEW_USER_ORDER")) {
                    if (webView.getUrl().contains("html5/order-list.html")) {
                        url = "http://shop-api.example/html5/order-list.html";
                        webView.loadUrl(url);
                    }
                }
                else if (mode.equals("WEBVIEW_USER_COLLECTION")) {
                    url = "http://shop-api.example/html5/favor-list.html";
                    webView.loadUrl(url);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断点击的是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
            else {
                finish();
            }
            return true;
        }
        //判断点击的是否是返回键
        else if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent( BridgeWebViewActivity.this, MainActivity.class));
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login launch from nt_callLoginPage uses request code 1; the reload lets the
        // page see the new login state.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                webView.reload();
            }
        }

    }

    /**
     * Follows the same fetch-and-cache path as loadWorksFromJson but takes its values as
     * parameters and ends in startPrintUpload. Errors are dropped without any message.
     */
    public void loadWorksAndStartUpload(final long worksId, final long orderId, final long printWayId, final double orderPrice) {
        GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
        request.setListener(new ResponseListener<WorksDetailResponse>() {
            @Override
            public void onSuccess(WorksDetailResponse response) {
                works = response.detail;
                switch (response.detail.categoryId) {
                    case 1:
                        AppState.worksDetail = response.detail;
                        break;
                    case 2:
                        ClassmateCache.worksDetail = response.detail;
                        break;
                    case 3:
                        DataCache.worksDetail = response.detail;
                        break;
                    case 4:
                        AppData.worksDetail = response.detail;
                        break;
                    case 5:
                        BackgroundCategory.worksDetail = response.detail;
                        break;
                    case 6:
                    case 7:
                    case 8:
                        AppState2.worksDetail = response.detail;
                        break;
                }
                startPrintUpload(worksId, orderId, printWayId, orderPrice);
            }

            @Override
            public void onError(String errorMessage) {

            }
        });

        RequestSender.send(request);
    }

    /**
     * Matches startUploadActivity except that orderNum comes from the field set by nt_makePdf, not
     * from a parameter; category 5 or an unknown category again starts nothing.
     */
    final void startPrintUpload(long worksId, long orderId,
                                long printWayId, double orderPrice) {
        Intent intent = new Intent();
        intent.putExtra("worksId", worksId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderNum", orderNum);
        intent.putExtra("orderPrice", orderPrice);
        intent.putExtra("printWayId", printWayId);
        switch (works.categoryId) {
            case 1:
                intent.setClass(this, UploadPostCardActivity.class);
                break;
            case 2:
                intent.setClass(this, UploadClassmateActivity.class);
                break;
            case 3:
                intent.setClass(this, UploadPhotoBookActivity.class);
                break;
            case 4:
                intent.setClass(this, UploadCalendarActivity.class);
                break;
            case 6://打印上传
                intent.setClass(this, UploadPrintActivity.class);
                break;
            case 7://装饰
                intent.setClass(this, UploadDecorationActivity.class);
                break;
            case 8://画报
                intent.setClass(this, UploadPosterActivity.class);
                break;
        }
        if (intent.getComponent() == null) {
            return;
        }
        startActivity(intent);
    }

    /**
     * Opens the base class share popup anchored on the tapped view.
     */
    protected void share(View view) {
        showSharePopup(view);
    }
}

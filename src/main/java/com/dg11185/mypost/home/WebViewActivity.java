/*
 * Shows one web page in a plain WebView with a toolbar, taking its URL, title and mode from the
 * launching intent. In any mode other than the normal one, a toolbar button switches the order or
 * favourites list to and from its '#edit' version. The page gets a JavaScript bridge object named
 * androidApi, and the user's id, avatar URL and timestamp are injected as window globals each time
 * a page starts. Back, from the toolbar arrow or the hardware key, steps through web history
 * before leaving.
 */
package com.dg11185.mypost.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.util.AppUtils;

public class WebViewActivity extends Activity implements View.OnClickListener {

    private Handler handler = new Handler();
    private WebView webView;
    private TextView titleView;
    private TextView editButton;
    ProgressBar progressBar;

    private String actionUrl;
    private String actionName;
    /**
     * readIntentExtras restores this default when the intent carries no mode, so the later equals
     * calls never see null.
     */
    private String webViewMode = "WEBVIEW_NORMAL"; // 默认为普通模式
    /**
     * True while the list shows its edit version. Only toggleEditMode changes it.
     */
    private boolean editing = false;

    private Thread mainThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        setupWebView();
    }

    private void readIntentExtras() {

        // 获取当前活动的主线程
        mainThread = Thread.currentThread();

        // 查看本次点击行为的详细信息
        actionName = getIntent().getStringExtra("action_name");
        actionUrl = getIntent().getStringExtra("action_url");
        // 根据要打开的页面模式，改变导航条
        webViewMode = getIntent().getStringExtra("webViewMode");

        if (webViewMode == null) {
            webViewMode = "WEBVIEW_NORMAL";
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_plain_webview);
        titleView = (TextView) findViewById(R.id.toolbar_common_title);
        titleView.setText(R.string.page_loading);

        editButton = (TextView) findViewById(R.id.toolbar_common_right_text1);
        editButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // 特殊模式时，显示“编辑”按钮，用于控制是否编辑模式
        if (!webViewMode.equals("WEBVIEW_NORMAL")) {
            editButton.setText("编辑");
            editButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupWebView() {

        // 确定标题显示的文字
        if (actionName != null && actionName.length() > 0) {
            titleView.setText(actionName);
        }

        View backButton = findViewById(R.id.toolbar_common_back);
        backButton.setOnClickListener(WebViewActivity.this);

        // 设置缓存
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // 设置支持html5 localStorage功能
        settings.setDomStorageEnabled(true);
        // 设置支持应用网页缓存功能
        settings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置缓冲大小，8MB大小
        // The app cache is kept in the app's private 'cache' directory.
        String appCachePath = getApplicationContext()
                .getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 设置 JS 调用本地代码接口并加载目标 URL地址
        webView.addJavascriptInterface(new WebViewHelper(this, this), "androidApi");
        webView.loadUrl(actionUrl);

        AppUtils.logDebug(actionUrl);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is shown only while progress is strictly between 10 and 90, and hidden
                // once progress passes 90. At exactly 90, or at 10 and below, its state is left as
                // it is. The visibility checks skip updates that would change nothing.
                if (10 < newProgress && newProgress < 90 && progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (newProgress > 90 && progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // Every navigation stays in this WebView. Ordinary URLs load here, while 'appapi:'
                // URLs are dropped without loading. Returning true stops the system from handling
                // either kind.
                if (!url.startsWith("appapi:")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // The avatar URL is quoted as a string, while the id and timestamp are written
                // bare. getUser() is read without a check, so this page needs a logged-in session.
                webView.loadUrl("javascript:" +
                        "window.USERID=" + AppSession.getInstance().getUser().getUserId() + ";"
                        + "window.USERHEAD='" + AppSession.getInstance().getUser().getHeadImgUrl() + "';"
                        + "window.USERTIMESTAMP=" + AppSession.getInstance().getTimestamp() + ";"
                        + "window.DEBUG=true;");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.toolbar_common_back:

                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;

            case R.id.toolbar_common_right_text1:
                toggleEditMode();
                break;
        }
    }

    /**
     * Entering edit mode loads the mode's '#edit' list URL. Leaving it steps back once in history
     * and then loads the plain list URL, so the page ends on the non-edit list. Modes other than
     * order or collection keep the current actionUrl.
     */
    private void toggleEditMode() {
        // 特殊模式时，切换编辑模式
        if (!webViewMode.equals("WEBVIEW_NORMAL")) {
            if (!editing) {
                editing = true;
                editButton.setText("完成");

                if (webViewMode.equals("WEBVIEW_USER_ORDER")) {
                    actionUrl = "http://api.example/html5/order-list.html#edit";
                } else if (webViewMode.equals("WEBVIEW_USER_COLLECTION")) {
                    actionUrl = "http://api.example/html5/favor-list.html#edit";
                }
                webView.loadUrl(actionUrl);
            } else {
                editing = false;
                editButton.setText("编辑");

                if (webView.canGoBack()) {
                    webView.goBack();
                }

                if (webViewMode.equals("WEBVIEW_USER_ORDER")) {
                    actionUrl = "http://api.example/html5/order-list.html";
                } else if (webViewMode.equals("WEBVIEW_USER_COLLECTION")) {
                    actionUrl = "http://api.example/html5/favor-list.html";
                }
            }
            webView.loadUrl(actionUrl);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // Back is consumed only when there is web history to return to; otherwise the default
        // handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }
}

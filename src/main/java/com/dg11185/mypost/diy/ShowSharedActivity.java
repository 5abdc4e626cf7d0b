/*
 * Shows a shared work's web page in a bridge web view with a share button. The page URL and the
 * share data come from intent extras. They are stored in the inherited share fields that
 * showSharePopup relies on. The "nt_getServerData" bridge call is answered by
 * NtGetServerDataHandler. Back presses move through the web view's history before leaving the
 * screen.
 */
package com.dg11185.mypost.diy;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.BaseShareActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class ShowSharedActivity extends BaseShareActivity {
    private BridgeWebView webView;

    /**
     * Handles message 9, which opens the editor chosen by EditEntryHandler.
     */
    private Handler handler = new EditEntryHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_show_webview);

        readIntentExtras();

        initViews();
    }

    /**
     * The URL extra becomes both the loaded page and the shared link. Any missing extra leaves its
     * field null.
     */
    private void readIntentExtras() {
        shareUrl = getIntent().getStringExtra("url");
        shareImageUrl = getIntent().getStringExtra("cover_url");
        title = getIntent().getStringExtra("title");
        shareText = getIntent().getStringExtra("share_content");
    }

    public void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_see);

        findViewById(R.id.iv_back).setOnClickListener(this);

        ImageView rightBtn = (ImageView) findViewById(R.id.iv_right);
        rightBtn.setOnClickListener(this);
        rightBtn.setImageResource(R.drawable.p_share);
        // Ten dp is converted to pixels for the current screen density, so the share icon keeps
        // the same touch padding on every screen.
        int padding10 = AppUtils.dpToPx(this, 10);
        rightBtn.setPadding(padding10, padding10, padding10, padding10);
        rightBtn.setVisibility(View.VISIBLE);

        webView = (BridgeWebView) findViewById(R.id.show_web);
        initWebView();
    }

    /**
     * The bridge client and default handler must be set so that JavaScript bridge messages reach
     * the registered handlers.
     */
    private void initWebView() {
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.loadUrl(shareUrl);
        webView.registerHandler("nt_getServerData", new NtGetServerDataHandler(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only goes to the previous web page when there is history. Otherwise the base class
        // handles the key, which normally closes the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack(); //goBack()表示返回WebView的上一页面
            } else {
                finish();//关闭当前页面
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void beforeShare() {
    }

    @Override
    public void onClick(View v) {
        // The base class sees each click first, then back closes the screen and the right icon
        // opens the share popup.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                showSharePopup(v);
                break;
            default:
                break;
        }
    }
}

/*
 * Shows one goods item in a BridgeWebView with three tabs, each loading its own page with the
 * goods id appended to the URL. A tab click recolours the tab strip, clears the web cache and
 * loads that tab's page. A progress bar is shown during mid-range load progress. A JavaScript
 * bridge handler named callItemListPage parses merchantId and goodsTypeId from the page and posts
 * them to a Handler on the activity's thread.
 */
package com.dg11185.mypost.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.BaseShareActivity;
import com.dg11185.mypost.R;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailActivity extends BaseShareActivity {

    private BridgeWebView webView;
    /**
     * Taken from the "id" extra and concatenated onto each URL as it is; a missing extra gives the
     * text "null".
     */
    private String goodsId;
    /**
     * Indexed by tab position, in the same order as tabTexts and tabIndicators, so currentTab
     * picks the page.
     */
    private List<String> urls;
    //标签列表
    private List<TextView> tabTexts;
    //选项卡
    private List<TextView> tabIndicators;
    //当前选项卡
    private int currentTab = 0;
    //进度条
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);

        goodsId = getIntent().getStringExtra("id");

        webView = (BridgeWebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        tabTexts = new ArrayList<>();
        tabIndicators = new ArrayList<>();
        // tabTexts and tabIndicators are filled in the same order and must stay the same length,
        // because selectTab indexes tabIndicators using tabTexts.size().
        tabTexts.add((TextView) findViewById(R.id.tv_tab1));
        tabTexts.add((TextView) findViewById(R.id.tv_tab2));
        tabTexts.add((TextView) findViewById(R.id.tv_tab3));
        tabIndicators.add((TextView) findViewById(R.id.v_tab1));
        tabIndicators.add((TextView) findViewById(R.id.v_tab2));
        tabIndicators.add((TextView) findViewById(R.id.v_tab3));
        for (int i = 0; i < tabTexts.size(); i++) {
            tabTexts.get(i).setOnClickListener(this);
        }

        urls = new ArrayList<>();
        // Each base URL ends with its id parameter, so appending goodsId completes it.
        urls.add("http://shop.example/html5/item.html?id=");
        urls.add("http://shop.example/html5/item-detail.html?id=");
        urls.add("http://shop.example/html5/item-comment.html?id=");

        initWebView();
    }

    @Override
    public void onClick(View view) {
        // Each tab reloads its page even when it is already the current tab. Before loading,
        // clearCache(true) drops cached files, including those on disk.
        switch (view.getId()) {
            case R.id.tv_tab1:
                currentTab = 0;
                selectTab(currentTab);
                webView.clearCache(true);

                webView.loadUrl(urls.get(currentTab) + goodsId);
                break;
            case R.id.tv_tab2:
                currentTab = 1;
                selectTab(currentTab);
                webView.clearCache(true);

                webView.loadUrl(urls.get(currentTab) + goodsId);
                break;
            case R.id.tv_tab3:
                currentTab = 2;
                selectTab(currentTab);
                webView.clearCache(true);

                webView.loadUrl(urls.get(currentTab) + goodsId);
                break;
        }
    }

    //选项卡
    public void selectTab(int currentTab) {
        //TextView中字体颜色
        for (int i = 0; i < tabTexts.size(); i++) {
            // The parameter shadows the field of the same name. The selected tab's text gets
            // index_text, while every other tab's text gets index_text_select.
            if (currentTab == i) {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.index_text));
            } else {
                tabTexts.get(i).setTextColor(getResources().getColor(R.color.index_text_select));
            }
        }
        //TextView下面的indicator颜色
        for (int i = 0; i < tabTexts.size(); i++) {
            // Indicators use index_text for the selected tab and index_tab_bg for the rest, so the
            // text and bar of the selected tab share one colour.
            if (currentTab == i) {
                tabIndicators.get(i).setBackgroundColor(getResources().getColor(R.color.index_text));
            } else {
                tabIndicators.get(i).setBackgroundColor(getResources().getColor(R.color.index_tab_bg));
            }
        }
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);

        //启用localStorage和sessionStorage
        webSettings.setDomStorageEnabled(true);
        //WebView 启用缓存：
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // The app cache lives in a private app directory and is capped by the line above at 1024 *
        // 1024 * 8 = 8,388,608 bytes.
        String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.loadUrl(urls.get(0) + goodsId);
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar appears only for progress strictly between 10 and 90, and it hides above
                // 90. Values up to 10, and exactly 90, leave it as it was. For example, 50 shows
                // it, 100 hides it and 5 changes nothing.
                if (10 < newProgress && newProgress < 90 && progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (newProgress > 90 && progressBar.getVisibility() != View.GONE) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {

            }
        });

        // The bridge callback doesn't touch views. It copies the two fields into a Message with
        // what = 1 and passes it to handler.
        webView.registerHandler("callItemListPage", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction callBackFunction) {
                // Fields absent from the JSON go into the bundle as null.
                JSONObject obj = JSONObject.parseObject(s);
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("merchantId", obj.getString("merchantId"));
                bundle.putString("goodsTypeId", obj.getString("goodsTypeId"));
                msg.what = 1;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Created with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that builds the activity. Only what = 1 is handled, and that case reads the two ids into
     * locals.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String merchantId = msg.getData().getString("merchantId");
                    String goodsTypeId = msg.getData().getString("goodsTypeId");
                    break;
            }
        }
    };

    @Override
    protected void showSharePopup(View view) {
        super.showSharePopup(view);
    }

    @Override
    protected void beforeShare() {

    }
}

/*
 * Shows an address-selection web page in a bridged WebView and hands the chosen receiver id back
 * to the caller. When the page calls "nt_selectReceiver" with JSON holding a receiverId, that id
 * goes into the result Intent under "receiverId" with RESULT_OK and the activity finishes. Page
 * calls to "nt_getServerData" are passed with their callback to AppUtils.handleJsRequest. The back
 * button finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.R;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class GetAddrActivity extends Activity implements OnClickListener {
    private BridgeWebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_addr);
        initView();
    }

    public void initView() {
        url = "https://webapp.example/html5/select-receiver.html";

        ((TextView) findViewById(R.id.txt_title)).setText("选择地址");
        findViewById(R.id.lay_return).setOnClickListener(this);
        webView = (BridgeWebView) findViewById(R.id.wv_address);
        initWebView();

    }

    private void initWebView() {

        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        webView.loadUrl(url);

        webView.registerHandler("nt_selectReceiver", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                long id = JSONObject.parseObject(data).getLong("receiverId");
                Intent intent = new Intent();
                intent.putExtra("receiverId", id);
                // Only the id is returned, not a full address object.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        webView.registerHandler("nt_getServerData", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                JSONObject jsonObject = JSONObject.parseObject(data);
                AppUtils.handleJsRequest(jsonObject, function, null);
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_return:
                finish();
                break;

        }
    }

}

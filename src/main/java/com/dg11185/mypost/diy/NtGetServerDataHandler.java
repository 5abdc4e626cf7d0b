/*
 * Bridges the page's "nt_getServerData" JavaScript call to the app. It parses the JSON payload and
 * hands it, with the page's callback, to the shared request helper.
 */
package com.dg11185.mypost.diy;

import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

class NtGetServerDataHandler implements BridgeHandler {
    final ShowSharedActivity activity;

    NtGetServerDataHandler(ShowSharedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        // The payload must be JSON text that fastjson can parse, and the third argument is passed
        // as null.
        AppUtils.handleJsRequest(JSONObject.parseObject(data), function, null);
    }
}

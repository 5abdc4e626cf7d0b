package com.dg11185.mypost.request;

import com.dg11185.mypost.util.AppUtils;
import com.loopj.android.http.AsyncHttpClient;

public class RequestSender {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void send(BaseRequest<?> request) {
        AppUtils.logDebug(request.getUrl() + "?" + request.buildParams());

        //Post方式
        client.post(request.getUrl(), request.buildParams(), new RequestResponseHandler(request));
    }
}

/*
 * Sends any BaseRequest as a POST through one shared static AsyncHttpClient, first applying the
 * JVM http.proxyHost and http.proxyPort settings when a proxy host is set.
 */
package com.dg11185.mypost.request;

import com.dg11185.mypost.util.AppUtils;
import com.loopj.android.http.AsyncHttpClient;

public class RequestSender {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void send(BaseRequest<?> request) {
        //使用 Java 的代理设置（http.proxyHost / http.proxyPort）
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && proxyHost.length() > 0) {
            // The port defaults to 80 when http.proxyPort is unset; a non-numeric value throws
            // NumberFormatException.
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
        }
        AppUtils.logDebug(request.getUrl() + "?" + request.buildParams());

        //Post方式
        client.post(request.getUrl(), request.buildParams(), new RequestResponseHandler(request));
    }
}

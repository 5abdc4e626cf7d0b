/*
 * Bridges the async HTTP library's callbacks to one BaseRequest. Only a JSON object body reaches
 * the request's parser; every other outcome ends in dispatchError with a fixed user-facing
 * message.
 */
package com.dg11185.mypost.request;

import com.dg11185.mypost.util.AppUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//请求响应处理：JSON 数据交给请求解析并分发，解析失败或网络错误分发错误信息，上传进度转给请求
public class RequestResponseHandler extends JsonHttpResponseHandler {

    private BaseRequest<?> request;

    public RequestResponseHandler(BaseRequest<?> request) {
        this.request = request;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            request.dispatchResponse(response);
        } catch (JSONException e) {
            AppUtils.logDebug(request.getUrl() + " " + e.getMessage());
            request.dispatchError("数据解析失败");
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // A top-level array or plain-string body is treated as a parse failure, because the
        // request parses only objects.
        request.dispatchError("数据解析失败");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        request.dispatchError("数据解析失败");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onError(statusCode, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onError(statusCode, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onError(statusCode, throwable);
    }

    /**
     * All three failure overloads funnel here; the error body is ignored, and the status code and
     * throwable are only logged.
     */
    private void onError(int statusCode, Throwable throwable) {
        AppUtils.logDebug(request.getUrl() + " " + statusCode + " " + throwable);
        request.dispatchError("网络连接失败，请稍后重试");
    }

    //上传进度
    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        // Passes upload progress straight to the request.
        request.onProgress(bytesWritten, totalSize);
    }
}

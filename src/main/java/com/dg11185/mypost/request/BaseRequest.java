/*
 * Holds the URL and form parameters of one POST call and routes its reply. Subclass constructors
 * set the path, the base URL and the parameters; addParam keeps text copies of signed values,
 * which buildParams signs together with apiToken when the app server is used. dispatchResponse
 * parses through the subclass and then notifies the listener.
 */
package com.dg11185.mypost.request;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.util.SignUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest<T> {

    private ResponseListener<T> listener;
    private ProgressListener progressListener;

    private RequestParams params = new RequestParams();
    private Map<String, String> signParams = new HashMap<>();
    private String baseUrl;
    private String path;

    public BaseRequest() {
        // Subclass constructors run after this one, so their setBaseUrl replaces this value.
        baseUrl = "http://service.example/"; //默认根路径

    }

    //设置响应监听
    public void setListener(ResponseListener<T> listener) {
        this.listener = listener;
    }

    //设置进度条监听
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    //触发进度条监听
    public void onProgress(long bytesWritten, long totalSize) {
        if (progressListener != null) {
            progressListener.onProgress(bytesWritten, totalSize);
        }
    }

    //设置根路径url
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    //设置请求路径（url）
    public void setPath(String path) {
        this.path = path;
    }

    //添加请求参数
    public void addParam(String key, Object value, boolean isSign) {
        // The signed copy is value.toString(), such as "42" for a long 42; a null value with
        // isSign set throws.
        params.put(key, value);
        if (isSign) {
            signParams.put(key, value.toString());
        }
    }

    //添加请求文件参数
    public void addFileParam(String key, File value, boolean isSign) {
        // A FileNotFoundException is only printed; the signed entry, when asked for, is the file's
        // path.
        try {
            params.put(key, value);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (isSign) {
            signParams.put(key, value.getPath());
        }
    }

    //获取 Url
    public String getUrl() {
        return baseUrl + path;
    }

    //获取 Params
    public RequestParams buildParams() {
        if (AppSession.getInstance().isUseAppServer()) {
            // apiToken joins the signed set before signing so that apiSign covers it; apiSign
            // itself is put in unsigned.
            addParam("apiToken", "YOUR_API_TOKEN", true);
            params.put("apiSign", SignUtil.sign(signParams));
        }
        return params;
    }

    //分发响应信息到监听者
    public void dispatchResponse(JSONObject json) throws JSONException {
        // A JSONException from parsing propagates and the listener is not notified.
        T t = parseResponse(json);
        if (listener != null) {
            listener.onSuccess(t);
        }
    }

    //分发错误信息
    public void dispatchError(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    /******************************************************************
     * 子类需实现的抽象方法
     *****************************************************************/
    //解析响应信息
    protected abstract T parseResponse(JSONObject json) throws JSONException;


}

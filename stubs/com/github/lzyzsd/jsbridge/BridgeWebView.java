package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the JsBridge library (not served by any registry): a WebView whose page and app
 * call each other's handlers by name.
 *
 * Page to app: the page opens one of these URLs (the injected page script does it through a hidden
 * iframe), which BridgeWebViewClient intercepts:
 *   jsbridge://send?handler=NAME&callbackId=ID&data=DATA   a call of the app handler NAME
 *                                                          (ID empty: the page wants no answer)
 *   jsbridge://answer?callbackId=ID&data=DATA              the page's answer to callHandler
 * The client passes them to handleMessage / handleResponse. No page script runs under Robolectric,
 * so a test plays the page by calling these two methods itself.
 *
 * App to page: loadUrl("javascript:NativeBridge._fromNative({...});") with handlerName, data and
 * callbackId (a call of the page handler) or responseId and responseData (an answer). The callback
 * id of the n-th callHandler on a view is NAME + "_" + n. What is sent before a page has finished
 * loading waits and goes out after the page script is injected in onPageFinished.
 */
public class BridgeWebView extends WebView {

    static final String SCHEME = "jsbridge://";

    /** The page side: NativeBridge.registerHandler(name, fn(data, answer)), NativeBridge.callHandler(name, data, fn(answer)). */
    private static final String PAGE_SCRIPT = "(function(){if(window.NativeBridge)return;var h={},c={},n=0;"
            + "function go(u){var f=document.createElement('iframe');f.style.display='none';f.src=u;"
            + "document.documentElement.appendChild(f);setTimeout(function(){f.parentNode.removeChild(f);},1000);}"
            + "function enc(d){return d==null?'':'&data='+encodeURIComponent(d);}"
            + "window.NativeBridge={registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,d,f){var id='';if(f){id='page_'+(++n);c[id]=f;}"
            + "go('" + SCHEME + "send?handler='+encodeURIComponent(k)+'&callbackId='+id+enc(d));},"
            + "_fromNative:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];if(f)f(m.responseData);return;}"
            + "var g=h[m.handlerName],id=m.callbackId;if(g)g(m.data,function(r){"
            + "if(id)go('" + SCHEME + "answer?callbackId='+encodeURIComponent(id)+enc(r));});}};"
            + "document.dispatchEvent(new Event('NativeBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private BridgeHandler defaultHandler;
    /** Messages waiting for the page; null while a loaded page can take them. */
    private List<String> pending = new ArrayList<String>();
    private int callCount;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls the page handler handlerName; callback (may be null) receives the page's answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String callbackId = handlerName + "_" + (++callCount);
        if (callback != null) {
            callbacks.put(callbackId, callback);
        } else {
            callbackId = "";
        }
        sendToPage("{\"handlerName\":" + quote(handlerName) + ",\"data\":" + quote(data)
                + ",\"callbackId\":" + quote(callbackId) + "}");
    }

    /**
     * A call from the page: runs the handler registered as handlerName, else the default handler.
     * Its answer goes back to the page when callbackId is not empty.
     */
    public void handleMessage(String handlerName, String data, final String callbackId) {
        BridgeHandler handler = handlers.get(handlerName);
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            return;
        }
        handler.handler(data, new CallBackFunction() {
            @Override
            public void onCallBack(String answer) {
                if (callbackId != null && callbackId.length() > 0) {
                    sendToPage("{\"responseId\":" + quote(callbackId) + ",\"responseData\":" + quote(answer) + "}");
                }
            }
        });
    }

    /** The page's answer to callHandler: the callback kept as callbackId receives it, once. */
    public void handleResponse(String callbackId, String data) {
        CallBackFunction callback = callbacks.remove(callbackId);
        if (callback != null) {
            callback.onCallBack(data);
        }
    }

    void pageStarted() {
        if (pending == null) {
            pending = new ArrayList<String>();
        }
    }

    void pageFinished() {
        loadUrl("javascript:" + PAGE_SCRIPT);
        List<String> waiting = pending;
        pending = null;
        if (waiting != null) {
            for (String message : waiting) {
                sendToPage(message);
            }
        }
    }

    private void sendToPage(final String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    sendToPage(message);
                }
            });
            return;
        }
        if (pending != null) {
            pending.add(message);
        } else {
            loadUrl("javascript:NativeBridge._fromNative(" + message + ");");
        }
    }

    private static String quote(String s) {
        return s == null ? "null" : JSONObject.quote(s);
    }
}

package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library (not served by any registry): an answer channel. Given to a
 * BridgeHandler it answers the page; given to BridgeWebView.callHandler it receives the page's answer.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}

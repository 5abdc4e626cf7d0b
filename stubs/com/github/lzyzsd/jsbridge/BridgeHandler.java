package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library (not served by any registry): a native handler that the page
 * calls by name. data is the page's message, function answers the page.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}

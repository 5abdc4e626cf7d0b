package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (not served by any registry): a request to the WeChat app.
 */
public abstract class BaseReq {

    /** Tells one request (and its answer) from another. */
    public String transaction;
}

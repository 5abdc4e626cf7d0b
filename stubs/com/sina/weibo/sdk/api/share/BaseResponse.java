package com.sina.weibo.sdk.api.share;

/**
 * Stand-in for the Weibo SDK (not served by any registry): the answer of the Weibo app to a share; errCode 0 success, 1 cancelled, 2 failed (errMsg).
 */
public class BaseResponse {

    public int errCode;
    public String errMsg;
}

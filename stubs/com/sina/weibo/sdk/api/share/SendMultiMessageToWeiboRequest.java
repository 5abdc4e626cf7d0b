package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a share request to Weibo.
 */
public class SendMultiMessageToWeiboRequest {

    /** Tells one request (and its answer) from another. */
    public String transaction;
    public WeiboMultiMessage multiMessage;
}

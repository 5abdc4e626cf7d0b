package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a Weibo failure.
 */
public class WeiboException extends RuntimeException {
}

package com.sina.weibo.sdk.api;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a Weibo share made of a text, a web page and an image.
 */
public class WeiboMultiMessage {

    public TextObject textObject;
    public WebpageObject mediaObject;
    public ImageObject imageObject;
}

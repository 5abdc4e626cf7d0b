package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK (not served by any registry): the message of a share (title,
 * description, thumbnail bytes and the shared object, e.g. a web page).
 */
public class WXMediaMessage {

    /** What a message shares. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}

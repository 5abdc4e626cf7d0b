package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK (not served by any registry): a share request to WeChat.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        /** Share to the user's timeline. */
        public static final int WXSceneTimeline = 1;

        /** Where to share: 0 (the default) a chat, or WXSceneTimeline. */
        public int scene;
        public WXMediaMessage message;
    }
}

package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK (not served by any registry): an answer from the WeChat app.
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
    }

    /** ErrCode.ERR_OK on success. */
    public int errCode;
}

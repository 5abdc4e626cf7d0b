package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (not served by any registry): why a QQ sign-in or share failed.
 */
public class UiError {

    public final int errorCode;
    public final String errorMessage;

    public UiError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}

package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK (not served by any registry): the outcome of a QQ sign-in or share.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

/*
 * Wraps a two-button confirmation dialog. Either button dismisses it and then reports the choice
 * to a single listener: false for the negative button, true for the positive.
 */
package com.dg11185.mypost.diy.postcard;

import android.content.Context;
import android.view.View;

import com.dg11185.ui.Dialog2;
import com.dg11185.ui.DialogBuilder;

/**
 * 确认对话框：点任一按钮关闭对话框，并告知是否确认
 */
class CommonConfirmDialog {

    /** 按钮点击结果，sure 为 true 表示点了确认 */
    interface RequestListener {
        void onRequest(boolean sure);
    }

    private Dialog2 dialog;

    /**
     * @param buttons {取消按钮文字, 确认按钮文字}
     */
    CommonConfirmDialog(Context context, String message, final RequestListener listener, String[] buttons) {
        // The click listeners read the dialog field, which has been assigned by the time a button
        // can be clicked. The buttons array needs at least two entries.
        dialog = new DialogBuilder(context)
                .setMessage(message)
                .setNegativeButton(buttons[0], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onRequest(false);
                    }
                })
                .setPositiveButton(buttons[1], new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        listener.onRequest(true);
                    }
                })
                .create();
    }

    void show() {
        dialog.show();
    }
}

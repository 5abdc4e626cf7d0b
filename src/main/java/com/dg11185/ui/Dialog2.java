/*
 * A title-less Dialog whose whole content is a view supplied by DialogBuilder; its package-private
 * constructor limits creation to this package. The window background is made transparent so only
 * the content view's own background shows.
 */
package com.dg11185.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * @describe 提示对话框，由 DialogBuilder 创建
 */
public class Dialog2 extends Dialog {

    Dialog2(Context context, View content) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        if (getWindow() != null) {
            // 圆角背景由内容视图自己画
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}

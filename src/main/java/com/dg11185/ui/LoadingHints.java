/*
 * A vertical, centred panel with three hint states built from an inflated layout. Loading shows a
 * progress spinner with text; empty and failed content show an icon with text and an optional
 * action button. setState resets the button and applies the state's default icon and text. A
 * custom icon, message or button must therefore be set after setState. Setters return the view for
 * chaining, and the panel starts in the loading state.
 */
package com.dg11185.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dg11185.mypost.R;

/**
 * @describe 加载提示：1 加载中，2 空内容（可带操作按钮），3 加载失败（可带重试按钮）
 */
public class LoadingHints extends LinearLayout {
    /** 加载中 **/
    private static final int STATE_LOADING = 1;
    /** 加载失败 **/
    private static final int STATE_ERROR = 3;

    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView messageView;
    private Button actionButton;

    public LoadingHints(Context context) {
        this(context, null);
    }

    public LoadingHints(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // attachToRoot true adds the layout's children directly into this LinearLayout, which is
        // why the lookups below find them.
        LayoutInflater.from(context).inflate(R.layout.loading_hints, this, true);
        progressBar = (ProgressBar) findViewById(R.id.loading_hints_progress);
        iconView = (ImageView) findViewById(R.id.loading_hints_icon);
        messageView = (TextView) findViewById(R.id.loading_hints_message);
        actionButton = (Button) findViewById(R.id.loading_hints_action);
        setState(STATE_LOADING);
    }

    /**
     * 切换状态：显示该状态的默认图标和文字，并隐藏操作按钮（由调用者再设置）
     */
    public LoadingHints setState(int state) {
        // The listener and tag are cleared on every state change, so a handler set for an earlier
        // state cannot fire.
        actionButton.setVisibility(GONE);
        actionButton.setOnClickListener(null);
        actionButton.setTag(null);
        if (state == STATE_LOADING) {
            progressBar.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);
            messageView.setText(R.string.loading_hints_loading);
        } else {
            progressBar.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
            if (state == STATE_ERROR) {
                iconView.setImageResource(R.drawable.loading_hints_error);
                messageView.setText(R.string.loading_hints_error);
            } else { // 2 空内容
                // Every state value other than loading and error ends up here.
                iconView.setImageResource(R.drawable.loading_hints_empty);
                messageView.setText(R.string.loading_hints_empty);
            }
        }
        return this;
    }

    public LoadingHints setIconResource(int resId) {
        iconView.setImageResource(resId);
        return this;
    }

    public LoadingHints setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public LoadingHints setMessageResource(int resId) {
        messageView.setText(resId);
        return this;
    }

    /**
     * 显示操作按钮
     * @param textResId 按钮文字
     */
    public LoadingHints setActionButton(int textResId, View.OnClickListener listener) {
        // The string is resolved here and passed on, so both overloads share the text, listener
        // and visibility steps.
        return setActionButtonText(getResources().getString(textResId), listener);
    }

    public LoadingHints setActionButtonText(String text, View.OnClickListener listener) {
        actionButton.setText(text);
        actionButton.setOnClickListener(listener);
        actionButton.setVisibility(VISIBLE);
        return this;
    }

    /**
     * 显示操作按钮，并给按钮设置tag，以便共用的点击监听区分来源
     */
    public LoadingHints setActionButtonTagged(int textResId, View.OnClickListener listener, Object tag) {
        // Set before the button is shown, and cleared again by the next setState. One shared
        // listener can read it with getTag on the clicked view.
        actionButton.setTag(tag);
        return setActionButton(textResId, listener);
    }

    public LoadingHints setActionButtonVisibility(int visibility) {
        // Only visibility changes; the text, listener and tag stay as they were last set.
        actionButton.setVisibility(visibility);
        return this;
    }
}

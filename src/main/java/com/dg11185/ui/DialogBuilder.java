/*
 * Collects an optional icon, background, title, message, note and up to three button labels with
 * listeners. create then inflates the dialog2 layout, binds each value to its view and wraps the
 * view in a Dialog2. Setters only store values and return the builder for chaining, so nothing is
 * inflated before create. Each create call builds a fresh view and dialog from the current values.
 * Int overloads resolve string resources through the stored context when they are called.
 */
package com.dg11185.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.R;

/**
 * @describe 提示对话框构建器：图标、标题、内容、备注和至多三个按钮。按钮点击不会自动关闭对话框
 */
public class DialogBuilder {
    private Context context;
    /**
     * 0 means unset: create hides the icon view when iconRes is 0 and keeps the layout's own
     * background when backgroundRes is 0.
     */
    private int iconRes;
    private int backgroundRes;
    /**
     * A null text field hides its view in create; see bindText.
     */
    private String title;
    private String message;
    private String note;
    private String positiveText;
    private String negativeText;
    private String neutralText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private View.OnClickListener neutralListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setIcon(int resId) {
        iconRes = resId;
        return this;
    }

    public DialogBuilder setBackground(int resId) {
        backgroundRes = resId;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessage(int resId) {
        return setMessage(context.getString(resId));
    }

    public DialogBuilder setNote(String note) {
        this.note = note;
        return this;
    }

    /**
     * The listener receives the clicked TextView, not the dialog, so dismissing is left to the
     * listener.
     */
    public DialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public DialogBuilder setPositiveButton(int textResId, View.OnClickListener listener) {
        return setPositiveButton(context.getString(textResId), listener);
    }

    public DialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textResId, View.OnClickListener listener) {
        return setNegativeButton(context.getString(textResId), listener);
    }

    public DialogBuilder setNeutralButton(String text, View.OnClickListener listener) {
        neutralText = text;
        neutralListener = listener;
        return this;
    }

    public Dialog2 create() {
        // Inflated with no parent; the view gets its window only when Dialog2 sets it as content.
        View content = LayoutInflater.from(context).inflate(R.layout.dialog2, null);
        if (backgroundRes != 0) {
            content.setBackgroundResource(backgroundRes);
        }
        // The icon view is hidden rather than left empty when no icon was set.
        ImageView iconView = (ImageView) content.findViewById(R.id.dialog2_icon);
        if (iconRes != 0) {
            iconView.setImageResource(iconRes);
        } else {
            iconView.setVisibility(View.GONE);
        }
        bindText((TextView) content.findViewById(R.id.dialog2_title), title, null);
        bindText((TextView) content.findViewById(R.id.dialog2_message), message, null);
        bindText((TextView) content.findViewById(R.id.dialog2_note), note, null);
        // Buttons go through the same bindText as plain text, so a button whose label was never
        // set is GONE.
        bindText((TextView) content.findViewById(R.id.dialog2_negative), negativeText, negativeListener);
        bindText((TextView) content.findViewById(R.id.dialog2_neutral), neutralText, neutralListener);
        bindText((TextView) content.findViewById(R.id.dialog2_positive), positiveText, positiveListener);
        // A new dialog over a newly inflated view on every call.
        return new Dialog2(context, content);
    }

    /** 有文字才显示 **/
    private static void bindText(TextView view, String text, View.OnClickListener listener) {
        // An empty string still counts as text and shows the view; only null hides it.
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setOnClickListener(listener);
        }
    }
}

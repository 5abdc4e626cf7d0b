/*
 * Holds the settings for an edit view shown in a web view: which side to show, the front and back
 * content, a style, and flags for edit mode, flipping, deleting and capture. It is a plain mutable
 * holder of get and set pairs with no checks, so every field starts null or false until it is set.
 */
package com.dg11185.mypost.diy.bean;

public class WebViewEditOpition extends WebViewOpition {
    private String showSide;
    /**
     * Front and back use different bean types here, while WebViewEditOpition2 types both sides as
     * EditFrontBean.
     */
    private EditFrontBean front;
    private EditBackBean back;
    private boolean editMode;
    private String style;
    private boolean showFlip;
    private boolean showDel;
    private boolean captureMode;

    public String getShowSide() {
        return showSide;
    }

    public void setShowSide(String showSide) {
        this.showSide = showSide;
    }

    public EditFrontBean getFront() {
        return front;
    }

    public void setFront(EditFrontBean front) {
        this.front = front;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public EditBackBean getBack() {
        return back;
    }

    public void setBack(EditBackBean back) {
        this.back = back;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isShowFlip() {
        return showFlip;
    }

    public void setShowFlip(boolean showFlip) {
        this.showFlip = showFlip;
    }

    public boolean isCaptureMode() {return captureMode;}

    public void setCaptureMode(boolean captureMode) {this.captureMode = captureMode;}
}

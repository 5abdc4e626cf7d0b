/*
 * Holds the same kind of edit-view settings as WebViewEditOpition, but adds a name and has no
 * delete flag. It is a bare mutable holder with no validation, and fields that are never set stay
 * null or false.
 */
package com.dg11185.mypost.diy.bean;

public class WebViewEditOpition2 extends WebViewOpition {

    private String name;
    private EditFrontBean front;
    /**
     * The back side is typed as EditFrontBean rather than EditBackBean, so an EditBackBean cannot
     * be stored here.
     */
    private EditFrontBean back;
    private boolean editMode;
    private String style;
    private boolean showFlip;
    private boolean captureMode;
    private String showSide;

    public void setCaptureMode(boolean captureMode) {
        this.captureMode = captureMode;
    }

    public boolean isCaptureMode() {
        return captureMode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EditFrontBean getFront() {
        return front;
    }

    public void setFront(EditFrontBean front) {
        this.front = front;
    }

    public EditFrontBean getBack() {
        return back;
    }

    public void setBack(EditFrontBean back) {
        this.back = back;
    }

    public String getShowSide() {
        return showSide;
    }

    public void setShowSide(String showSide) {
        this.showSide = showSide;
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
}

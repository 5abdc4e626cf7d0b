/*
 * Base single-page options for the web editor: capture and edit flags, the page style and its
 * picture list. CalendarEditOption and WebViewEditOpition3 both extend it.
 */
package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * 照片书、邮册个人页的编辑选项：样式与图片集合
 */
public class WebViewEditOpition5 extends WebViewOpition {

    /**
     * In the editors shown, this takes the captureMode argument of buildOption.
     */
    private boolean captureMode;
    private boolean editMode;
    private String style;
    private List<String> pics;

    public boolean isCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(boolean captureMode) {
        this.captureMode = captureMode;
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

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}

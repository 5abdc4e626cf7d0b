package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * 同学录集体页的编辑选项：样式、图片集合与文字集合
 */
public class WebViewEditOpition3 extends WebViewOpition {

    private boolean captureMode;
    private boolean editMode;
    private String style;
    private List<String> pics;
    private List<String> texts;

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

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }
}

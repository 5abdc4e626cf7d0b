/*
 * Holds the web options for one print photo page: capture and edit flags plus a single picture
 * path. Unlike WebViewEditOpition5, it has no style and no picture list.
 */
package com.dg11185.mypost.diy.bean;

/**
 * 冲印照片页面的编辑选项：一张照片
 */
public class PrintEditOption extends WebViewOpition {

    private boolean captureMode;
    private boolean editMode;
    private String pic;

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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}

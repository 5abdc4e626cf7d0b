/*
 * Carries the options for previewing a print work: its name, the position to show, whether a
 * delete control appears, and the list of photo paths.
 */
package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * 预览冲印作品所使用的opition
 */
public class PreviewPrintWorksOpition {

    // 显示的位置
    private int showIndex;

    // 名称
    private String name;

    /**
     * Whether the delete control is shown; false unless set.
     */
    private boolean showDel;

    // 照片集合
    private List<String> photoprintPersonals;

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public List<String> getPhotoprintPersonals() {
        return photoprintPersonals;
    }

    public void setPhotoprintPersonals(List<String> photoprintPersonals) {
        this.photoprintPersonals = photoprintPersonals;
    }
}

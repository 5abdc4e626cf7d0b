/*
 * Carries the preview options for photo album and stamp album works: mode flags, the name, the
 * position to show, the cover options, and the personal pages as lists of single-page options.
 * Plain JavaBean accessors expose each field, so a bean-based serializer can read and write all of
 * them.
 */
package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * 预览相册、邮册作品所使用的opition
 */
public class PreviewWorksOpition {

    // 非编辑模式/编辑模式
    private boolean editMode;
    /**
     * Set independently of editMode; both are false unless set.
     */
    private boolean showDel;

    // 名称
    private String name;

    // 显示的位置
    private int showIndex;

    // 封面
    private WebViewEditOpition2 cover;

    // 相册个人页
    private List<WebViewEditOpition5> photobookPersonals;

    // 邮册个人页
    private List<WebViewEditOpition5> stampalbumPersonals;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isShowDel() {
        return showDel;
    }

    public void setShowDel(boolean showDel) {
        this.showDel = showDel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    /**
     * The cover uses WebViewEditOpition2, the same type the photo book cover editor builds in
     * buildOption.
     */
    public WebViewEditOpition2 getCover() {
        return cover;
    }

    public void setCover(WebViewEditOpition2 cover) {
        this.cover = cover;
    }

    /**
     * Each personal page is a WebViewEditOpition5 with style, pictures and mode flags; the list is
     * null until set.
     */
    public List<WebViewEditOpition5> getPhotobookPersonals() {
        return photobookPersonals;
    }

    public void setPhotobookPersonals(List<WebViewEditOpition5> photobookPersonals) {
        this.photobookPersonals = photobookPersonals;
    }

    public List<WebViewEditOpition5> getStampalbumPersonals() {
        return stampalbumPersonals;
    }

    public void setStampalbumPersonals(List<WebViewEditOpition5> stampalbumPersonals) {
        this.stampalbumPersonals = stampalbumPersonals;
    }
}

/*
 * Mutable option set for previewing class works: a style string, edit-mode and delete-visibility
 * flags, two names, a cover option, group and personal lists, and the index to show. No field has
 * a default, so the booleans start false, showIndex 0, and the strings, cover and lists null until
 * their setters run; the setters store the given list objects themselves.
 */
package com.dg11185.mypost.diy.bean;

import java.util.List;

public class PreviewClassWorksOpition {

    // 设置样式
    private String style;

    // 非编辑模式/编辑模式
    private boolean editMode;
    /**
     * Kept apart from editMode; nothing here links the two.
     */
    private boolean showDel;

    // 名称1
    private String name;
    // 名称2
    private String calssName;

    // 封面
    private WebViewEditOpition2 cover;

    // 集合
    private List<WebViewEditOpition3> alumniGroups;
    /**
     * Personal entries have their own list, separate from the group list above.
     */
    private List<WebViewEditOpition4> alumniPersonals;

    // 显示的位置
    private int showIndex;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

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

    public String getCalssName() {
        return calssName;
    }

    public void setCalssName(String calssName) {
        this.calssName = calssName;
    }

    public WebViewEditOpition2 getCover() {
        return cover;
    }

    public void setCover(WebViewEditOpition2 cover) {
        this.cover = cover;
    }

    public List<WebViewEditOpition3> getAlumniGroups() {
        return alumniGroups;
    }

    public void setAlumniGroups(List<WebViewEditOpition3> alumniGroups) {
        this.alumniGroups = alumniGroups;
    }

    public List<WebViewEditOpition4> getAlumniPersonals() {
        return alumniPersonals;
    }

    public void setAlumniPersonals(List<WebViewEditOpition4> alumniPersonals) {
        this.alumniPersonals = alumniPersonals;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }
}

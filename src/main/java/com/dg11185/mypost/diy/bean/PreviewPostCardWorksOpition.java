/*
 * Holds the edit-mode flag, the index to show and the postcard entries for a preview, with
 * editMode false, showIndex 0 and postCards null until set.
 */
package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * 预览明信片所使用的opition
 */

public class PreviewPostCardWorksOpition {

    // 非编辑模式/编辑模式
    private boolean editMode;
    /**
     * Not range-checked against postCards here.
     */
    private int showIndex;

    // 条目数据
    private List<WebViewEditOpition> postCards;

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public List<WebViewEditOpition> getPostCards() {
        return postCards;
    }

    public void setPostCards(List<WebViewEditOpition> postCards) {
        this.postCards = postCards;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }
}

/*
 * Carries one face of a page as a picture list and a text list; faces built by the cover editors'
 * face() get an empty text list.
 */
package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * 编辑页面正面（或一面）的内容：图片集合与文字集合
 */
public class EditFrontBean {

    private List<String> pics; // 图片集合
    private List<String> texts; // 文字集合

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

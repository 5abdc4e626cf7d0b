/*
 * Adds a text list to the single-page options, so a page carries its style, pictures and texts
 * along with the capture and edit flags.
 */
package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * 同学录集体页的编辑选项：样式、图片集合与文字集合
 */
public class WebViewEditOpition3 extends WebViewEditOpition5 {

    private List<String> texts;

    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }
}

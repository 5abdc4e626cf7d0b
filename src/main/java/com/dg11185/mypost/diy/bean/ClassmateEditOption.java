/*
 * Adds a shown side and separate front and back face contents to the classmate personal-page
 * options, each face being a set of pictures and texts.
 */
package com.dg11185.mypost.diy.bean;

/**
 * 同学录生成印刷文件时各页共用的选项：封面/封底另有显示面与正反两面内容
 */
public class ClassmateEditOption extends WebViewEditOpition4 {

    /**
     * Which face is shown, as a side name such as "front".
     */
    private String showSide;
    private EditFrontBean front;
    private EditFrontBean back;

    public String getShowSide() {
        return showSide;
    }

    public void setShowSide(String showSide) {
        this.showSide = showSide;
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
}

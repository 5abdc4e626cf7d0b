/*
 * Holds one picture block's aspect ratio as an integer height and width, such as h 3, w 4.
 */
package com.dg11185.mypost.diy.bean;

/**
 * 版式中一个图片区块的宽高比例
 */
public class RatioBean {

    private int h;
    private int w;

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }
}

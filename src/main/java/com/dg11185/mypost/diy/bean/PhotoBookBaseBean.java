/*
 * Adds to WorksBean a page list that the setter stores and the getter returns as the same
 * instance.
 */
package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * 作品详情
 */

public class PhotoBookBaseBean extends WorksBean {

    private List<PageBaseBean2> pages;

    public List<PageBaseBean2> getPages() {
        return pages;
    }

    public void setPages(List<PageBaseBean2> pages) {
        this.pages = pages;
    }
}

package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * Adds a page list to the base works fields.
 */
public class WorksBaseBean extends WorksBean{
    private List<PageBaseBean> pages;

    public List<PageBaseBean> getPages() {
        return pages;
    }

    public void setPages(List<PageBaseBean> pages) {
        this.pages = pages;
    }
}

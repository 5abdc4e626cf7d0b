/*
 * Extends WorksBean with the page list, and setPages stores the caller's list object itself.
 */
package com.dg11185.mypost.diy.bean;

import java.util.List;

public class WorksBaseBean extends WorksBean{
    private List<PageBaseBean2> pages;

    public List<PageBaseBean2> getPages() {
        return pages;
    }

    public void setPages(List<PageBaseBean2> pages) {
        this.pages = pages;
    }
}

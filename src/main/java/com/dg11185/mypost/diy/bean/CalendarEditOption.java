/*
 * Carries the options sent to the calendar web page. The cover editor fills name, year, showSide
 * and front, while the month-page preview fills date with the page's month text and leaves the
 * cover fields unset.
 */
package com.dg11185.mypost.diy.bean;

/**
 * 台历页面的编辑选项：封面带名称、年份与正面内容，月份页带日期与图片集合
 */
public class CalendarEditOption extends WebViewEditOpition5 {

    private String name;
    /**
     * Only the text before 年 in the start month.
     */
    private String year;
    private String showSide;
    private EditFrontBean front;
    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

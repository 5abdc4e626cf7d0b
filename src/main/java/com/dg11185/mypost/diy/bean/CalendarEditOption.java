package com.dg11185.mypost.diy.bean;

import java.util.List;

/**
 * 台历页面的编辑选项：封面带名称、年份与正面内容，月份页带日期与图片集合
 */
public class CalendarEditOption extends WebViewOpition {

    private boolean captureMode;
    private boolean editMode;
    private String style;
    private String name;
    private String year;
    private String showSide;
    private EditFrontBean front;
    private String date;
    private List<String> pics;

    public boolean isCaptureMode() {
        return captureMode;
    }

    public void setCaptureMode(boolean captureMode) {
        this.captureMode = captureMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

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

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}

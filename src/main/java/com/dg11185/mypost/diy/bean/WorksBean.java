/*
 * Holds the editable metadata of one work as private fields behind get and set pairs, with no
 * parsing and no checks. id and userId are boxed Long and stay null until set, while the primitive
 * ids and counters start at 0.
 */
package com.dg11185.mypost.diy.bean;

public class WorksBean {
    private Long id;
    private String name;
    /**
     * Starts as an empty string rather than null, so a work built without a description still
     * carries text.
     */
    private String description = "";
    private String cover;
    /**
     * Sets the page transition effect, and new works use slideup unless setPagesEffect replaces
     * it.
     */
    private String pagesEffect = "slideup";
    private Long userId;
    private int categoryId;
    private long sizeId;
    private long templateId;

    /**
     * hasBack is an int rather than a boolean, and nothing in this class limits its values.
     */
    private int hasBack;
    private int userNum;

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getHasBack() {
        return hasBack;
    }

    public void setHasBack(int hasBack) {
        this.hasBack = hasBack;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public long getSizeId() {
        return sizeId;
    }

    public long getTemplateId() {return templateId;}

    public void setTemplateId(long templateId) {this.templateId = templateId;}

    public void setSizeId(long sizeId) {
        this.sizeId = sizeId;
    }

    /**
     * Returns null for a work that has not been given an id, and unboxing that null into a long
     * throws a NullPointerException.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPagesEffect() {
        return pagesEffect;
    }

    public void setPagesEffect(String pagesEffect) {
        this.pagesEffect = pagesEffect;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}

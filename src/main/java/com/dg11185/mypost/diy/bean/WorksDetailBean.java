/*
 * Builds the full detail of a work from a response that holds a works object, an optional size
 * object and a pages array. parse copies the works fields first so that categoryId is set before
 * each page is parsed with it, then builds sizeBean and the page list. The copy constructor gives
 * a duplicate whose page list can change without touching the source's list.
 */
package com.dg11185.mypost.diy.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorksDetailBean {
    public Long id;
    public String name;
    public String description;
    public String pagesEffect;
    public String cover;
    public int hasBack;
    public int delState;
    public int editState;
    public int hotState;
    public int publicState;
    public int pageNum;
    public int photoNum;
    public int categoryId;
    public long sizeId;
    public int isHot;
    public long createTime;
    public long authorId;
    public String authorName;
    public int maxPage;
    public String token;
    public int userNum;
    public long templateId;
    public SizeBean sizeBean;
    public List<PageBaseBean2> pages;

    /**
     * Requires both a works object and a pages array, because if either is absent the lookup
     * returns null and parse throws a NullPointerException.
     */
    public void parse(JSONObject json) {
        JSONObject worksJson = json.optJSONObject("works");
        id = worksJson.optLong("id");
        name = worksJson.optString("name");
        description = worksJson.optString("description");
        pagesEffect = worksJson.optString("pagesEffect");
        cover = worksJson.optString("cover");
        hasBack = worksJson.optInt("hasBack");
        delState = worksJson.optInt("delState");
        editState = worksJson.optInt("editState");
        hotState = worksJson.optInt("hotState");
        publicState = worksJson.optInt("publicState");
        pageNum = worksJson.optInt("pageNum");
        photoNum = worksJson.optInt("photoNum");
        categoryId = worksJson.optInt("categoryId");
        sizeId = worksJson.optLong("sizeId");
        isHot = worksJson.optInt("isHot");
        createTime = worksJson.optLong("createTime");
        authorId = worksJson.optLong("authorId");
        authorName = worksJson.optString("authorName");
        maxPage = worksJson.optInt("maxPage");
        token = worksJson.optString("token");
        userNum = worksJson.optInt("userNum");
        templateId = worksJson.optLong("templateId");

        // A missing size leaves sizeBean unchanged, which is null on a fresh bean, and the size
        // object is looked up once to test it and again to parse it.
        if (json.optJSONObject("size") != null) {
            sizeBean = new SizeBean();
            sizeBean.parse(json.optJSONObject("size"));
        }

        JSONArray pagesArray = json.optJSONArray("pages");
        // pages is replaced by a new list on each call, so parsing again drops the earlier pages
        // instead of appending to them.
        pages = new ArrayList<>();
        int size = pagesArray.length();
        for (int i = 0; i < size; i++) {
            PageBaseBean2 bean = new PageBaseBean2();
            // categoryId was read from works above, so moving this loop before the works fields
            // would pass 0 to every page.
            bean.parse(pagesArray.optJSONObject(i), categoryId);
            pages.add(bean);
        }
    }

    /**
     * Leaves every field at its default: object fields null and numbers 0.
     */
    public WorksDetailBean() {

    }

    /**
     * Shallow copy: the page list is new but holds the same page objects, and sizeBean is shared.
     */
    public WorksDetailBean(WorksDetailBean bean) {
        this.id = bean.id;
        this.name = bean.name;
        this.description = bean.description;
        this.pagesEffect = bean.pagesEffect;
        this.cover = bean.cover;
        this.hasBack = bean.hasBack;
        this.delState = bean.delState;
        this.editState = bean.editState;
        this.hotState = bean.hotState;
        this.publicState = bean.publicState;
        this.pageNum = bean.pageNum;
        this.photoNum = bean.photoNum;
        this.categoryId = bean.categoryId;
        this.sizeId = bean.sizeId;
        this.isHot = bean.isHot;
        this.createTime = bean.createTime;
        this.authorId = bean.authorId;
        this.authorName = bean.authorName;
        this.maxPage = bean.maxPage;
        this.token = bean.token;
        this.userNum = bean.userNum;
        this.templateId = bean.templateId;
        this.sizeBean = bean.sizeBean;
        this.pages = new ArrayList<>();
        // Requires bean.pages to be non-null, as it is after parse, and addAll keeps the source's
        // page order.
        this.pages.addAll(bean.pages);
    }
}

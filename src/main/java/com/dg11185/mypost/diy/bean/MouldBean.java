/*
 * Work template entry whose fields parse fills from a JSON object, with missing keys read as 0 or
 * an empty string.
 */
package com.dg11185.mypost.diy.bean;

import org.json.JSONObject;

/**
 * 作品模板类
 */

public class MouldBean {

    public long id;
    public String title;
    public String cover;
    public long createTime;
    public String description;
    public long sizeId;
    public int categoryId;

    public void parse(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        title = jsonObject.optString("title");
        cover = jsonObject.optString("cover");
        createTime = jsonObject.optLong("createTime");
        description = jsonObject.optString("description");
        sizeId = jsonObject.optLong("sizeId");
        categoryId = jsonObject.optInt("categoryId");
    }

    /**
     * Equality on id only: 0 for the same id, 1 otherwise; it never returns a negative value.
     */
    public int compareTo(MouldBean bean) {
        if (bean.id == this.id) {
            return 0;
        } else {
            return 1;
        }
    }

}

/*
 * Holds one work summary read from JSON, where missing keys leave numbers at 0 and text empty.
 */
package com.dg11185.mypost.diy.bean;

import org.json.JSONObject;

public class WorkBean {
    public long id;
    public String name;
    public int categoryId;
    public String cover;
    public long createTime;
    public String description;

    public void parse(JSONObject data) {
        id = data.optLong("id");
        name = data.optString("name");
        categoryId = data.optInt("categoryId");
        cover = data.optString("cover");
        createTime = data.optLong("createTime");
        description = data.optString("description");
    }

    /**
     * Returns 0 only when the ids match and 1 otherwise, never a negative value; the class does
     * not implement Comparable.
     */
    public int compareTo(WorkBean another) {
        return another.id == id ? 0 : 1;
    }
}

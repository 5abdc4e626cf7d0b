/*
 * Holds a template summary filled by parse from a JSON object, where missing keys leave 0 or an
 * empty string.
 */
package com.dg11185.mypost.diy.bean;

import org.json.JSONObject;

/**
 * 模板
 */

public class ClassDetailForamtBean {

    public long id;
    public String name;
    public String cover;
    public int formatType;

    public void parse(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        cover = jsonObject.optString("cover");
        formatType = jsonObject.optInt("formatType");
    }
}

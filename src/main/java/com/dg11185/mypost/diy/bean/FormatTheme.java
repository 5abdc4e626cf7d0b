/*
 * Template theme data filled by parse from a JSON object, where missing keys read as 0 or an empty
 * string and a null object throws NullPointerException.
 */
package com.dg11185.mypost.diy.bean;

import org.json.JSONObject;

/**
 * 模板主题
 */

public class FormatTheme {

    public long id;
    public String name;
    public String description;
    public int categoryId;
    public int status; //是否可用，0停用，1启用

    public void parse(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        description = jsonObject.optString("description");
        categoryId = jsonObject.optInt("categoryId");
        status = jsonObject.optInt("status");
    }

}

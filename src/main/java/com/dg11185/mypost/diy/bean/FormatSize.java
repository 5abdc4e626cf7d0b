/*
 * Size and pricing data for a template, filled by parse from a JSON object; missing keys read as 0
 * or an empty string, and a null object throws NullPointerException.
 */
package com.dg11185.mypost.diy.bean;

import org.json.JSONObject;

/**
 * 模板尺寸
 */

public class FormatSize {

    public long id;
    public String sizes;
    public int minPrice;
    public int minPage;
    public int overPrice;
    public int width;
    public int height;
    public int categoryId;

    public void parse(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        sizes = jsonObject.optString("sizes");
        minPrice = jsonObject.optInt("minPrice");
        minPage = jsonObject.optInt("minPage");
        overPrice = jsonObject.optInt("overPrice");
        width = jsonObject.optInt("width");
        height = jsonObject.optInt("height");
        categoryId = jsonObject.optInt("categoryId");
    }
}

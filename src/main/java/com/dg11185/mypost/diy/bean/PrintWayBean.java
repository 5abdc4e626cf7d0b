/*
 * Holds one print option read from a JSON object, where parse copies each key into the matching
 * public field without checking that the key is present.
 */
package com.dg11185.mypost.diy.bean;

import org.json.JSONObject;

public class PrintWayBean {
    public long id;
    public long sizeId;
    public String name;
    public String description;
    public int categoryId;
    public int limitPage;
    public int minPage;
    public int maxPage;
    public String minPrice;
    public String overPrice;

    /**
     * Missing keys do not fail here: numeric fields become 0 and text fields an empty string, and
     * minPrice and overPrice are kept as the text that was sent.
     */
    public void parse(JSONObject data){
        id = data.optLong("id");
        sizeId = data.optInt("sizeId");
        name = data.optString("name");
        description = data.optString("description");
        categoryId = data.optInt("categoryId");
        limitPage = data.optInt("limitPage");
        minPage = data.optInt("minPage");
        maxPage = data.optInt("maxPage");
        minPrice = data.optString("minPrice");
        overPrice = data.optString("overPrice");
    }
}

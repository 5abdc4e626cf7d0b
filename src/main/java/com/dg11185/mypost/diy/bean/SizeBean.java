/*
 * Holds one size option read from a JSON object, with its dimensions, page and price values all
 * taken as whole numbers.
 */
package com.dg11185.mypost.diy.bean;

import org.json.JSONObject;

public class SizeBean {
    public long id;
    public int sizes;
    public int width;
    public int height;
    public int minPage;
    public int minPrice;
    public int overPrice;
    public int categoryId;

    /**
     * A missing key, or a value that cannot be read as a number, leaves the field at 0.
     */
    public void parse(JSONObject data){
        id = data.optLong("id");
        sizes = data.optInt("sizes");
        width = data.optInt("width");
        height = data.optInt("height");
        minPage = data.optInt("minPage");
        minPrice = data.optInt("minPrice");
        overPrice = data.optInt("overPrice");
        categoryId = data.optInt("categoryId");
    }
}

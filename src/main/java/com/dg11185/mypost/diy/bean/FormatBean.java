/*
 * Template list entry that parse fills from a JSON object, with missing keys read as 0 or an empty
 * string; the class is Serializable.
 */
package com.dg11185.mypost.diy.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class FormatBean implements Serializable {

    public long id;
    public String name;
    public String cover;
    public long createTime;
    public String themeName;
    public int themeId;
    public int formatType;

    public void parse(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        cover = jsonObject.optString("cover");
        createTime = jsonObject.optLong("createTime");
        themeId = jsonObject.optInt("themeId");
        themeName = jsonObject.optString("themeName");
        formatType = jsonObject.optInt("formatType");
    }

    /**
     * Only an equality test on id: returns 0 when ids match and 1 otherwise, never a negative
     * value.
     */
    public int compareTo(FormatBean bean) {
        if (bean.id == this.id) {
            return 0;
        } else {
            return 1;
        }
    }

}

/*
 * Builds a template from a response that nests the template's own fields under a template key and
 * keeps its page formats beside that key at the top level. parse reads the flat fields first, then
 * the optional back and cover formats, then the group and person format lists, handing each
 * element to ClassDetailForamtBean.parse in array order.
 */
package com.dg11185.mypost.diy.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateBean {
    public long id;
    public String title;
    public String cover;
    public long createTime;
    public String detail;
    public String description;
    public long sizeId;
    public int personPage;
    public int price;
    public int overPrice;
    public int personFormatNum;
    public String transitColor;
    public ClassDetailForamtBean backFormat, coverFormat;
    public List<ClassDetailForamtBean> groupFormats;
    public List<ClassDetailForamtBean> personFormats;

    /**
     * Requires json to contain a template object, because without one templateJson is null and the
     * first read throws a NullPointerException.
     */
    public void parse(JSONObject json) {
        JSONObject templateJson = json.optJSONObject("template");
        id = templateJson.optLong("id");
        title = templateJson.optString("title");
        cover = templateJson.optString("cover");
        createTime = templateJson.optLong("createTime");
        detail = templateJson.optString("detail");
        description = templateJson.optString("description");
        sizeId = templateJson.optLong("sizeId");
        personPage = templateJson.optInt("personPage");
        price = templateJson.optInt("price");
        overPrice = templateJson.optInt("overPrice");
        personFormatNum = templateJson.optInt("personFormatNum");
        transitColor = templateJson.optString("transitColor");

        // isNull is true both for an absent key and for an explicit JSON null, so either case
        // leaves backFormat as it was, which is null on a fresh bean.
        if (!json.isNull("backFormat")) {
            JSONObject backJson = json.optJSONObject("backFormat");
            backFormat = new ClassDetailForamtBean();
            backFormat.parse(backJson);
        }
        if (!json.isNull("coverFormat")) {
            JSONObject coverJson = json.optJSONObject("coverFormat");
            coverFormat = new ClassDetailForamtBean();
            coverFormat.parse(coverJson);
        }

        // An absent array leaves groupFormats null, while an empty array gives an empty list, so
        // callers must handle both cases.
        JSONArray groupArray = json.optJSONArray("groupFormats");
        if (groupArray != null) {
            groupFormats = new ArrayList<>();
            for (int i = 0; i < groupArray.length(); i++) {
                ClassDetailForamtBean bean = new ClassDetailForamtBean();
                bean.parse(groupArray.optJSONObject(i));
                groupFormats.add(bean);
            }
        }

        // Works the same way as the group list, and element order is kept, so personFormats.get(i)
        // matches the i-th entry that was sent.
        JSONArray personArray = json.optJSONArray("personFormats");
        if (personArray != null) {
            personFormats = new ArrayList<>();
            for (int i = 0; i < personArray.length(); i++) {
                ClassDetailForamtBean bean = new ClassDetailForamtBean();
                bean.parse(personArray.optJSONObject(i));
                personFormats.add(bean);
            }
        }
    }
}

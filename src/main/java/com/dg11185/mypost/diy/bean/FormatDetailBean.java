/*
 * Parses a template's detail JSON into fields, a list of width/height ratios, a nested theme and
 * size, and lists of picture URLs and texts split out of bracketed, comma-separated strings. The
 * list setters rebuild the matching string after each single-entry change, so pics and texts
 * follow picsList and textsList.
 */
package com.dg11185.mypost.diy.bean;

import com.dg11185.mypost.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模板详情
 */

public class FormatDetailBean {

    public long id;
    public String name;
    public String cover;
    public String pics;
    public String style;
    public String texts;
    public int w;
    public int h;
    public List<String> picsList;
    public List<String> textsList;
    public List<RatioBean> ratioList;
    public long createTime;

    public String pre_imgPath;
    public int formatType;

    public FormatSize formatSize;
    public FormatTheme formatTheme;

    public void parse(JSONObject jsonObject) throws JSONException {
        id = jsonObject.optLong("id");
        name = jsonObject.optString("name");
        cover = jsonObject.optString("cover");
        texts = jsonObject.optString("texts");
        pics = jsonObject.optString("pics");
        style = jsonObject.optString("style");

        createTime = jsonObject.optLong("createTime");
        formatType = jsonObject.optInt("formatType");

        // Set before setPics runs below, which prefixes every picture name with it; otherwise each
        // name would start with the text null.
        pre_imgPath = "http://img.photos.example/";

        // The ratio value must be JSON array text; a missing key yields an empty string, which
        // makes the constructor throw JSONException out of parse.
        JSONArray arr = new JSONArray(jsonObject.optString("ratio"));
        AppUtils.logDebug(jsonObject.optString("ratio"));
        ratioList = new ArrayList<>();
        for(int i = 0; i < arr.length(); i++){
            RatioBean ratio = new RatioBean();
            ratio.setH(arr.optJSONObject(i).optInt("h"));
            ratio.setW(arr.optJSONObject(i).optInt("w"));
            ratioList.add(ratio);
        }

        formatTheme = new FormatTheme();
        // Both nested objects must be present, since each nested parse call dereferences its
        // argument.
        formatTheme.parse(jsonObject.optJSONObject("formatTheme"));
        formatSize = new FormatSize();
        formatSize.parse(jsonObject.optJSONObject("size"));

        // 解析图片集合以及文字集合
        if (pics != null && pics.length() > 2) {
            setPics(pics);
        }
        if (texts != null && texts.length() > 2) {
            setTexts(texts);
        }
    }

    public void setPics(String str) {
        picsList = new ArrayList<>();
        // Drops the brackets, splits on commas and strips each entry's first and last character:
        // ["a.jpg","b.jpg"] gives the prefix plus a.jpg and the prefix plus b.jpg.
        String temp = str.substring(1, str.length()-1);

        String[] list = temp.split(",");
        for (int i = 0; i < list.length; i++) {
            AppUtils.logDebug(list[i]);
            picsList.add(pre_imgPath + list[i].substring(1, list[i].length()-1));
        }
    }

    public void setPicsList(int i, String url) {
        picsList.set(i, url);

        String str = "";
        for (int j = 0; j < picsList.size(); j++) {
            if (j != picsList.size() - 1) {
                str += "\"" + picsList.get(j).replace("\"", "") + "\",";
            } else {
                str += "\"" + picsList.get(j).replace("\"", "") + "\"";
            }
        }
        // The rebuilt string holds the full prefixed URLs, not the bare names that parse read.
        this.pics = addStartAndEnd(str);
    }

    public void setTexts(String str) {
        this.texts = str;
        textsList = new ArrayList<>();
        if (null == str || str.equals("")) {
            return;
        }
        // Entries keep their quotes, and a comma inside a text splits it into two entries.
        String temp = str.substring(1, str.length()-1);
        String[] list = temp.split(",");
        for (int i = 0; i < list.length; i++) {
            textsList.add(list[i]);
        }
    }

    public void setTextsList(int i, String content) {
        textsList.set(i, content);
        String str = "";
        for (int j = 0; j < textsList.size(); j++) {
            if (j != textsList.size() - 1) {
                str = str + textsList.get(j) + ",";
            } else {
                str = str + textsList.get(j);
            }
        }
        this.texts = addStartAndEnd(str);
    }

    public String addStartAndEnd(String str){
        return "[" + str + "]";
    }
}

/*
 * One page of a work, filled by parse from a JSON object: scalar fields are copied, the text
 * "null" in the five custom fields becomes a real null, image names gain a fixed host prefix, and
 * the pics and texts strings are split into lists. setPicsList and setTextsList change one list
 * entry and rebuild the matching string, so picsString and textsString follow the lists.
 */
package com.dg11185.mypost.diy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 页面基类
 */

public class PageBaseBean2 implements Serializable {

    public Long id;
    public Long userId; // 创建用户ID
    public String userName; // 创建用户名
    public String cover; // 封面
    public List<String> pics; // 图片集合
    public String field1; // 自定义字段1
    public String field2; // 自定义字段2
    public String field3; // 自定义字段3
    public String field4; // 自定义字段4
    public String field5; // 自定义字段5
    public String style; // 模板样式集合
    public Long worksId = 0L; // 作品ID
    public Long formatId; // 模板ID
    public int orderNum; // 排序
    public int formatType; // 模板类型
    public long createTime;

    public String picsString;
    public String textsString;
    public List<String> texts; // 文字集合


    /**
     * pageType only matters when it is 1, where field2 gets the host prefix if it contains the
     * [handwritingPic] marker.
     */
    public void parse(JSONObject jsonObject, int pageType) {
        id = jsonObject.optLong("id");
        formatId = jsonObject.optLong("formatId");
        orderNum = jsonObject.optInt("orderNum");
        formatType = jsonObject.optInt("formatType");
        worksId = jsonObject.optLong("worksId");
        textsString = jsonObject.optString("texts");
        picsString = jsonObject.optString("pics");
        userId = jsonObject.optLong("userId");
        userName = jsonObject.optString("userName");
        style = jsonObject.optString("style");

        // For a JSON null value optString returns the text "null", which the checks below turn
        // back into a Java null.
        field1 = jsonObject.optString("field1");
        field2 = jsonObject.optString("field2");
        field3 = jsonObject.optString("field3");
        field4 = jsonObject.optString("field4");
        field5 = jsonObject.optString("field5");

        // 字段为"null"时
        if(field1.equals("null")){
            field1 = null;
        }
        if(field2.equals("null")){
            field2 = null;
        }
        if(field3.equals("null")){
            field3 = null;
        }
        if(field4.equals("null")){
            field4 = null;
        }
        if(field5.equals("null")){
            field5 = null;
        }

        // 手写字体
        if(pageType == 1) {
            if (field2 != null && field2.contains("[handwritingPic]")) {
                field2 = "http://img.photos.example/" + field2;
            }
        }

        // The prefix is added even when cover is missing, leaving just the host prefix.
        cover = "http://img.photos.example/" + jsonObject.optString("cover");
        // 设置图片组以及文字组
        setPics(picsString);
        setTexts(textsString);
        createTime = jsonObject.optLong("createTime");
    }

    public void setPics(String str) {
        pics = new ArrayList<>();
        if (null == str || str.equals("")) {
            return;
        }
        // Assumes the string starts and ends with brackets and each entry with a quote.
        String temp = str.substring(1, str.length()-1);

        String[] list = temp.split(",");
        // The length check covers an empty array: for "[]" temp is empty, split returns one empty
        // entry, and without the check substring(1, -1) would throw.
        for (int i = 0; i < list.length && temp.length() > 0; i++) {
            pics.add("http://img.photos.example/" + list[i].substring(1, list[i].length()-1));
        }
    }

    public void setPicsList(int i, String url) {
        pics.set(i, url);

        String str = "";
        for (int j = 0; j < pics.size(); j++) {
            if (j != pics.size() - 1) {
                str += "\"" + pics.get(j).replace("\"", "") + "\",";
            } else {
                str += "\"" + pics.get(j).replace("\"", "") + "\"";
            }
        }
        // Entries are written back as the prefixed URLs, not the bare names that were parsed.
        this.picsString = addStartAndEnd(str);
    }

    public void setTexts(String str) {
        textsString = str;
        texts = new ArrayList<>();
        if (null == str || str.equals("")) {
            return;
        }
        // Unlike setPics there is no empty-array check, so "[]" leaves one empty string in texts.
        String temp = str.substring(1, str.length()-1);
        String[] list = temp.split(",");
        for (int i = 0; i < list.length; i++) {
            // All quotes are removed here, so setTextsList puts them back around each entry.
            texts.add(list[i].replace("\"",""));
        }
    }

    public void setTextsList(int i, String content) {
        texts.set(i, content);
        String str = "";
        for (int j = 0; j < texts.size(); j++) {
            if (j != texts.size() - 1) {
                str = str + "\"" + texts.get(j) + "\",";
            } else {
                str = str + "\"" + texts.get(j) + "\"";
            }
        }
        textsString = addStartAndEnd(str);
    }

    public String addStartAndEnd(String str){
        return "[" + str + "]";
    }
}

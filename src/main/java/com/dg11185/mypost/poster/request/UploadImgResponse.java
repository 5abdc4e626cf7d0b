/*
 * Parses an image-upload reply, keeping imgUrl and imgPath from the first objs element and
 * exposing them through getters.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImgResponse extends ApiResponse {

    public String status;

    private String imgUrl;
    private String imgPath;

    public String getImgUrl()
    {
        return imgUrl;
    }

    public String getImgPath()
    {
        return imgPath;
    }

    public void parse(JSONObject json) {
        JSONArray jsonArray;
        // Only JSONException is caught: a missing status leaves everything null and an empty objs
        // array leaves both image fields null.
        try {
            status = json.getString("status");
            // On any other status the getters return null.
            if (status.equals("SUCCESS")) {
                jsonArray = json.optJSONArray("objs");
                imgUrl = jsonArray.getJSONObject(0).optString("imgUrl");
                imgPath = jsonArray.getJSONObject(0).optString("imgPath");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

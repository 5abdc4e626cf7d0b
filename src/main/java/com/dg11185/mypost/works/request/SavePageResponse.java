/*
 * Reads the required "status" string first, and only a "SUCCESS" status makes it read worksId from
 * the first object in "objs". Otherwise worksId stays at 0 on a freshly built response.
 */
package com.dg11185.mypost.works.request;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存页面的响应
 */
public class SavePageResponse extends ApiResponse {

    public String status;

    public long worksId;

    public void parse(JSONObject responseData) throws JSONException {
        status = responseData.getString("status");

        if (status.equals("SUCCESS")) {
            JSONObject jsonObject = responseData.optJSONArray("objs").optJSONObject(0);
            worksId = jsonObject.optLong("worksId");
        }
    }
}

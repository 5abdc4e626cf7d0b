/*
 * Reads status and, on SUCCESS, the worksId of the first objs element; worksId stays 0 on other
 * statuses or when the key is absent.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class SavePicsWorksResponse extends ApiResponse {
    public long worksId;
    public String status;

    public void parse(JSONObject json) throws JSONException {
        status = json.getString("status");
        if (status.equals("SUCCESS")) {
            worksId = json.optJSONArray("objs").optJSONObject(0).optLong("worksId");
        }
    }
}

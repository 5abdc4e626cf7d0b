/*
 * Reads the required status string of an update reply into both status and result, so the two
 * fields always hold the same text.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

//更新作品信息响应信息
public class UpdateWorksInfoResponse extends ApiResponse {

    public String status;
    public String result;

    public void parse(JSONObject json) throws JSONException {
        status = json.getString("status");
        result = json.getString("status");
        if (status.equals("SUCCESS")) {
            result = json.getString("status");
        }
    }
}

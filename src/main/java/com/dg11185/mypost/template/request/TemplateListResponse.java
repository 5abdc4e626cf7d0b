package com.dg11185.mypost.template.request;

import com.dg11185.mypost.diy.bean.MouldBean;
import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the required "status" and "message" strings, and throws JSONException if either is
 * missing. Only when status is "SUCCESS" is moulds created and filled with one MouldBean per
 * "objs" element, in array order. For any other status, moulds stays null.
 */
public class TemplateListResponse extends ApiResponse {

    public String message;

    public String status;

    public List<MouldBean> moulds;

    public void parse(JSONObject responseData) throws JSONException {
        status = responseData.getString("status");
        message = responseData.getString("message");

        if (status.equals("SUCCESS")) {
            JSONArray array = responseData.optJSONArray("objs");
            moulds = new ArrayList<>();

            for (int i = 0; i < array.length(); i++) {
                MouldBean mouldBean = new MouldBean();
                mouldBean.parse(array.optJSONObject(i));
                moulds.add(mouldBean);
            }
        }
    }
}

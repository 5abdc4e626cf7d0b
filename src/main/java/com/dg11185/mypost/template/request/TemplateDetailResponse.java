package com.dg11185.mypost.template.request;

import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the "status" string into both status and statusName, and throws JSONException if the key
 * is missing. Only when the status equals "SUCCESS" does it parse the first element of "objs" into
 * a TemplateBean; otherwise template stays null.
 */
public class TemplateDetailResponse extends ApiResponse {

    public String statusName;

    public String status;

    public TemplateBean template;

    public void parse(JSONObject responseData) throws JSONException {
        statusName = responseData.getString("status");
        status = responseData.getString("status");

        if (statusName.equals("SUCCESS")) {
            template = new TemplateBean();
            template.parse(responseData.optJSONArray("objs").optJSONObject(0));
        }
    }
}

/*
 * Carries the status and orderInfo strings of an Alipay pay reply.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;
import com.dg11185.mypost.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayOrderResponse extends ApiResponse {

    public String status;
    public String orderInfo;

    /**
     * Both keys are required whatever the status, and a missing one throws JSONException before
     * anything is logged.
     */
    public void parse(JSONObject json) throws JSONException {
        status = json.getString("status");
        orderInfo = json.getString("orderInfo");
        AppUtils.logDebug(json.toString());
    }
}

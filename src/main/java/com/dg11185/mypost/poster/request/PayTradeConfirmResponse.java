/*
 * Reads the required status of a trade-confirm reply, then hands the whole JSON text to
 * AppUtils.logDebug; a missing status throws before logging.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.ApiResponse;
import com.dg11185.mypost.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTradeConfirmResponse extends ApiResponse {

    public String status;

    public void parse(JSONObject json) throws JSONException {
        status = json.getString("status");
        AppUtils.logDebug(json.toString());
    }
}

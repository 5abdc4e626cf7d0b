/*
 * Describes the call that sends a new ordering of attended merchants. The constructor sets the
 * path and adds merchantSorts, timestamp and userId as parameters. parseResponse yields a
 * SortAttendedMerchantResponse whose parse reads nothing from the JSON.
 */
package com.dg11185.mypost.merchant.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

/**
 * 排序关注商户请求
 */
public class SortAttendedMerchantRequest extends BaseRequest {

    public SortAttendedMerchantRequest(String merchantSorts, String userId, String timestamp) {
        setPath("merchant/sortAttendedMerchant.do");
        addParam("merchantSorts", merchantSorts, true);
        addParam("timestamp", timestamp, true);
        addParam("userId", userId, true);
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) {
        return buildResponse(responseJson);
    }

    protected SortAttendedMerchantResponse buildResponse(JSONObject responseData) {
        SortAttendedMerchantResponse res = new SortAttendedMerchantResponse();
        res.parse(responseData);
        return res;
    }
}

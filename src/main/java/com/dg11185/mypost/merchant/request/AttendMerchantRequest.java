/*
 * Describes the attend-merchant call. The constructor sets only the path
 * "merchant/attendMerchant.do", and parseResponse returns an AttendMerchantResponse that
 * buildResponse builds from the response JSON.
 */
package com.dg11185.mypost.merchant.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

/**
 * 关注商户请求
 */
public class AttendMerchantRequest extends BaseRequest {

    public AttendMerchantRequest() {
        setPath("merchant/attendMerchant.do");
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) {
        return buildResponse(responseJson);
    }

    protected AttendMerchantResponse buildResponse(JSONObject responseData) {
        AttendMerchantResponse res = new AttendMerchantResponse();
        res.parse(responseData);
        return res;
    }
}

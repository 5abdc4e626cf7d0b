/*
 * Describes the merchant-list call. The constructor sets only the path
 * "merchant/getMerchantList.do", and parseResponse returns a MerchantListResponse that
 * buildResponse parses from the response JSON.
 */
package com.dg11185.mypost.merchant.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

/**
 * 获取商家列表请求
 */
public class MerchantListRequest extends BaseRequest {

    public MerchantListRequest() {
        setPath("merchant/getMerchantList.do");
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) {
        return buildResponse(responseJson);
    }

    protected MerchantListResponse buildResponse(JSONObject responseData) {
        MerchantListResponse res = new MerchantListResponse();
        res.parse(responseData);
        return res;
    }
}

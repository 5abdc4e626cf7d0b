/*
 * Describes the merchant-type-list call. The constructor sets only the path
 * "merchant/getMerchantTypeList.do", and parseResponse returns a MerchantTypeListResponse that
 * buildResponse parses from the response JSON.
 */
package com.dg11185.mypost.merchant.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

/**
 * 获取商家类型以及商家列表请求
 */
public class MerchantTypeListRequest extends BaseRequest {

    public MerchantTypeListRequest() {
        setPath("merchant/getMerchantTypeList.do");
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) {
        return buildResponse(responseJson);
    }

    protected MerchantTypeListResponse buildResponse(JSONObject responseData) {
        MerchantTypeListResponse res = new MerchantTypeListResponse();
        res.parse(responseData);
        return res;
    }
}

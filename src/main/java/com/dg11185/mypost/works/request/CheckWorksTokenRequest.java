/*
 * Describes the call that checks a works token. The constructor sets the path and adds the token
 * as a parameter, and parseResponse returns a CheckWorksTokenResponse, passing on any
 * JSONException from parsing.
 */
package com.dg11185.mypost.works.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查作品token的请求
 */
public class CheckWorksTokenRequest extends BaseRequest {

    public CheckWorksTokenRequest(String token) {
        setPath("poster/checkWorksToken.do");
        addParam("token", token, true);
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) throws JSONException {
        return buildResponse(responseJson);
    }

    protected CheckWorksTokenResponse buildResponse(JSONObject responseData) throws JSONException {
        CheckWorksTokenResponse res = new CheckWorksTokenResponse();
        res.parse(responseData);
        return res;
    }
}

/*
 * Describes the save-page call. The constructor sets the path and adds pageInfo as a parameter,
 * and parseResponse returns a SavePageResponse built by buildResponse, passing on any
 * JSONException.
 */
package com.dg11185.mypost.works.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存页面的请求
 */
public class SavePageRequest extends BaseRequest {

    public SavePageRequest(String pageInfo) {
        setPath("poster/savePage.do");
        addParam("pageInfo", pageInfo, true);
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) throws JSONException {
        return buildResponse(responseJson);
    }

    protected SavePageResponse buildResponse(JSONObject responseData) throws JSONException {
        SavePageResponse res = new SavePageResponse();
        res.parse(responseData);
        return res;
    }
}

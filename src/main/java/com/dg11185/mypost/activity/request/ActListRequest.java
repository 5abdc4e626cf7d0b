/*
 * Describes the activity-list call. The constructor sets only the path "activity/getActList.do",
 * and parseResponse hands the response JSON to buildResponse, which returns a freshly parsed
 * ActListResponse.
 */
package com.dg11185.mypost.activity.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

/**
 * 活动列表请求
 */
public class ActListRequest extends BaseRequest {

    public ActListRequest() {
        setPath("activity/getActList.do");
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) {
        return buildResponse(responseJson);
    }

    protected ActListResponse buildResponse(JSONObject responseData) {
        ActListResponse res = new ActListResponse();
        res.parse(responseData);
        return res;
    }
}

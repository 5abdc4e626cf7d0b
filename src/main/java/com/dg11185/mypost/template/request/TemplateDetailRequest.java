/*
 * Describes the template-detail call. The constructor sets the path and adds templateId as a
 * parameter, and parseResponse passes the JSON to buildResponse, which returns a parsed
 * TemplateDetailResponse. Unlike the merchant requests, parsing here can throw JSONException,
 * which reaches the caller of parseResponse.
 */
package com.dg11185.mypost.template.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模版详情请求
 */
public class TemplateDetailRequest extends BaseRequest {

    /**
     * 模版详情请求
     * @param templateId 模版id
     */
    public TemplateDetailRequest(long templateId) {
        setPath("poster/getTemplateDetail.do");
        addParam("templateId", templateId, true);
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) throws JSONException {
        return buildResponse(responseJson);
    }

    protected TemplateDetailResponse buildResponse(JSONObject responseData) throws JSONException {
        TemplateDetailResponse res = new TemplateDetailResponse();
        res.parse(responseData);
        return res;
    }
}

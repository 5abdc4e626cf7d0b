/*
 * Describes the template-list call. The constructor sets only the path, and parseResponse returns
 * a TemplateListResponse built by buildResponse, passing any JSONException from parsing on to the
 * caller.
 */
package com.dg11185.mypost.template.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模版列表请求
 */
public class TemplateListRequest extends BaseRequest {

    public TemplateListRequest() {
        // Callers add the parameters: the category and, where the list is paged, page.curPage.
        setPath("poster/getTemplateList.do");
    }

    @Override
    protected Object parseResponse(JSONObject responseJson) throws JSONException {
        return buildResponse(responseJson);
    }

    protected TemplateListResponse buildResponse(JSONObject responseData) throws JSONException {
        TemplateListResponse res = new TemplateListResponse();
        res.parse(responseData);
        return res;
    }
}

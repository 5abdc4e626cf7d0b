/*
 * Posts a works description to the save-works path and parses the reply into a SaveWorksResponse
 * through createResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveWorksRequest extends BaseRequest<SaveWorksResponse> {
    @Override
    protected SaveWorksResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    public SaveWorksRequest(String worksInfo) {
        setBaseUrl("http://service.example/");
        setPath("poster/saveWorks.do");
        // worksInfo is signed, so a null value fails at toString inside addParam; the full string
        // enters apiSign.
        addParam("worksInfo", worksInfo, true);
    }

    protected SaveWorksResponse createResponse(JSONObject json) throws JSONException {
        SaveWorksResponse response = new SaveWorksResponse();
        response.parse(json);
        return response;
    }
}

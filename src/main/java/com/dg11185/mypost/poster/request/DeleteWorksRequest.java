/*
 * Posts a delete for one work id and parses the reply into a DeleteWorksResponse via
 * createResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteWorksRequest extends BaseRequest<DeleteWorksResponse> {
    @Override
    protected DeleteWorksResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    public DeleteWorksRequest(long worksId)
    {
        setBaseUrl("http://service.example/");
        setPath("poster/deleteWorks.do");
        // worksId is signed, so its decimal text, for example "42" for 42L, goes into the apiSign
        // input.
        addParam("worksId", worksId, true);
    }

    protected DeleteWorksResponse createResponse(JSONObject json) throws JSONException {
        DeleteWorksResponse response = new DeleteWorksResponse();
        response.parse(json);
        return response;
    }
}

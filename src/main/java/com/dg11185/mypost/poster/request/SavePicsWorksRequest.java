/*
 * Posts to the save-pictures-works path with no parameters of its own and the default base URL,
 * parsing the reply into a SavePicsWorksResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

//保存照片拼接作品
public class SavePicsWorksRequest extends BaseRequest<SavePicsWorksResponse> {
    @Override
    protected SavePicsWorksResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    public SavePicsWorksRequest()
    {
        setPath("poster/savePicsWorks.do");
    }

    /**
     * A fresh response is built for each reply, so no parsed state carries over between calls.
     */
    protected SavePicsWorksResponse createResponse(JSONObject json) throws JSONException {
        SavePicsWorksResponse response = new SavePicsWorksResponse();
        response.parse(json);
        return response;
    }
}

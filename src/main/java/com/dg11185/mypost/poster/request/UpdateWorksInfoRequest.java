/*
 * Updates fields of one work through a single path; each constructor signs only worksId and posts
 * the other values unsigned. All three rely on the default base URL.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

//更新作品信息
public class UpdateWorksInfoRequest extends BaseRequest<UpdateWorksInfoResponse> {
    @Override
    protected UpdateWorksInfoResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    /**
     * Posts only the id, with no field to change.
     */
    public UpdateWorksInfoRequest(long worksId) {
        setPath("poster/updateWorksInfo.do");
        addParam("worksId", worksId, true);
    }

    /**
     * maxNum is sent under the key maxPage and hostState under hotState, so the server sees those
     * key names.
     */
    public UpdateWorksInfoRequest(long worksId, int maxNum, int publicState, int hostState) {
        setPath("poster/updateWorksInfo.do");
        addParam("worksId", worksId, true);
        addParam("maxPage", maxNum, false);
        addParam("publicState", publicState, false);
        addParam("hotState", hostState, false);
    }

    /**
     * worksName goes out under the key name.
     */
    public UpdateWorksInfoRequest(long worksId, String worksName)
    {
        setPath("poster/updateWorksInfo.do");
        addParam("worksId", worksId, true);
        addParam("name", worksName, false);
    }

    protected UpdateWorksInfoResponse createResponse(JSONObject json) throws JSONException {
        UpdateWorksInfoResponse response = new UpdateWorksInfoResponse();
        response.parse(json);
        return response;
    }
}

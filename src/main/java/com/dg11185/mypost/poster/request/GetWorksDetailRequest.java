/*
 * Fetches the detail of one work by id and parses it into a WorksDetailResponse through
 * createResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

//根据作品id查询作品详情
public class GetWorksDetailRequest extends BaseRequest<WorksDetailResponse> {
    @Override
    protected WorksDetailResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    public GetWorksDetailRequest(long worksId) {
        setBaseUrl("http://service.example/");
        setPath("poster/getWorksDetail.do");
        // worksId is signed, so its decimal text, such as "42" for 42L, feeds the apiSign
        // computation alongside apiToken.
        addParam("worksId", worksId, true);
    }

    protected WorksDetailResponse createResponse(JSONObject json) throws JSONException {
        WorksDetailResponse response = new WorksDetailResponse();
        response.parse(json);
        return response;
    }
}

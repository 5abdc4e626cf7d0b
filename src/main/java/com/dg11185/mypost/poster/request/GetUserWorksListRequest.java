/*
 * Requests one page of a user's works in a category and parses it into a UserWorksListResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

//根据用户id查询作品列表
public class GetUserWorksListRequest extends BaseRequest<UserWorksListResponse> {
    @Override
    protected UserWorksListResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    /**
     * @param userId 用户id
     * @param categoryId 类型
     */
    public GetUserWorksListRequest(String userId, int categoryId, int curPages, int rowsPerPage) {
        // There is no setBaseUrl call here, so the default base URL from the BaseRequest
        // constructor is used.
        setPath("poster/getUserWorksList.do");
        // Only userId is signed; categoryId and the two paging values are posted under their keys
        // but stay out of apiSign.
        addParam("userId", userId, true);
        addParam("categoryId", categoryId, false);
        addParam("page.curPage", curPages, false);
        addParam("page.rowsPerPage", rowsPerPage, false);
    }

    protected UserWorksListResponse createResponse(JSONObject json) throws JSONException {
        UserWorksListResponse response = new UserWorksListResponse();
        response.parse(json);
        return response;
    }
}

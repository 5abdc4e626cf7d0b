/*
 * Fetches the user's receiving-address list, sending no parameters of its own, and parses the
 * reply into a RecAddrListResponse through createResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

//查询收件地址列表
public class GetRecAddrListRequest extends BaseRequest<RecAddrListResponse> {
    @Override
    protected RecAddrListResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    public GetRecAddrListRequest() {
        // Replaces the default base URL that the BaseRequest constructor set earlier.
        setBaseUrl("http://service.example/");
        setPath("order/getRecAddrList.do");
    }

    protected RecAddrListResponse createResponse(JSONObject json) throws JSONException {
        RecAddrListResponse response = new RecAddrListResponse();
        response.parse(json);
        return response;
    }
}

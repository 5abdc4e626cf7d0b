/*
 * Sends the add-order-by-works call, which adds no parameters of its own, and hands the reply to
 * OrderBatchResponse; parseResponse delegates to createResponse, which builds the response object
 * and lets it fill itself from the JSON.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrderByWorksRequest extends BaseRequest<OrderBatchResponse> {
    @Override
    protected OrderBatchResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    public AddOrderByWorksRequest()
    {
        setBaseUrl("http://service.example/");
        setPath("order/addOrderByWorks.do");
    }

    protected OrderBatchResponse createResponse(JSONObject json) throws JSONException {
        OrderBatchResponse response = new OrderBatchResponse();
        response.parse(json);
        return response;
    }
}

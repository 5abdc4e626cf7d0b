/*
 * Posts a signed orderId to the order-PDF-success path and turns any reply into an empty
 * OrderPdfSuccessResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONObject;

public class OrderPdfSuccessRequest extends BaseRequest<OrderPdfSuccessResponse> {
    @Override
    protected OrderPdfSuccessResponse parseResponse(JSONObject json) {
        return createResponse(json);
    }

    public OrderPdfSuccessRequest(long orderId)
    {
        setBaseUrl("http://service.example/");
        setPath("poster/orderPdfSuccess.do");
        addParam("orderId", orderId, true);
    }

    /**
     * The JSON is ignored, so the success callback fires with an empty response whatever the body
     * holds.
     */
    protected OrderPdfSuccessResponse createResponse(JSONObject json) {
        return new OrderPdfSuccessResponse();
    }
}

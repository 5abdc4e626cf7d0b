/*
 * Asks the server for Alipay app-pay data for one order number and parses the reply into an
 * AlipayOrderResponse through createResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAppPayRequest extends BaseRequest<AlipayOrderResponse> {
    @Override
    protected AlipayOrderResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    public AlipayAppPayRequest(String orderNo)
    {
        setBaseUrl("http://service.example/");
        setPath("channel/alipay/appPay.do");
        // orderNo is posted but not signed, so with the app server enabled apiSign covers only
        // apiToken.
        addParam("orderNo", orderNo, false);
    }

    protected AlipayOrderResponse createResponse(JSONObject json) throws JSONException {
        AlipayOrderResponse response = new AlipayOrderResponse();
        response.parse(json);
        return response;
    }
}

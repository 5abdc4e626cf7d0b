/*
 * Posts a signed order number to the trade-confirm path and parses the reply into a
 * PayTradeConfirmResponse through createResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTradeConfirmRequest extends BaseRequest<PayTradeConfirmResponse> {
    @Override
    protected PayTradeConfirmResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    public PayTradeConfirmRequest(String orderNo)
    {
        setBaseUrl("http://service.example/");
        setPath("trade/payTradeComfirm.do");
        // orderNo is signed here, unlike in the Alipay pay request, so apiSign covers it along
        // with apiToken.
        addParam("orderNo", orderNo, true);
    }

    protected PayTradeConfirmResponse createResponse(JSONObject json) throws JSONException {
        PayTradeConfirmResponse response = new PayTradeConfirmResponse();
        response.parse(json);
        return response;
    }
}

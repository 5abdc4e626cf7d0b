/*
 * Reads the status of an order reply and, on SUCCESS, fills an OrderBatchBean and an OrderBean
 * from the data object.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.diy.bean.OrderBatchBean;
import com.dg11185.mypost.diy.bean.OrderBean;
import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBatchResponse extends ApiResponse {

    public String status;

    public OrderBatchBean orderBatch;
    public OrderBean order;

    public void parse(JSONObject json) throws JSONException {
        status = json.getString("status");
        // The match is exact and case-sensitive; on any other status both beans stay null.
        if (status.equals("SUCCESS")) {
            JSONObject obj = json.optJSONObject("data");

            orderBatch = new OrderBatchBean();
            orderBatch.parse(obj.getJSONObject("orderBatch"));

            order = new OrderBean();
            order.parse(obj.getJSONObject("order"));
        }
    }
}

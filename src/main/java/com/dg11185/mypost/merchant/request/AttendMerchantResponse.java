/*
 * Response for the attend-merchant call; parse reads nothing from the JSON and sets no fields.
 */
package com.dg11185.mypost.merchant.request;

import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONObject;

/**
 * 关注商户响应
 */
public class AttendMerchantResponse extends ApiResponse {

    public void parse(JSONObject responseData) {

    }
}

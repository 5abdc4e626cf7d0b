/*
 * Builds a list of RecAddrBean entries from the objs array of an address-list reply when status is
 * SUCCESS.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.diy.bean.RecAddrBean;
import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//查询收件地址列表响应信息
public class RecAddrListResponse extends ApiResponse {

    public String status;
    public List<RecAddrBean> addresses;

    public void parse(JSONObject json) throws JSONException {
        status = json.getString("status");
        if (status.equals("SUCCESS")) {

            // addresses stays null unless status is SUCCESS; an empty objs array gives an empty
            // list.
            addresses = new ArrayList<>();
            // optJSONArray yields null when objs is absent, and length() then throws
            // NullPointerException.
            JSONArray addrArray = json.optJSONArray("objs");
            for (int i = 0; i < addrArray.length(); i++) {
                RecAddrBean addrBean = new RecAddrBean();
                addrBean.parse(addrArray.optJSONObject(i));
                addresses.add(addrBean);
            }
        }
    }
}

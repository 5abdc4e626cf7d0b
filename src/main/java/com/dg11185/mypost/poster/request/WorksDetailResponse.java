/*
 * On SUCCESS, fills a WorksDetailBean from the first objs element; otherwise detail stays null.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.request.ApiResponse;

import org.json.JSONException;
import org.json.JSONObject;

//根据作品id查询作品详情响应信息
public class WorksDetailResponse extends ApiResponse {

    public String status;
    public WorksDetailBean detail;

    public void parse(JSONObject json) throws JSONException {
        status = json.getString("status");
        if (status.equals("SUCCESS")) {
            detail = new WorksDetailBean();
            // When objs is absent, optJSONArray yields null and this line throws
            // NullPointerException.
            detail.parse(json.optJSONArray("objs").optJSONObject(0));
        }
    }
}

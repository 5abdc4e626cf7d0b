/*
 * Turns a works-list reply into WorkBean entries and a page count when status is SUCCESS.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//根据用户id/作品类型查询作品列表响应信息
public class UserWorksListResponse extends ApiResponse {
    public String status;
    public List<WorkBean> works;
    public int totalPages;

    public UserWorksListResponse()
    {
        // works is created up front, so it is an empty list, not null, when status is not SUCCESS.
        works = new ArrayList<>();
    }

    public void parse(JSONObject json) throws JSONException {
        status = json.getString("status");
        if (status.equals("SUCCESS")) {
            JSONArray worksArray = json.optJSONArray("objs");
            for(int i = 0; i < worksArray.length(); ++i)
            {
                WorkBean work = new WorkBean();
                work.parse(worksArray.optJSONObject(i));
                works.add(work);
            }
            // getJSONObject throws JSONException if page is missing; optInt gives 0 if totalPages
            // is absent.
            totalPages = json.getJSONObject("page").optInt("totalPages");
        }
    }
}

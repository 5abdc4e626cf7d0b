/*
 * Parses the print-way reply into PrintWayBean objects, one per "objs" element in array order,
 * when status is "SUCCESS".
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.diy.bean.PrintWayBean;
import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintWayResponse extends ApiResponse {

	public String status;
	
	/**
	 * Null until a "SUCCESS" reply; each successful parse replaces the list rather than adding to
	 * it.
	 */
	public List<PrintWayBean> printWays;
	
	public void parse(JSONObject rawResponse) throws JSONException{
		status = rawResponse.getString("status");
		if (status.equals("SUCCESS")){
			printWays = new ArrayList<PrintWayBean>();
			JSONArray arrayObjs = rawResponse.optJSONArray("objs");
			for (int i = 0; i < arrayObjs.length(); i++){
				PrintWayBean printWay = new PrintWayBean();
				printWay.parse(arrayObjs.optJSONObject(i));
				printWays.add(printWay);
			}
		}
	}
	
}

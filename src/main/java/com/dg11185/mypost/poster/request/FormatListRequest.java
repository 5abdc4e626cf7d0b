/*
 * Describes the format-list call to "poster/getFormatList.do" and parses its reply into a
 * FormatListResponse. Both constructors send the same path and a fixed "platform" value of 1; only
 * the first adds a theme and paging.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatListRequest extends BaseRequest {

	@Override
	protected Object parseResponse(JSONObject rawResponse) throws JSONException {
		return buildFormatListResponse(rawResponse);
	}
	
	/**
	 * Sends five parameters; the paging values go under the dotted keys "page.curPage" and
	 * "page.rowsPerPage".
	 */
	public FormatListRequest(int categoryId, int themeId, int curPage, int rowsPerPage){
		setPath("poster/getFormatList.do");
		addParam("categoryId", categoryId, false);
		addParam("platform", 1, false);
		addParam("themeId", themeId, false);
		addParam("page.curPage", curPage, false);
		addParam("page.rowsPerPage", rowsPerPage, false);
	}
	
	/**
	 * Sends only categoryId and platform, with no theme or paging parameters.
	 */
	public FormatListRequest(int categoryId){
		setPath("poster/getFormatList.do");
		addParam("categoryId", categoryId, false);
		addParam("platform", 1, false);
	}
	
	protected FormatListResponse buildFormatListResponse(JSONObject rawResponse) throws JSONException{
		FormatListResponse result = new FormatListResponse();
		result.parse(rawResponse);
		return result;
	}
	
}

/*
 * Posts to the save-calendar path with no parameters of its own and the default base URL, parsing
 * the reply into a SaveCalendarResponse.
 */
package com.dg11185.mypost.poster.request;

import com.dg11185.mypost.request.BaseRequest;

import org.json.JSONException;
import org.json.JSONObject;

//保存日历作品
public class SaveCalendarRequest extends BaseRequest<SaveCalendarResponse> {
    @Override
    protected SaveCalendarResponse parseResponse(JSONObject json) throws JSONException {
        return createResponse(json);
    }

    public SaveCalendarRequest()
    {
        setPath("poster/saveCalendar.do");
    }

    protected SaveCalendarResponse createResponse(JSONObject json) throws JSONException {
        SaveCalendarResponse response = new SaveCalendarResponse();
        response.parse(json);
        return response;
    }
}

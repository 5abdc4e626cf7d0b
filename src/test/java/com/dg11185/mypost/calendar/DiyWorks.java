package com.dg11185.mypost.calendar;

import com.alibaba.fastjson.JSON;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.TestBackend;

/** What the calendar, print and poster tests share: works of the logged-in user saved at the stand-in, page by page. */
public final class DiyWorks {

    /**
     * Holds only static helpers and is never instantiated.
     */
    private DiyWorks() {
    }

    /** Saves a works of the logged-in user at the stand-in (pages: a JSON array); returns its id. */
    public static long saveWorks(int categoryId, long sizeId, long templateId, String pages) {
        // userId() goes in unquoted, so it must be numeric text. The name "作品" is what the
        // calendar screen shows as its title.
        return TestBackend.saveWorks("{\"userId\":" + userId() + ",\"name\":\"作品\",\"categoryId\":" + categoryId + ",\"sizeId\":" + sizeId
                + ",\"templateId\":" + templateId + ",\"cover\":\"c.png\",\"pages\":" + pages + "}");
    }

    /** One page of the logged-in user as saveWorks takes it (format: the calendar's cover or month page). */
    public static String page(int formatType, int orderNum, String field1, String... pics) {
        // formatType 1 maps to format 4001 and any other to 4002. toJSONString quotes field1, or
        // writes null for it, and turns pics into a JSON array.
        return "{\"formatId\":" + (formatType == 1 ? 4001 : 4002) + ",\"formatType\":" + formatType + ",\"orderNum\":" + orderNum + ",\"userId\":" + userId()
                + ",\"style\":\"{}\",\"texts\":[],\"field1\":" + JSON.toJSONString(field1) + ",\"pics\":" + JSON.toJSONString(pics) + "}";
    }

    /**
     * Needs a logged-in session, as after TestBackend.start(true).
     */
    private static String userId() {
        return AppSession.getInstance().getUser().getUserId();
    }
}

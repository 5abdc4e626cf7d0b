package com.dg11185.mypost.photobook;

import com.dg11185.mypost.TestBackend;

/** What the photo book and stamp album tests share: a book of pages saved at the stand-in. */
public final class Books {

    private Books() {
    }

    /** A works of the user saved at the stand-in; pages given as formatId, formatType pairs (orderNum by position, the last 99). */
    public static long saveWorks(String userId, int categoryId, long templateId, long... pairs) {
        StringBuilder pages = new StringBuilder();
        // pairs must have even length, since an odd one reads past the end at pairs[i + 1]. For
        // 3001, 1, 3002, 4 the pages get orderNum 0 and 99, covers c0.png and c1.png, and pics
        // p0.png and p1.png.
        for (int i = 0; i < pairs.length; i += 2) {
            pages.append(i == 0 ? "" : ",").append("{\"formatId\":").append(pairs[i]).append(",\"formatType\":").append(pairs[i + 1])
                    .append(",\"orderNum\":").append(i == pairs.length - 2 ? 99 : i / 2).append(",\"userId\":").append(userId)
                    .append(",\"cover\":\"c").append(i / 2).append(".png\",\"pics\":[\"p").append(i / 2)
                    .append(".png\"],\"texts\":[],\"style\":\"{}\"}");
        }
        // userId is written unquoted, so it must be numeric for the JSON to parse.
        return TestBackend.saveWorks("{\"userId\":" + userId + ",\"name\":\"书\",\"categoryId\":" + categoryId + ",\"templateId\":" + templateId
                + ",\"cover\":\"c0.png\",\"pages\":[" + pages + "]}");
    }
}

package com.dg11185.mypost.order;

import android.content.Intent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.poster.request.GetWorksDetailRequest;
import com.dg11185.mypost.poster.request.WorksDetailResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.user.UserInfo;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

/** What the order tests set up on the backend stand-in: a signed-in user with an address, and a works of theirs. */
final class Shop {

    private Shop() {
    }

    /** POSTs a form to the stand-in (through the proxy setting) and returns its JSON answer. */
    static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        // keyValues holds key, value pairs; an odd count throws at i + 1. Only the values are
        // URL-encoded.
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // The "\A" delimiter makes the whole answer a single token.
        return JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
    }

    /** A new user (with the stand-in's new-user coupons) signed in to the app; with an address when asked. */
    static long signIn(boolean withAddress) throws Exception {
        // Started here as well, so signIn also works for a caller that has not started the
        // backend.
        TestBackend.start();
        // A random unionid makes every call register a new user.
        String id = post("user/weChatRegister.do", "unionid", UUID.randomUUID().toString(), "nickname", "买家")
                .getJSONArray("objs").getJSONObject(0).getString("id");
        if (withAddress) {
            post("order/addRecAddr.do", "userId", id, "areaNum", "440106", "completeAddr", "体育西路 1 号",
                    "receiverName", "张三", "receiverTel", "13800000000", "isDefault", "1");
        }
        UserInfo user = new UserInfo();
        user.setUserId(id);
        // The session is set directly, so screens see a logged-in user without going through the
        // login flow.
        AppSession.getInstance().setUserInfo(user);
        AppSession.getInstance().setLoggedIn(true);
        return Long.parseLong(id);
    }

    /** A page of a works: its format type and pictures (paths on the image host). */
    static JSONObject page(int formatType, String... pics) {
        JSONObject page = new JSONObject();
        page.put("formatId", 1);
        page.put("texts", JSON.toJSON(new String[]{"你好"}));
        page.put("style", "{}");
        page.put("field1", "小林");
        page.put("field4", "{\"postmark\":\"imgs/postmark/1.png\"}");
        page.put("formatType", formatType);
        page.put("pics", JSON.toJSON(pics));
        return page;
    }

    /** Saves a works of the user with these pages. */
    static long works(long userId, int categoryId, int sizeId, JSONObject... pages) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < pages.length; i++) {
            // The caller's page objects are changed in place; orderNum is the 0-based page index.
            pages[i].put("orderNum", i);
            pages[i].put("userId", userId);
            list.add(pages[i]);
        }
        JSONObject info = new JSONObject();
        info.put("userId", userId);
        info.put("name", "作品");
        info.put("categoryId", categoryId);
        info.put("sizeId", sizeId);
        // For example, category 8 gives template 81.
        info.put("templateId", categoryId * 10 + 1);
        info.put("pages", list);
        return post("poster/saveWorks.do", "worksInfo", info.toJSONString())
                .getJSONArray("objs").getJSONObject(0).getLongValue("worksId");
    }

    /** An order of the works placed on the stand-in, handed to an upload screen the way FirmOrderActivity hands it. */
    static Intent order(long userId, long worksId, long printWayId) throws Exception {
        // Takes the first address, so the user must have been signed in with an address.
        String addr = post("order/getRecAddrList.do", "userId", "" + userId).getJSONArray("objs").getJSONObject(0).getString("id");
        JSONObject data = post("order/addOrderByWorks.do", "userId", "" + userId, "worksId", "" + worksId, "worksNum", "1",
                "printWayId", "" + printWayId, "recAddrId", addr, "channel", "ANDROID").getJSONObject("data");
        // orderNum is the batch number; the price and state come from the order batch.
        return new Intent().putExtra("worksId", worksId).putExtra("orderId", data.getJSONObject("order").getLongValue("id"))
                .putExtra("orderNum", data.getJSONObject("orderBatch").getString("batchNo")).putExtra("printWayId", printWayId)
                .putExtra("orderPrice", data.getJSONObject("orderBatch").getDoubleValue("realAmount"))
                .putExtra("state", data.getJSONObject("orderBatch").getIntValue("state"));
    }

    /** Like TestBackend.waitFor, for the slow jobs (rendering and PDFs): up to a minute. */
    static void waitLong(Callable<Boolean> condition) {
        // Up to six waits (i = 0 to 5); the last failure is rethrown.
        for (int i = 0; ; i++) {
            try {
                TestBackend.waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 5) {
                    throw e;
                }
            }
        }
    }

    /** The works as the works screens load it into the shared state (GetWorksDetailRequest). */
    static WorksDetailBean detail(long worksId) {
        // A one-element array lets the anonymous listener hand back the result.
        final WorksDetailBean[] out = new WorksDetailBean[1];
        GetWorksDetailRequest request = new GetWorksDetailRequest(worksId);
        request.setListener(new ResponseListener<WorksDetailResponse>() {
            public void onSuccess(WorksDetailResponse response) {
                out[0] = response.detail;
            }

            public void onError(String message) {
                throw new AssertionError(message);
            }
        });
        RequestSender.send(request);
        // Done when onSuccess has stored the detail.
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return out[0] != null;
            }
        });
        return out[0];
    }
}

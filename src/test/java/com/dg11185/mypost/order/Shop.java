package com.dg11185.mypost.order;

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
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.Callable;

/** What the order tests set up on the backend stand-in: a signed-in user with an address, and a works of theirs. */
final class Shop {

    private Shop() {
    }

    /** POSTs a form to the stand-in (through the proxy setting) and returns its JSON answer. */
    static JSONObject post(String path, String... keyValues) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://service.example/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            all.write(buf, 0, n);
        }
        return JSON.parseObject(all.toString("UTF-8"));
    }

    /** A new user (with the stand-in's new-user coupons) signed in to the app; with an address when asked. */
    static long signIn(boolean withAddress) throws Exception {
        TestBackend.start();
        String id = post("user/weChatRegister.do", "unionid", UUID.randomUUID().toString(), "nickname", "买家")
                .getJSONArray("objs").getJSONObject(0).getString("id");
        if (withAddress) {
            post("order/addRecAddr.do", "userId", id, "areaNum", "440106", "completeAddr", "体育西路 1 号",
                    "receiverName", "张三", "receiverTel", "13800000000", "isDefault", "1");
        }
        UserInfo user = new UserInfo();
        user.setUserId(id);
        AppSession.getInstance().setUserInfo(user);
        AppSession.getInstance().setLoggedIn(true);
        return Long.parseLong(id);
    }

    /** Saves a works of the user: pages pages, each with the given pictures (paths on the image host). */
    static long works(long userId, int categoryId, int sizeId, int pages, String... pics) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < pages; i++) {
            list.add(JSON.parseObject("{\"formatId\":1,\"formatType\":" + (i == 0 ? 1 : 3) + ",\"orderNum\":" + i
                    + ",\"texts\":[\"第" + i + "页\"],\"style\":\"{}\",\"userId\":" + userId + "}"));
            list.getJSONObject(i).put("pics", JSON.toJSON(pics));
        }
        JSONObject info = new JSONObject();
        info.put("userId", userId);
        info.put("name", "作品");
        info.put("categoryId", categoryId);
        info.put("sizeId", sizeId);
        info.put("pages", list);
        return post("poster/saveWorks.do", "worksInfo", info.toJSONString())
                .getJSONArray("objs").getJSONObject(0).getLongValue("worksId");
    }

    /** The works as the works screens load it into the shared state (GetWorksDetailRequest). */
    static WorksDetailBean detail(long worksId) {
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
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return out[0] != null;
            }
        });
        return out[0];
    }
}

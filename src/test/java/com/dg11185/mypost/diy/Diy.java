package com.dg11185.mypost.diy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.user.UserInfo;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/** What the DIY tests set up on the backend stand-in: users and their works, sent as plain HTTP through the proxy setting. */
final class Diy {

    private Diy() {
    }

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

    /** A new user on the stand-in; signed in to the app when asked. */
    static long user(boolean signIn) throws Exception {
        TestBackend.start();
        String id = post("user/weChatRegister.do", "unionid", UUID.randomUUID().toString(), "nickname", "制作者")
                .getJSONArray("objs").getJSONObject(0).getString("id");
        if (signIn) {
            UserInfo user = new UserInfo();
            user.setUserId(id);
            AppSession.getInstance().setUserInfo(user);
            AppSession.getInstance().setLoggedIn(true);
        }
        return Long.parseLong(id);
    }

    static void signOut() {
        TestBackend.start();
        AppSession.getInstance().setLoggedIn(false);
    }

    /** A works of the user with one page; public and hot ones are listed among the excellent works. */
    static long works(long userId, int categoryId, String name, boolean excellent) throws Exception {
        JSONObject info = new JSONObject();
        info.put("userId", userId);
        info.put("name", name);
        info.put("categoryId", categoryId);
        info.put("sizeId", categoryId);
        info.put("pages", JSON.parseArray("[{\"formatId\":1,\"formatType\":3,\"orderNum\":0,\"pics\":[\"imgs/works/9001-1.jpg\"],\"texts\":[\"\"],\"userId\":" + userId + "}]"));
        long id = post("poster/saveWorks.do", "worksInfo", info.toJSONString()).getJSONArray("objs").getJSONObject(0).getLongValue("worksId");
        if (excellent) {
            post("poster/updateWorksInfo.do", "worksId", "" + id, "publicState", "1", "hotState", "1");
        }
        return id;
    }

    /** The templates of a category, as the stand-in lists them. */
    static com.alibaba.fastjson.JSONArray templates(int categoryId) throws Exception {
        return post("poster/getTemplateList.do", "categoryId", "" + categoryId).getJSONArray("objs");
    }

    static JSONObject detail(long worksId) throws Exception {
        return post("poster/getWorksDetail.do", "worksId", "" + worksId).getJSONArray("objs").getJSONObject(0).getJSONObject("works");
    }

    /** The screen the activity started last (for a result or not), checked by class name. */
    static Intent started(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", started " + (next == null ? null : next.getComponent()));
        }
        return next;
    }
}

/*
 * Stand-in for the app's server (http://service.example/, http://service-api.example/ and the image hosts
 * img.*.example): a small HTTP server on the loopback address, any free port, that the app reaches through
 * Java's proxy setting (http.proxyHost / http.proxyPort), so requests arrive with absolute URLs and are
 * answered by host and path. Every answer comes from in-memory state and the seed catalogue in seed.json.
 * Compiled with the tests only; started by the tests and the launcher.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** 上传应答里的图片主机（读取方 FormatDetailBean / PageBaseBean2 拼接的也是它） */
    static final String IMG_HOST = "http://img.photos.example/";
    static final Set<String> API_HOSTS = new HashSet<>(Arrays.asList("service.example", "service-api.example"));

    interface Route {
        JSONObject answer(Req r);
    }

    /** 请求不合法或操作不允许：以 {"status":"ERROR","message":...} 作答 */
    static final class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    static final class Part {
        String fileName;
        String contentType;
        byte[] data;
    }

    /** 一个请求：主机、路径、表单字段（含查询串）与上传的文件 */
    static final class Req {
        String method, host, path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        String s(String key) {
            String v = p.get(key);
            return v == null ? null : v.trim();
        }

        String s(String key, String def) {
            String v = s(key);
            return v == null ? def : v;
        }

        String need(String key) {
            String v = s(key);
            if (v == null || v.isEmpty()) throw new Bad(key + " 不能为空");
            return v;
        }

        long l(String key) {
            try {
                return Long.parseLong(need(key));
            } catch (NumberFormatException e) {
                throw new Bad(key + " 不是数字");
            }
        }

        long l(String key, long def) {
            String v = s(key);
            return v == null || v.isEmpty() ? def : l(key);
        }

        int i(String key, int def) {
            return (int) l(key, def);
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final JSONObject seed;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> catalogueImages = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    // 状态
    private long nextId = 100000;
    private int letterSeq = 0;
    private final Map<Long, JSONObject> users = new LinkedHashMap<>();
    private final Map<Long, List<Long>> follows = new HashMap<>();
    private final Map<Long, JSONObject> addresses = new LinkedHashMap<>();
    private final Map<Long, JSONObject> coupons = new LinkedHashMap<>();
    private final Map<Long, JSONObject> works = new LinkedHashMap<>();
    private final Map<Long, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, Part> stored = new HashMap<>();
    private final Map<String, String> sentCodes = new HashMap<>();
    private final Set<String> verifiedPhones = new HashSet<>();
    private final List<JSONObject> suggestions = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();

    // ------------------------------------------------------------------ start / stop / proxy

    public static BackendServer start() {
        try {
            return new BackendServer();
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    private BackendServer() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IOException("seed.json is not on the class path");
        seed = JSON.parseObject(new String(readAll(in), UTF8), Feature.AllowComment, Feature.OrderedField);
        collectImages(seed);
        // 各版本的安装包，按 downloadUrl 的路径下载
        for (JSONObject v : this.<JSONObject>list("appVersions")) {
            String url = v.getString("downloadUrl");
            stored.put(url.substring(url.indexOf("/download/") + 1), apk(v));
        }
        for (JSONObject w : this.<JSONObject>list("works")) {
            JSONObject copy = JSON.parseObject(w.toJSONString(), Feature.OrderedField);
            JSONArray pages = new JSONArray();
            for (Object p : copy.getJSONArray("pages")) pages.add(newPage((JSONObject) p, copy.getLongValue("id")));
            copy.put("pages", pages);
            copy.put("pageNum", pages.size());
            copy.put("token", UUID.randomUUID().toString().replace("-", ""));
            works.put(copy.getLong("id"), copy);
        }
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) clearProxy();
        http.stop(0);
        pool.shutdownNow();
    }

    /** 把 Java 的代理设置（http.proxyHost/http.proxyPort）指向这台服务器 */
    public static void setProxy(BackendServer server) {
        System.setProperty("http.proxyHost", server.http.getAddress().getAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ------------------------------------------------------------------ test hooks

    /** 最近一次“短信”发给该手机号的校验码 */
    public synchronized String checkCode(String telphone) {
        return sentCodes.get(telphone);
    }

    /** 上传后保存的文件（路径即上传应答里的 imgPath） */
    public synchronized byte[] file(String path) {
        Part part = stored.get(path);
        return part == null ? null : part.data.clone();
    }

    /** 订单的副本：order、orderBatch、worksId、printWayId、files、pdfDone 等 */
    public synchronized JSONObject order(long orderId) {
        JSONObject rec = orders.get(orderId);
        return rec == null ? null : JSON.parseObject(rec.toJSONString());
    }

    public synchronized List<JSONObject> suggestions() {
        return new ArrayList<>(suggestions);
    }

    /** 收到过的请求，"METHOD host/path" */
    public synchronized List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        // 商户与活动
        routes.put("merchant/getMerchantTypeList.do", this::merchantTypeList);
        routes.put("merchant/getMerchantList.do", this::merchantList);
        routes.put("merchant/getUserMerchantList.do", this::userMerchantList);
        routes.put("merchant/attendMerchant.do", this::attendMerchant);
        routes.put("merchant/sortAttendedMerchant.do", this::sortAttendedMerchant);
        routes.put("activity/getActList.do", this::actList);
        // 公共
        routes.put("common/getTelCheckCode.do", this::telCheckCode);
        routes.put("common/verifyTelCheckCode.do", this::verifyTelCheckCode);
        routes.put("common/getAppVersion.do", this::appVersion);
        routes.put("common/addSuggest.do", this::addSuggest);
        routes.put("common/getArea.do", this::area);
        routes.put("common/getPostMark.do", r -> ok(objs(list("postMarks"), "imgUri")));
        routes.put("common/getLetterCode.do", this::letterCode);
        // 用户
        routes.put("user/telphoneRegister.do", this::telRegister);
        routes.put("user/telphoneLogin.do", this::telLogin);
        routes.put("user/modifyLoginPwd.do", this::modifyPwd);
        routes.put("user/modifyUserInfo.do", this::modifyUserInfo);
        routes.put("user/modifyUserImg.do", this::modifyUserImg);
        routes.put("user/weChatLogin.do", this::weChatLogin);
        routes.put("user/weChatRegister.do", this::weChatRegister);
        // 收件地址
        routes.put("order/getRecAddrList.do", this::recAddrList);
        routes.put("order/addRecAddr.do", r -> saveRecAddr(r, false));
        routes.put("order/modifyRecAddr.do", r -> saveRecAddr(r, true));
        routes.put("order/deleteRecAddr.do", this::deleteRecAddr);
        // 优惠券
        routes.put("order/getCouponList.do", this::couponList);
        // 模板、版式、作品
        routes.put("poster/getTemplateList.do", this::templateList);
        routes.put("poster/getTemplateDetail.do", this::templateDetail);
        routes.put("poster/getFormatList.do", this::formatList);
        routes.put("poster/getFormatDetail.do", this::formatDetail);
        routes.put("poster/saveWorks.do", this::saveWorks);
        routes.put("poster/savePage.do", this::savePage);
        routes.put("poster/getWorksDetail.do", this::worksDetail);
        routes.put("poster/deleteWorks.do", this::deleteWorks);
        routes.put("poster/updateWorksInfo.do", this::updateWorksInfo);
        routes.put("poster/getUserWorksList.do", this::userWorksList);
        routes.put("poster/getGoodWorksList.do", this::goodWorksList);
        routes.put("poster/checkWorksToken.do", this::checkWorksToken);
        routes.put("poster/uploadImg.do", this::uploadImg);
        // 订单、支付、文件
        routes.put("poster/getPrintWayList.do", this::printWayList);
        routes.put("order/getOrderPrice.do", this::orderPrice);
        routes.put("order/addOrderByWorks.do", this::addOrder);
        routes.put("poster/getHucaiOrderInfo.do", this::orderInfo);
        routes.put("channel/alipay/appPay.do", this::alipayAppPay);
        routes.put("trade/payTradeComfirm.do", this::payTradeConfirm);
        routes.put("poster/uploadPrintRes.do", this::uploadOrderFile);
        routes.put("poster/uploadHucaiPdf.do", this::uploadOrderFile);
        routes.put("poster/orderPdfSuccess.do", this::orderPdfSuccess);
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceAll(":\\d+$", "");
            }
            host = host.toLowerCase(Locale.ROOT);
            // 与常见的 servlet 容器一样，把路径里连续的 "/" 当作一个
            String path = (uri.getPath() == null ? "" : uri.getPath()).replaceAll("/{2,}", "/").replaceAll("^/", "");
            Req r = read(ex, host, path);
            // 每个连接只答一次：测试之间不留下客户端连接池里的旧连接
            ex.getResponseHeaders().set("Connection", "close");
            synchronized (this) {
                requestLog.add(r.method + " " + host + "/" + path);
            }
            if ((host.startsWith("img.") || host.startsWith("images.")) && host.endsWith(".example") || path.startsWith("download/")) {
                serveFile(ex, path);
                return;
            }
            Route route = API_HOSTS.contains(host) ? routes.get(path) : null;
            if (route == null) {
                send(ex, 404, error("没有这个接口: " + host + "/" + path));
                return;
            }
            JSONObject answer;
            try {
                synchronized (this) {
                    answer = route.answer(r);
                }
            } catch (Bad | com.alibaba.fastjson.JSONException e) {
                answer = error(e.getMessage());
            }
            send(ex, 200, answer);
        } catch (RuntimeException e) {
            send(ex, 500, error(e.toString()));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, JSONObject body) throws IOException {
        byte[] bytes = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect).getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        String type;
        synchronized (this) {
            Part part = stored.get(path);
            if (part != null) {
                data = part.data;
                type = part.contentType;
            } else if (catalogueImages.contains(path)) {
                data = png(path.hashCode() | 0x808080);
                type = "image/png";
            } else {
                send(ex, 404, error("没有这个文件: " + path));
                return;
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(200, -1);
            return;
        }
        ex.sendResponseHeaders(200, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    private static Req read(HttpExchange ex, String host, String path) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.host = host;
        r.path = path;
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(r, body, m.group(1));
        } else if (body.length > 0) {
            form(r, new String(body, UTF8));
        }
        return r;
    }

    private static void form(Req r, String text) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            r.p.put(k, v);
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        byte[] blank = "\r\n\r\n".getBytes(UTF8);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, UTF8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    Part part = new Part();
                    part.fileName = fileName;
                    Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
                    part.contentType = ct.find() ? ct.group(1).trim() : "application/octet-stream";
                    part.data = content;
                    r.files.put(name, part);
                } else {
                    r.p.put(name, new String(content, UTF8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i);\\s*" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ answers

    private static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("status", "SUCCESS");
        o.put("message", "操作成功");
        return o;
    }

    private static JSONObject ok(List<?> objs) {
        JSONObject o = ok();
        o.put("objs", objs);
        return o;
    }

    private static JSONObject error(String message) {
        JSONObject o = new JSONObject(true);
        o.put("status", "ERROR");
        o.put("message", message == null ? "请求失败" : message);
        return o;
    }

    /** 按 page.curPage / page.rowsPerPage 分页，附 page 信息 */
    private static JSONObject paged(List<JSONObject> all, Req r, int defaultRows) {
        int rows = Math.max(1, r.i("page.rowsPerPage", defaultRows));
        int cur = Math.max(1, r.i("page.curPage", 1));
        int from = Math.min(all.size(), (cur - 1) * rows);
        JSONObject o = ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))));
        JSONObject page = new JSONObject(true);
        page.put("curPage", cur);
        page.put("rowsPerPage", rows);
        page.put("totalRows", all.size());
        page.put("totalPages", (all.size() + rows - 1) / rows);
        o.put("page", page);
        return o;
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static List<JSONObject> objs(List<?> values, String key) {
        List<JSONObject> out = new ArrayList<>();
        for (Object v : values) out.add(obj(key, v));
        return out;
    }

    /** 只取给定的键（缺的键不写） */
    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject o = new JSONObject(true);
        for (String k : keys) if (src.containsKey(k)) o.put(k, src.get(k));
        return o;
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> list(String name) {
        JSONArray a = seed.getJSONArray(name);
        return a == null ? new ArrayList<T>() : (List<T>) (List<?>) a;
    }

    private JSONObject byId(String name, long id, String missing) {
        for (JSONObject o : this.<JSONObject>list(name)) if (o.getLongValue("id") == id) return o;
        throw new Bad(missing);
    }

    private synchronized long nextId() {
        return ++nextId;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    // ------------------------------------------------------------------ users

    private JSONObject user(Req r) {
        JSONObject u = users.get(r.l("userId"));
        if (u == null) throw new Bad("用户不存在");
        return u;
    }

    private JSONObject userByPhone(String telphone) {
        for (JSONObject u : users.values()) if (telphone.equals(u.getString("telphone"))) return u;
        return null;
    }

    /** 应答里的用户（解析方用 getString 读这些键，所以空值给 ""） */
    private static JSONObject userJson(JSONObject u) {
        JSONObject o = obj("id", u.getLong("id"));
        if (!u.getString("weChatId").isEmpty()) o.put("weChatId", u.getString("weChatId"));
        for (String k : new String[]{"username", "telphone", "sex", "email", "headPhotoUrl"}) o.put(k, u.getString(k));
        o.put("createTime", u.getLong("createTime"));
        return o;
    }

    private JSONObject newUser(String telphone, String password, String name, String sex, String head, String unionid) {
        long id = nextId();
        JSONObject u = obj("id", id, "telphone", telphone, "password", password, "username", name, "sex", sex,
                "email", "", "headPhotoUrl", head, "weChatId", unionid, "unionid", unionid,
                "createTime", System.currentTimeMillis());
        users.put(id, u);
        // 新用户礼包：种子里的每张优惠券各一张
        long today = System.currentTimeMillis();
        for (JSONObject c : this.<JSONObject>list("coupons")) {
            long cid = nextId();
            JSONObject coupon = pick(c, "name", "couponType", "minusAmount", "discount", "limitAmount", "limitType", "limitWithExpress");
            coupon.put("id", cid);
            coupon.put("couponCode", "CP" + cid);
            coupon.put("userId", id);
            coupon.put("state", 0);
            coupon.put("createTime", today);
            coupon.put("getTime", today);
            coupon.put("beginTime", today);
            coupon.put("endTime", today + c.getLongValue("days") * 24L * 3600 * 1000);
            coupons.put(cid, coupon);
        }
        return u;
    }

    private JSONObject loggedIn(JSONObject u) {
        JSONObject o = ok(Collections.singletonList(userJson(u)));
        o.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private JSONObject telCheckCode(Req r) {
        String tel = r.need("telphone");
        if (!tel.matches("1\\d{10}")) throw new Bad("手机号格式不正确");
        String invoker = r.s("invoker", "");
        if ("register".equals(invoker) && userByPhone(tel) != null) throw new Bad("该手机号已注册");
        if ("modifyPwd".equals(invoker) && userByPhone(tel) == null) throw new Bad("该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(tel, code);
        verifiedPhones.remove(tel);
        JSONObject o = ok();
        o.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private JSONObject verifyTelCheckCode(Req r) {
        String tel = r.need("telphone");
        String code = sentCodes.get(tel);
        if (code == null || !code.equals(r.need("checkCode"))) throw new Bad("验证码不正确");
        sentCodes.remove(tel);
        verifiedPhones.add(tel);
        JSONObject o = ok();
        o.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private JSONObject telRegister(Req r) {
        String tel = r.need("telphone");
        String password = r.need("password");
        if (userByPhone(tel) != null) throw new Bad("该手机号已注册");
        if (!verifiedPhones.remove(tel)) throw new Bad("请先验证手机号");
        return loggedIn(newUser(tel, password, tel, "", "", ""));
    }

    private JSONObject telLogin(Req r) {
        JSONObject u = userByPhone(r.need("telphone"));
        if (u == null || !u.getString("password").equals(r.need("password"))) throw new Bad("手机号或密码错误");
        return loggedIn(u);
    }

    private JSONObject modifyPwd(Req r) {
        String tel = r.need("telphone");
        JSONObject u = userByPhone(tel);
        if (u == null) throw new Bad("该手机号未注册");
        String old = r.s("oldPwd");
        if (old != null) {
            if (!old.equals(u.getString("password"))) throw new Bad("原密码错误");
        } else if (!verifiedPhones.remove(tel)) {
            throw new Bad("请先验证手机号");
        }
        u.put("password", r.need("newPwd"));
        return ok();
    }

    private JSONObject modifyUserInfo(Req r) {
        JSONObject u = user(r);
        if (r.s("telphone") != null) {
            JSONObject other = userByPhone(r.s("telphone"));
            if (other != null && other != u) throw new Bad("该手机号已被使用");
            u.put("telphone", r.s("telphone"));
        }
        if (r.s("weChatId") != null) u.put("weChatId", r.s("weChatId"));
        if (r.s("username") != null) u.put("username", r.s("username"));
        if (r.s("sex") != null) u.put("sex", r.s("sex"));
        if (r.s("email") != null) u.put("email", r.s("email"));
        return ok(Collections.singletonList(userJson(u)));
    }

    private JSONObject modifyUserImg(Req r) {
        JSONObject u = user(r);
        Part part = r.files.get("userImgFile");
        if (part == null) throw new Bad("userImgFile 不是上传的文件");
        String path = store("user/" + u.getLong("id") + "/" + nextId() + ext(part.fileName), part);
        u.put("headPhotoUrl", path);
        return ok(Collections.singletonList(obj("userImgUrl", path)));
    }

    private JSONObject weChatLogin(Req r) {
        String unionid = r.need("unionid");
        for (JSONObject u : users.values()) {
            if (unionid.equals(u.getString("unionid"))) return loggedIn(u);
        }
        // 未注册的微信用户：成功但没有用户，应用随后去绑定手机 / 注册
        JSONObject o = ok(new ArrayList<>());
        o.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    private JSONObject weChatRegister(Req r) {
        String unionid = r.need("unionid");
        for (JSONObject u : users.values()) {
            if (unionid.equals(u.getString("unionid"))) throw new Bad("该微信已注册");
        }
        return loggedIn(newUser("", "", r.s("nickname", ""), r.s("sex", ""), r.s("headimgurl", ""), unionid));
    }

    // ------------------------------------------------------------------ merchants and activities

    private static JSONObject typeJson(JSONObject t) {
        return pick(t, "id", "name", "description", "logoUrl", "status");
    }

    private JSONObject merchantJson(JSONObject m, long userId, boolean withType) {
        JSONObject o = pick(m, "id", "name", "levels", "provinceId", "cityId", "logoImgUrl", "bannerImgUrl", "description", "address", "status");
        List<Long> f = follows.get(userId);
        o.put("isAttend", f != null && f.contains(m.getLong("id")));
        if (withType) o.put("merchantType", typeJson(byId("merchantTypes", m.getLongValue("typeId"), "商户类型不存在")));
        return o;
    }

    private List<Long> follows(long userId) {
        List<Long> f = follows.get(userId);
        if (f == null) follows.put(userId, f = new ArrayList<>());
        return f;
    }

    private JSONObject merchantTypeList(Req r) {
        long uid = r.l("userId", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : this.<JSONObject>list("merchantTypes")) {
            JSONObject o = typeJson(t);
            List<JSONObject> ms = new ArrayList<>();
            for (JSONObject m : this.<JSONObject>list("merchants")) {
                if (m.getLongValue("typeId") == t.getLongValue("id")) ms.add(merchantJson(m, uid, false));
            }
            o.put("merchantList", ms);
            out.add(o);
        }
        return ok(out);
    }

    private JSONObject merchantList(Req r) {
        long uid = r.l("userId", 0);
        long typeId = r.l("typeId", 0);
        boolean recommend = r.i("recommend", 0) == 1;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : this.<JSONObject>list("merchants")) {
            if (typeId != 0 && m.getLongValue("typeId") != typeId) continue;
            if (recommend && m.getIntValue("recommend") != 1) continue;
            out.add(merchantJson(m, uid, true));
        }
        return ok(out);
    }

    private JSONObject userMerchantList(Req r) {
        long uid = user(r).getLongValue("id");
        List<JSONObject> out = new ArrayList<>();
        for (Long id : follows(uid)) out.add(merchantJson(byId("merchants", id, "商户不存在"), uid, true));
        return ok(out);
    }

    private JSONObject attendMerchant(Req r) {
        long uid = user(r).getLongValue("id");
        long mid = byId("merchants", r.l("merchantId"), "商户不存在").getLongValue("id");
        List<Long> f = follows(uid);
        int type = r.i("attendType", -1);
        if (type == 1) {
            if (!f.contains(mid)) f.add(mid);
        } else if (type == 0) {
            f.remove(Long.valueOf(mid));
        } else {
            throw new Bad("attendType 只能是 0 或 1");
        }
        return ok();
    }

    private JSONObject sortAttendedMerchant(Req r) {
        List<Long> f = follows(user(r).getLongValue("id"));
        final Map<Long, Integer> serial = new HashMap<>();
        for (Object o : JSON.parseArray(r.need("merchantSorts"))) {
            JSONObject s = (JSONObject) o;
            serial.put(s.getLong("merchantId"), s.getIntValue("serialNum"));
        }
        final List<Long> before = new ArrayList<>(f);
        Collections.sort(f, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                int sa = serial.containsKey(a) ? serial.get(a) : Integer.MAX_VALUE;
                int sb = serial.containsKey(b) ? serial.get(b) : Integer.MAX_VALUE;
                return sa != sb ? Integer.compare(sa, sb) : Integer.compare(before.indexOf(a), before.indexOf(b));
            }
        });
        return ok();
    }

    private JSONObject actList(Req r) {
        List<JSONObject> acts = new ArrayList<>(this.<JSONObject>list("activities"));
        final String key = "hot".equals(r.s("orderBy")) ? "praiseNum" : "publishTime";
        final int sign = "asc".equalsIgnoreCase(r.s("orderType")) ? 1 : -1;
        Collections.sort(acts, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return sign * Long.compare(a.getLongValue(key), b.getLongValue(key));
            }
        });
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : acts) {
            JSONObject o = pick(a, "id", "actTypeId", "content", "publishTime", "marketTime", "merchantId", "praiseNum",
                    "coverImgUrl", "title", "clickType", "url", "state");
            o.put("actType", pick(byId("actTypes", a.getLongValue("actTypeId"), "活动类型不存在"), "id", "name", "status", "logoImgUrl", "description"));
            o.put("merchant", merchantJson(byId("merchants", a.getLongValue("merchantId"), "商户不存在"), r.l("userId", 0), true));
            out.add(o);
        }
        return paged(out, r, 10);
    }

    // ------------------------------------------------------------------ common

    private JSONObject appVersion(Req r) {
        String code = r.need("appCode");
        String platform = r.need("platform");
        for (JSONObject v : this.<JSONObject>list("appVersions")) {
            if (code.equals(v.getString("appCode")) && platform.equalsIgnoreCase(v.getString("platform"))) {
                return ok(Collections.singletonList(v));
            }
        }
        throw new Bad("没有该应用的版本信息");
    }

    private JSONObject addSuggest(Req r) {
        JSONObject s = obj("id", nextId(), "platform", r.s("platform", ""), "suggestType", r.need("suggestType"),
                "suggest", r.need("suggest"), "userId", r.s("userId", ""), "createTime", now());
        suggestions.add(s);
        JSONObject o = ok();
        o.put("message", "感谢您的反馈");
        return o;
    }

    private JSONObject areaJson(JSONObject a) {
        JSONObject o = pick(a, "id", "name", "parentId", "areaNum", "postNum");
        String[] names = areaNames(a);
        o.put("provinceName", names[0]);
        o.put("cityName", names[1]);
        o.put("county", names[2]);
        return o;
    }

    /** 省、市、区县名：从该地区往上走到顶层 */
    private String[] areaNames(JSONObject a) {
        List<String> chain = new ArrayList<>();
        for (JSONObject cur = a; cur != null; ) {
            chain.add(0, cur.getString("name"));
            long parent = cur.getLongValue("parentId");
            cur = null;
            for (JSONObject p : this.<JSONObject>list("areas")) if (p.getLongValue("id") == parent) cur = p;
        }
        while (chain.size() < 3) chain.add("");
        return new String[]{chain.get(0), chain.get(1), chain.get(2)};
    }

    private JSONObject area(Req r) {
        long parent = r.l("parentId");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : this.<JSONObject>list("areas")) if (a.getLongValue("parentId") == parent) out.add(areaJson(a));
        return ok(out);
    }

    private JSONObject letterCode(Req r) {
        int n = r.i("n", 1);
        if (n < 1 || n > 500) throw new Bad("n 超出范围");
        List<JSONObject> out = new ArrayList<>();
        for (int k = 0; k < n; k++) out.add(obj("code", String.format("YZ%08d", ++letterSeq)));
        return ok(out);
    }

    // ------------------------------------------------------------------ addresses

    private JSONObject ownAddress(JSONObject u, long id) {
        JSONObject a = addresses.get(id);
        if (a == null || a.getLongValue("userId") != u.getLongValue("id")) throw new Bad("收件地址不存在");
        return a;
    }

    private JSONObject recAddrList(Req r) {
        JSONObject u = user(r);
        long only = r.l("recAddrId", 0);
        List<JSONObject> out = new ArrayList<>();
        if (only != 0) {
            out.add(ownAddress(u, only));
        } else {
            for (JSONObject a : addresses.values()) {
                if (a.getLongValue("userId") != u.getLongValue("id")) continue;
                // 默认地址排在最前
                if (a.getIntValue("isDefault") == 1) out.add(0, a);
                else out.add(a);
            }
        }
        return ok(out);
    }

    private JSONObject saveRecAddr(Req r, boolean modify) {
        JSONObject u = user(r);
        JSONObject a = modify ? ownAddress(u, r.l("recAddrId")) : obj("id", nextId());
        String areaNum = r.need("areaNum");
        String[] names = {"", "", ""};
        for (JSONObject area : this.<JSONObject>list("areas")) if (areaNum.equals(area.getString("areaNum"))) names = areaNames(area);
        a.put("areaNum", areaNum);
        a.put("provinceName", names[0]);
        a.put("cityName", names[1]);
        a.put("county", names[2]);
        a.put("completeAddr", r.need("completeAddr"));
        a.put("isDefault", r.i("isDefault", 0) == 1 ? 1 : 0);
        a.put("postCode", r.s("postCode", ""));
        a.put("receiverName", r.need("receiverName"));
        a.put("receiverTel", r.need("receiverTel"));
        a.put("userId", u.getLongValue("id"));
        if (a.getIntValue("isDefault") == 1) {
            for (JSONObject other : addresses.values()) {
                if (other.getLongValue("userId") == u.getLongValue("id")) other.put("isDefault", 0);
            }
        }
        addresses.put(a.getLong("id"), a);
        return ok(Collections.singletonList(a));
    }

    private JSONObject deleteRecAddr(Req r) {
        addresses.remove(ownAddress(user(r), r.l("recAddrId")).getLong("id"));
        return ok();
    }

    // ------------------------------------------------------------------ coupons

    /** 我的优惠券：couponType 0 可使用，1 已使用，4 已过期 */
    private JSONObject couponList(Req r) {
        long uid = user(r).getLongValue("id");
        int type = r.i("couponType", 0);
        long now = System.currentTimeMillis();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : coupons.values()) {
            if (c.getLongValue("userId") != uid) continue;
            boolean used = c.getIntValue("state") == 1;
            boolean expired = !used && c.getLongValue("endTime") < now;
            if (type == 1 ? used : type == 4 ? expired : !used && !expired) out.add(c);
        }
        return ok(out);
    }

    // ------------------------------------------------------------------ templates and formats

    private JSONObject formatRef(long id) {
        return pick(byId("formats", id, "版式不存在"), "id", "name", "cover", "formatType");
    }

    private JSONObject templateList(Req r) {
        int cat = r.i("categoryId", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : this.<JSONObject>list("templates")) {
            if (cat == 0 || t.getIntValue("categoryId") == cat) {
                out.add(pick(t, "id", "title", "cover", "createTime", "description", "sizeId", "categoryId"));
            }
        }
        return paged(out, r, 15);
    }

    private JSONObject templateDetail(Req r) {
        JSONObject t = byId("templates", r.l("templateId"), "模板不存在");
        JSONObject o = obj("template", pick(t, "id", "title", "cover", "createTime", "detail", "description", "sizeId",
                "personPage", "price", "overPrice", "personFormatNum", "transitColor"));
        if (t.containsKey("coverFormatId")) o.put("coverFormat", formatRef(t.getLongValue("coverFormatId")));
        if (t.containsKey("backFormatId")) o.put("backFormat", formatRef(t.getLongValue("backFormatId")));
        for (String key : new String[]{"groupFormats", "personFormats"}) {
            List<JSONObject> refs = new ArrayList<>();
            JSONArray ids = t.getJSONArray(key.replace("Formats", "FormatIds"));
            if (ids != null) for (Object id : ids) refs.add(formatRef(((Number) id).longValue()));
            o.put(key, refs);
        }
        return ok(Collections.singletonList(o));
    }

    private JSONObject theme(long id, int categoryId) {
        for (JSONObject t : this.<JSONObject>list("formatThemes")) {
            if (t.getLongValue("id") == id) return pick(t, "id", "name", "description", "categoryId", "status");
        }
        return obj("id", 0, "name", "", "description", "", "categoryId", categoryId, "status", 1);
    }

    private JSONObject sizeJson(long id) {
        for (JSONObject s : this.<JSONObject>list("sizes")) {
            if (s.getLongValue("id") == id) return pick(s, "id", "sizes", "minPrice", "minPage", "overPrice", "width", "height", "categoryId");
        }
        return null;
    }

    private JSONObject formatList(Req r) {
        int cat = r.i("categoryId", 0);
        long themeId = r.l("themeId", 0);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : this.<JSONObject>list("formats")) {
            if (cat != 0 && f.getIntValue("categoryId") != cat) continue;
            if (themeId != 0 && f.getLongValue("themeId") != themeId) continue;
            JSONObject o = pick(f, "id", "name", "cover", "createTime", "themeId", "formatType");
            o.put("themeName", theme(f.getLongValue("themeId"), f.getIntValue("categoryId")).getString("name"));
            out.add(o);
        }
        return paged(out, r, 12);
    }

    private JSONObject formatDetail(Req r) {
        JSONObject f = byId("formats", r.l("formatId"), "版式不存在");
        JSONObject o = pick(f, "id", "name", "cover", "texts", "pics", "style", "createTime", "formatType", "ratio");
        o.put("formatTheme", theme(f.getLongValue("themeId"), f.getIntValue("categoryId")));
        JSONObject size = sizeJson(f.getLongValue("sizeId"));
        o.put("size", size != null ? size : obj("id", 0, "categoryId", f.getIntValue("categoryId")));
        return ok(Collections.singletonList(o));
    }

    // ------------------------------------------------------------------ works and pages

    private JSONObject liveWorks(long id) {
        JSONObject w = works.get(id);
        if (w == null || w.getIntValue("delState") == 1) throw new Bad("作品不存在");
        return w;
    }

    private static JSONObject json(Req r, String key) {
        try {
            return JSON.parseObject(r.need(key), Feature.OrderedField);
        } catch (com.alibaba.fastjson.JSONException e) {
            throw new Bad(key + " 不是 JSON");
        }
    }

    /** 页面里的图片/文字集合按文本保存（与版式的 pics/texts 一样是 JSON 数组文本） */
    private static Object asText(Object v) {
        return v instanceof JSONArray || v instanceof JSONObject ? JSON.toJSONString(v) : v;
    }

    private JSONObject newPage(JSONObject src, long worksId) {
        JSONObject page = obj("id", nextId());
        fillPage(page, src);
        page.put("worksId", worksId);
        page.put("createTime", System.currentTimeMillis());
        return page;
    }

    private static void fillPage(JSONObject page, JSONObject src) {
        for (String k : new String[]{"formatId", "orderNum", "formatType", "userId", "userName", "style", "cover",
                "field1", "field2", "field3", "field4", "field5"}) {
            if (src.containsKey(k)) page.put(k, asText(src.get(k)));
        }
        for (String k : new String[]{"pics", "texts"}) {
            Object v = src.containsKey(k) ? src.get(k) : src.get(k + "String");
            if (v != null) page.put(k, asText(v));
        }
    }

    private JSONObject worksJson(JSONObject w) {
        return pick(w, "id", "name", "description", "pagesEffect", "cover", "hasBack", "delState", "editState", "hotState",
                "publicState", "pageNum", "photoNum", "categoryId", "sizeId", "isHot", "createTime", "authorId",
                "authorName", "maxPage", "token", "userNum", "templateId");
    }

    private static JSONObject workBean(JSONObject w) {
        return pick(w, "id", "name", "categoryId", "cover", "createTime", "description");
    }

    private static JSONObject worksIdAnswer(JSONObject w) {
        return ok(Collections.singletonList(obj("worksId", w.getLongValue("id"))));
    }

    private JSONObject saveWorks(Req r) {
        JSONObject info = json(r, "worksInfo");
        JSONObject u = users.get(info.getLongValue("userId"));
        if (u == null) throw new Bad("用户不存在");
        long id = info.getLongValue("id");
        JSONObject w;
        if (id != 0) {
            w = liveWorks(id);
            if (w.getLongValue("authorId") != u.getLongValue("id")) throw new Bad("只能修改自己的作品");
        } else {
            id = nextId();
            w = obj("id", id, "name", "", "description", "", "pagesEffect", "slideup", "cover", "", "hasBack", 0,
                    "delState", 0, "editState", 0, "hotState", 0, "publicState", 0, "pageNum", 0, "photoNum", 0,
                    "categoryId", 0, "sizeId", 0, "isHot", 0, "createTime", System.currentTimeMillis(),
                    "authorId", u.getLongValue("id"), "authorName", u.getString("username"), "maxPage", 99,
                    "token", UUID.randomUUID().toString().replace("-", ""), "userNum", 1, "templateId", 0,
                    "pages", new JSONArray());
            works.put(id, w);
        }
        for (String k : new String[]{"name", "description", "pagesEffect", "cover", "hasBack", "categoryId", "sizeId",
                "templateId", "userNum", "maxPage"}) {
            // 类别、尺寸、模板在新建时定下：修改时作品 bean 未填的 0 不覆盖它们
            boolean unset = info.getLongValue("id") != 0 && k.matches("categoryId|sizeId|templateId") && info.getLongValue(k) == 0;
            if (info.get(k) != null && !unset) w.put(k, info.get(k));
        }
        if (info.containsKey("pages")) {
            // 作品保存时整套页面替换
            JSONArray pages = new JSONArray();
            for (Object p : info.getJSONArray("pages")) pages.add(newPage((JSONObject) p, id));
            w.put("pages", pages);
            w.put("pageNum", pages.size());
            // 冲印作品的照片都在一页里，页数按照片张数计
            if (w.getIntValue("categoryId") == 6) {
                int photos = 0;
                for (Object p : pages) photos += JSON.parseArray(((JSONObject) p).getString("pics")).size();
                w.put("pageNum", photos);
            }
        }
        return worksIdAnswer(w);
    }

    private JSONObject savePage(Req r) {
        JSONObject info = json(r, "pageInfo");
        JSONObject u = users.get(info.getLongValue("userId"));
        if (u == null) throw new Bad("用户不存在");
        long pageId = info.getLongValue("id");
        if (pageId != 0) {
            for (JSONObject w : works.values()) {
                if (w.getIntValue("delState") == 1) continue;
                for (Object o : w.getJSONArray("pages")) {
                    JSONObject page = (JSONObject) o;
                    if (page.getLongValue("id") != pageId) continue;
                    if (page.getLongValue("userId") != u.getLongValue("id") && w.getLongValue("authorId") != u.getLongValue("id")) {
                        throw new Bad("只能修改自己的页面");
                    }
                    fillPage(page, info);
                    return worksIdAnswer(w);
                }
            }
            throw new Bad("页面不存在");
        }
        JSONObject w = liveWorks(info.getLongValue("worksId"));
        JSONArray pages = w.getJSONArray("pages");
        pages.add(newPage(info, w.getLongValue("id")));
        w.put("pageNum", pages.size());
        Set<Long> contributors = new HashSet<>();
        for (Object o : pages) contributors.add(((JSONObject) o).getLongValue("userId"));
        w.put("userNum", contributors.size());
        return worksIdAnswer(w);
    }

    private JSONObject worksDetail(Req r) {
        JSONObject w = liveWorks(r.l("worksId"));
        JSONObject o = obj("works", worksJson(w));
        JSONObject size = sizeJson(w.getLongValue("sizeId"));
        if (size != null) o.put("size", size);
        List<JSONObject> pages = new ArrayList<>();
        for (Object p : w.getJSONArray("pages")) pages.add((JSONObject) p);
        Collections.sort(pages, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Integer.compare(a.getIntValue("orderNum"), b.getIntValue("orderNum"));
            }
        });
        o.put("pages", pages);
        return ok(Collections.singletonList(o));
    }

    /** 请求带 userId 时，作品必须是该用户的 */
    private JSONObject ownWorks(Req r) {
        JSONObject w = liveWorks(r.l("worksId"));
        if (r.s("userId") != null && w.getLongValue("authorId") != user(r).getLongValue("id")) throw new Bad("只能操作自己的作品");
        return w;
    }

    private JSONObject deleteWorks(Req r) {
        ownWorks(r).put("delState", 1);
        return ok();
    }

    private JSONObject updateWorksInfo(Req r) {
        JSONObject w = ownWorks(r);
        if (r.s("name") != null) w.put("name", r.s("name"));
        if (r.s("cover") != null) w.put("cover", r.s("cover"));
        for (String k : new String[]{"maxPage", "publicState", "hotState"}) {
            if (r.s(k) != null) w.put(k, r.i(k, 0));
        }
        return ok();
    }

    private JSONObject worksList(Req r, long authorId, boolean good) {
        int cat = r.i("categoryId", 0);
        List<JSONObject> out = new ArrayList<>();
        List<JSONObject> all = new ArrayList<>(works.values());
        Collections.reverse(all);
        for (JSONObject w : all) {
            if (w.getIntValue("delState") == 1) continue;
            if (cat != 0 && w.getIntValue("categoryId") != cat) continue;
            if (good ? w.getIntValue("publicState") != 1 || w.getIntValue("hotState") != 1 : w.getLongValue("authorId") != authorId) continue;
            out.add(workBean(w));
        }
        return paged(out, r, 15);
    }

    private JSONObject userWorksList(Req r) {
        return worksList(r, user(r).getLongValue("id"), false);
    }

    private JSONObject goodWorksList(Req r) {
        return worksList(r, 0, true);
    }

    private JSONObject checkWorksToken(Req r) {
        String token = r.need("token");
        for (JSONObject w : works.values()) {
            if (w.getIntValue("delState") == 0 && token.equals(w.getString("token"))) return worksIdAnswer(w);
        }
        throw new Bad("作品不存在或链接已失效");
    }

    // ------------------------------------------------------------------ files

    private String store(String path, Part part) {
        stored.put(path, part);
        return path;
    }

    private static String ext(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot).toLowerCase(Locale.ROOT);
    }

    private static JSONObject fileAnswer(String path) {
        return ok(Collections.singletonList(obj("imgUrl", IMG_HOST + path, "imgPath", path)));
    }

    private JSONObject uploadImg(Req r) {
        Part part = r.files.get("file");
        if (part == null || part.data.length == 0) throw new Bad("没有上传文件");
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        return fileAnswer(store("upload/" + day + "/" + nextId() + ext(part.fileName), part));
    }

    private JSONObject uploadOrderFile(Req r) {
        JSONObject rec = orderRec(r.l("orderId"));
        Part part = r.files.get("file");
        if (part == null || part.data.length == 0) throw new Bad("没有上传文件");
        String name = part.fileName == null || part.fileName.isEmpty() ? nextId() + ".pdf" : part.fileName.replaceAll("[/\\\\]", "_");
        String path = store("order/" + rec.getLongValue("id") + "/" + name, part);
        JSONObject f = obj("path", path, "type", r.path.endsWith("uploadPrintRes.do") ? 1 : 2);
        for (String k : new String[]{"pageId", "worksId", "letterCode"}) if (r.s(k) != null) f.put(k, r.s(k));
        JSONArray files = rec.getJSONArray("files");
        for (int k = files.size() - 1; k >= 0; k--) {
            if (path.equals(files.getJSONObject(k).getString("path"))) files.remove(k);
        }
        files.add(f);
        return fileAnswer(path);
    }

    // ------------------------------------------------------------------ print ways, prices, orders, payment

    private JSONObject printWayList(Req r) {
        JSONObject w = liveWorks(r.l("worksId"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject pw : this.<JSONObject>list("printWays")) {
            if (pw.getIntValue("categoryId") == w.getIntValue("categoryId")) {
                out.add(pick(pw, "id", "sizeId", "name", "description", "categoryId", "limitPage", "minPage", "maxPage", "minPrice", "overPrice"));
            }
        }
        return ok(out);
    }

    /** 优惠券可用：未使用、在有效期内、品类相符、达到满额 */
    private static boolean usable(JSONObject c, int categoryId, double goods, double express, long now) {
        double base = goods + (c.getIntValue("limitWithExpress") == 1 ? express : 0);
        return c.getIntValue("state") == 0 && c.getLongValue("beginTime") <= now && now <= c.getLongValue("endTime")
                && (c.getIntValue("limitType") == 0 || c.getIntValue("limitType") == categoryId)
                && base >= c.getDoubleValue("limitAmount");
    }

    private static double discountOf(JSONObject c, double goods, double express) {
        if (c.getIntValue("couponType") == 1) return money(Math.min(c.getDoubleValue("minusAmount"), goods + express));
        double rate = c.getDoubleValue("discount");
        return rate > 0 && rate < 10 ? money(goods * (1 - rate / 10)) : 0;
    }

    /** 订单价格：取货方式的起价含 minPage 页，多出的页每页 overPrice；再乘件数，加运费，减优惠券 */
    private JSONObject price(JSONObject u, Req r) {
        JSONObject w = liveWorks(r.l("worksId"));
        JSONObject pw = byId("printWays", r.l("printWayId"), "取货方式不存在");
        if (pw.getIntValue("categoryId") != w.getIntValue("categoryId")) throw new Bad("取货方式与作品不符");
        int num = r.i("worksNum", 1);
        if (num < 1) throw new Bad("数量至少为 1");
        int pages = w.getIntValue("pageNum") + w.getIntValue("photoNum");
        int limit = pw.getIntValue("limitPage");
        if (limit > 0 && pages != limit) throw new Bad("作品页数与取货方式不符");
        double single = pw.getDoubleValue("minPrice") + Math.max(0, pages - pw.getIntValue("minPage")) * pw.getDoubleValue("overPrice");
        double goods = money(single * num);
        final double express = pw.getDoubleValue("expressFee");
        final double goodsTotal = goods;
        final long now = System.currentTimeMillis();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : coupons.values()) {
            if (c.getLongValue("userId") == u.getLongValue("id") && usable(c, w.getIntValue("categoryId"), goods, express, now)) list.add(c);
        }
        // 优惠最多的排在最前
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(discountOf(b, goodsTotal, express), discountOf(a, goodsTotal, express));
            }
        });
        JSONObject coupon = null;
        long couponId = r.l("couponId", -1);
        if (couponId != -1) {
            // 不再适用于这个价格的优惠券不计入，按原价算
            for (JSONObject c : list) if (c.getLongValue("id") == couponId) coupon = c;
        }
        double discount = coupon == null ? 0 : discountOf(coupon, goods, express);
        double orderPrice = money(goods + express);
        JSONObject p = obj("goodsNum", num, "expressFee", express, "goodsTotalPrice", goods, "orderPrice", orderPrice,
                "realMoney", money(orderPrice - discount), "discountAmount", discount, "couponList", list);
        p.put("_works", w);
        p.put("_printWay", pw);
        p.put("_coupon", coupon);
        return p;
    }

    private JSONObject orderPrice(Req r) {
        JSONObject p = price(user(r), r);
        return ok(Collections.singletonList(pick(p, "goodsNum", "expressFee", "goodsTotalPrice", "orderPrice", "realMoney", "discountAmount", "couponList")));
    }

    private JSONObject orderRec(long orderId) {
        JSONObject rec = orders.get(orderId);
        if (rec == null) throw new Bad("订单不存在");
        return rec;
    }

    /** 按订单号或批次号找订单（支付用的 orderNo 是下单应答里的 batchNo） */
    private JSONObject orderByNo(String no) {
        for (JSONObject rec : orders.values()) {
            if (no.equals(rec.getJSONObject("orderBatch").getString("batchNo")) || no.equals(rec.getJSONObject("order").getString("orderNo"))) return rec;
        }
        throw new Bad("订单不存在");
    }

    private JSONObject addOrder(Req r) {
        JSONObject u = user(r);
        JSONObject p = price(u, r);
        JSONObject w = p.getJSONObject("_works");
        JSONObject pw = p.getJSONObject("_printWay");
        JSONObject coupon = p.getJSONObject("_coupon");
        JSONObject addr = null;
        if (pw.getIntValue("delivery") == 1) {
            if (r.s("recAddrId") == null) throw new Bad("请选择收货地址");
            addr = ownAddress(u, r.l("recAddrId"));
        }
        long id = nextId();
        long batchId = nextId();
        String time = now();
        JSONObject order = obj("id", id, "orderNo", 1000000000L + id, "userId", u.getLongValue("id"),
                "goodsTotalPrice", p.get("goodsTotalPrice"), "expressFee", p.get("expressFee"), "orderPrice", p.get("orderPrice"),
                "payType", 0, "orderState", 0, "orderType", w.getIntValue("categoryId"), "orderTime", time,
                "payTime", "", "finishTime", "", "productNum", p.get("goodsNum"));
        JSONObject batch = obj("id", batchId, "orderId", id, "batchNo", 2000000000L + batchId, "amount", p.get("orderPrice"),
                "discountAmount", p.get("discountAmount"), "realAmount", p.get("realMoney"), "userId", u.getLongValue("id"),
                "couponId", coupon == null ? 0 : coupon.getLongValue("id"), "couponName", coupon == null ? "" : coupon.getString("name"),
                "state", 0, "createTime", time, "channel", r.s("channel", ""), "payType", 0, "payTime", "");
        if (coupon != null) {
            coupon.put("state", 1);
            coupon.put("useTime", System.currentTimeMillis());
        }
        JSONObject rec = obj("id", id, "order", order, "orderBatch", batch, "worksId", w.getLongValue("id"),
                "printWayId", pw.getLongValue("id"), "recAddr", addr == null ? null : JSON.parseObject(addr.toJSONString()),
                "files", new JSONArray(), "pdfDone", false);
        orders.put(id, rec);
        JSONObject o = ok();
        o.put("data", obj("orderBatch", pick(batch, batch.keySet().toArray(new String[0])), "order", pick(order, order.keySet().toArray(new String[0]))));
        return o;
    }

    private JSONObject orderInfo(Req r) {
        JSONObject rec = orderRec(r.l("orderId"));
        JSONObject pw = byId("printWays", rec.getLongValue("printWayId"), "取货方式不存在");
        return ok(Collections.singletonList(obj("orderId", String.valueOf(rec.getLongValue("id")),
                "orderSn", rec.getJSONObject("order").getString("orderNo"), "productName", pw.getString("name"))));
    }

    /** 支付宝 App 支付的订单串（参数按支付宝格式排列，末尾带签名） */
    private JSONObject alipayAppPay(Req r) {
        JSONObject rec = orderByNo(r.need("orderNo"));
        JSONObject batch = rec.getJSONObject("orderBatch");
        if (batch.getIntValue("state") == 1) throw new Bad("订单已支付");
        JSONObject pw = byId("printWays", rec.getLongValue("printWayId"), "取货方式不存在");
        String content = "partner=\"2088000000000000\"&seller_id=\"pay@service.example\"&out_trade_no=\"" + batch.getString("batchNo")
                + "\"&subject=\"" + pw.getString("name") + "\"&body=\"" + pw.getString("description")
                + "\"&total_fee=\"" + String.format(Locale.US, "%.2f", batch.getDoubleValue("realAmount"))
                + "\"&notify_url=\"http://service.example/channel/alipay/notify.do\"&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        String orderInfo;
        try {
            // The sign here is a Base64 SHA-256 digest of the parameter string while sign_type
            // says RSA, unlike a real Alipay order string, whose sign is an RSA signature made
            // with the merchant's private key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(UTF8));
            orderInfo = content + "&sign=\"" + java.util.Base64.getEncoder().encodeToString(digest) + "\"&sign_type=\"RSA\"";
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        rec.put("alipay", orderInfo);
        JSONObject o = ok();
        o.put("orderInfo", orderInfo);
        return o;
    }

    private JSONObject payTradeConfirm(Req r) {
        JSONObject rec = orderByNo(r.need("orderNo"));
        if (rec.getString("alipay") == null) throw new Bad("订单未发起支付");
        String time = now();
        JSONObject batch = rec.getJSONObject("orderBatch");
        batch.put("state", 1);
        batch.put("payType", 1);
        batch.put("payTime", time);
        JSONObject order = rec.getJSONObject("order");
        order.put("orderState", 1);
        order.put("payType", 1);
        order.put("payTime", time);
        return ok();
    }

    private JSONObject orderPdfSuccess(Req r) {
        JSONObject rec = orderRec(r.l("orderId"));
        if (rec.getJSONArray("files").isEmpty()) throw new Bad("订单文件尚未上传");
        rec.put("pdfDone", true);
        return ok();
    }

    // ------------------------------------------------------------------ catalogue images

    /** 种子里出现的图片路径：图片主机上以生成的纯色 PNG 作答 */
    private void collectImages(Object node) {
        if (node instanceof JSONObject) {
            for (Object v : ((JSONObject) node).values()) collectImages(v);
        } else if (node instanceof JSONArray) {
            for (Object v : (JSONArray) node) collectImages(v);
        } else if (node instanceof String) {
            Matcher m = Pattern.compile("[A-Za-z0-9_./-]+\\.(?:png|jpg|jpeg)").matcher((String) node);
            while (m.find()) catalogueImages.add(m.group());
        }
    }

    /** 安装包：apk 即 zip，内含一份版本说明 */
    private static Part apk(JSONObject v) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("assets/version.txt"));
        zip.write((v.getString("appCode") + " " + v.getString("versionName") + " (" + v.getString("versionCode") + ")").getBytes(UTF8));
        zip.close();
        Part part = new Part();
        part.fileName = v.getString("downloadUrl").replaceAll(".*/", "");
        part.contentType = "application/vnd.android.package-archive";
        part.data = bytes.toByteArray();
        return part;
    }

    private static byte[] png(int rgb) {
        int w = 64, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int i = y * (1 + w * 3) + 1 + x * 3;
                raw[i] = (byte) (rgb >> 16);
                raw[i + 1] = (byte) (rgb >> 8);
                raw[i + 2] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream d = new DeflaterOutputStream(z);
            d.write(raw);
            d.close();
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(UTF8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}

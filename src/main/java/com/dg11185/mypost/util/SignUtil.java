/*
 * Produces a request signature. It joins the parameters sorted by key as key=value pairs separated
 * by &, appends a fixed suffix and takes the MD5 hex digest of the result.
 */
package com.dg11185.mypost.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 签名算法工具
 */
public class SignUtil {

    /**
     * 对请求参数进行签名
     * @param params 请求参数，全部为String类型
     * @return 返回签名的字符串
     */
    public static String sign(Map<String, String> params) {
        List<String> keys = new LinkedList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key).append("=").append(params.get(key)).append("&");
        }
        if (builder.length() > 0) {
            // Drops the trailing &. With an empty map nothing comes before the suffix.
            builder.deleteCharAt(builder.length() - 1);
        }
        builder.append("API_SECRET_KEY_PLACEHOLDER");
        return md5Hex(builder.toString());
    }

    /**
     * 计算字符串的MD5摘要
     * @param str 待计算的字符串
     * @return 返回十六进制形式的摘要，失败时返回"00000000"
     */
    public static String md5Hex(String str) {
        // Returned unchanged when MD5 or UTF-8 is unavailable.
        String defaultSign = "00000000";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("UTF-8"));
            byte[] digest = md.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 and padding to two digits gives 32 lowercase hex characters
                // for the 16-byte digest. For example, byte -1 becomes ff.
                builder.append(String.format("%02x", b & 0xff));
            }
            defaultSign = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return defaultSign;
    }
}

/*
 * Payment batch record for an order, filled by parse from a JSON object; amounts are doubles and
 * times stay as the strings received.
 */
package com.dg11185.mypost.diy.bean;

import org.json.JSONObject;

/**
 * 订单批次实体类
 */

public class OrderBatchBean {

    public static final int PATED = 1; // 已支付成功

    public static final int UNDEFINE = -2;

    public long id;
    public long orderId; // 订单id
    public long batchNo; // 批次订单ID
    /**
     * amount, discountAmount and realAmount are each read on their own; parse does not check that
     * they add up.
     */
    public double amount; // 订单金额
    public double discountAmount; // 优惠金额
    public double realAmount; // 实际付款金额
    public long userId; // 支付用户id
    public long couponId; // 应用优惠券id
    public String couponName; // 应用优惠券名称
    public int state; // 订单状态:0未付款,1已付款
    public String createTime;
    public String channel;
    public String payTime; //支付时间
    public int payType;//支付类型，1余额，2支付宝，3微信

    /**
     * Missing keys give 0, an empty string, or NaN for the three money fields, since optDouble
     * defaults to NaN; state can be compared with PATED.
     */
    public void parse(JSONObject jsonObject) {
        id = jsonObject.optLong("id");
        orderId = jsonObject.optLong("orderId");
        batchNo = jsonObject.optLong("batchNo");
        amount = jsonObject.optDouble("amount");
        discountAmount = jsonObject.optDouble("discountAmount");
        realAmount = jsonObject.optDouble("realAmount");
        userId = jsonObject.optLong("userId");
        couponId = jsonObject.optLong("couponId");
        couponName = jsonObject.optString("couponName");
        state = jsonObject.optInt("state");
        createTime = jsonObject.optString("createTime");
        channel = jsonObject.optString("channel");
        payType = jsonObject.optInt("payType");
        payTime = jsonObject.optString("payTime");
    }

}

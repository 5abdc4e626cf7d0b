/*
 * Order record filled by parse from a JSON object; state and type arrive as integer codes and
 * times as strings, left unconverted.
 */
package com.dg11185.mypost.diy.bean;

import org.json.JSONObject;

/**
 * 订单实体类
 */

public class OrderBean {

    public long id;
    public long orderNo; // 订单编号
    public long userId; // 用户ID
    public double goodsTotalPrice; // 商品总金额
    public double expressFee; // 快递费用
    public double orderPrice; // 订单总金额（即用户付款时使用的金额）
    public int payType; // 付款方式，1余额，2支付宝，3微信
    public int orderState; // 订单状态;1.待支付,2.支付失败,3.等待服务，4.休息室，5.已出厂，6.正在发货，7.已寄出，8.完成
    public int orderType; // 订单类型;1.普通电子,2.电子年刊，3.云相册,4.纸质书,5.明信片礼盒，6.礼物，7.普通电子到纸质书，8.优扩可套装
    public String orderTime; // 下单时间
    public String payTime; // 支付时间
    public String finishTime; // 完成时间
    /**
     * Read as given, not derived from the prices.
     */
    public int productNum; // 购买的商品数量

    /**
     * Every read uses an opt method, so missing keys never throw: they give 0, an empty string, or
     * NaN for goodsTotalPrice, expressFee and orderPrice.
     */
    public void parse(JSONObject jsonObject) {
        id = jsonObject.optLong("id");

        orderNo = jsonObject.optLong("orderNo");
        userId = jsonObject.optLong("userId");
        goodsTotalPrice = jsonObject.optDouble("goodsTotalPrice");
        expressFee = jsonObject.optDouble("expressFee");
        orderPrice = jsonObject.optDouble("orderPrice");

        payType = jsonObject.optInt("payType");
        orderState = jsonObject.optInt("orderState");
        orderType = jsonObject.optInt("orderType");
        orderTime = jsonObject.optString("orderTime");
        payTime = jsonObject.optString("payTime");
        finishTime = jsonObject.optString("finishTime");
        productNum = jsonObject.optInt("productNum");
    }

}

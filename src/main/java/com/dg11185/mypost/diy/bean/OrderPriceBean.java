/*
 * Holds an order price quote parsed from JSON, derives a unit price from it, and recomputes the
 * totals when the quantity changes.
 */
package com.dg11185.mypost.diy.bean;

import com.dg11185.mypost.db.bean.Coupon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计算订单价格实体类
 */

public class OrderPriceBean {

    public double singlePrice; // 单个商品的价格
    public int goodsNum; // 商品数量，用于改变商品总数数量
    public double expressFee; // 快递费用
    public double goodsTotalPrice; // 商品总金额
    public double orderPrice; // 订单总金额
    public double realMoney; // 使用红包后的实际金额
    public double discountAmount; // 计算使用红包后折扣

    public ArrayList<Coupon> usableCouponList; // 可用的红包列表

    /**
     * Money fields read NaN when missing; singlePrice comes from goodsTotalPrice / goodsNum, which
     * gives Infinity or NaN rather than an exception when goodsNum is 0.
     */
    public void parse(JSONObject jsonObject) {
        goodsNum = jsonObject.optInt("goodsNum");
        expressFee = jsonObject.optDouble("expressFee");
        goodsTotalPrice = jsonObject.optDouble("goodsTotalPrice");
        orderPrice = jsonObject.optDouble("orderPrice");
        realMoney = jsonObject.optDouble("realMoney");
        discountAmount = jsonObject.optDouble("discountAmount");
        discountAmount = jsonObject.optDouble("discountAmount");

        // The coupon list is non-null after parse, and empty when couponList is absent or empty.
        usableCouponList = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray("couponList");
        if (null != jsonArray && jsonArray.length() > 0) {
            for (int i = 0 ; i < jsonArray.length(); i ++) {
                JSONObject coup = jsonArray.optJSONObject(i);
                Coupon coupon = new Coupon(coup);
                usableCouponList.add(coupon);
            }
        }

        // 计算单个商品的价格
        singlePrice = goodsTotalPrice / goodsNum;
    }

    /**
     * Needs parse first for singlePrice. Example: total 30 for 3 goods gives singlePrice 10;
     * setGoodsNum(5) makes the total 50, orderPrice 58 with expressFee 8, and realMoney 53 with
     * discountAmount 5.
     */
    public void setGoodsNum(int goodsNum) {
        this.goodsNum = goodsNum;
        // 购买商品数量 通过变更直接计算
        goodsTotalPrice = goodsNum * singlePrice;
        orderPrice = goodsTotalPrice + expressFee;
        realMoney = orderPrice - discountAmount;
    }
}

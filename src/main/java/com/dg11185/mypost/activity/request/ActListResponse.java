/*
 * Turns an activity-list response into Order beans with optional nested Goods, Merchant and
 * MerchantType objects, plus paging counters. Call parse before reading the public fields, because
 * activities is null until then. Each call replaces the list, while totalRows and curPage keep
 * their earlier values when the response has no "page" object.
 */
package com.dg11185.mypost.activity.request;

import com.dg11185.mypost.db.bean.Goods;
import com.dg11185.mypost.db.bean.Merchant;
import com.dg11185.mypost.db.bean.MerchantType;
import com.dg11185.mypost.db.bean.Order;
import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表响应
 */
public class ActListResponse extends ApiResponse {

    /**
     * One Order per element of "objs", in array order; after parse has run it is empty rather than
     * null.
     */
    public List<Order> activities;

    /**
     * Total row count from "page", or 0 when that object lacks the key, because optInt defaults to
     * 0.
     */
    public int totalRows;

    /**
     * Current page number from the same "page" object, with the same default of 0.
     */
    public int curPage;

    public void parse(JSONObject responseData) {
        JSONArray actListArray = responseData.optJSONArray("objs");
        activities = new ArrayList<>();

        // A missing or empty "objs" array skips the loop and leaves activities empty.
        if (actListArray != null && actListArray.length() > 0) {
            for (int i = 0; i < actListArray.length(); i++) {
                JSONObject thisAct = actListArray.optJSONObject(i);
                Order activity = new Order();
                // Activity keys are stored in Order fields under other names; for example,
                // "actTypeId" goes to status and "content" to orderNo. Absent numeric keys become
                // 0 and absent strings become empty.
                activity.status = thisAct.optInt("actTypeId");
                activity.orderNo = thisAct.optString("content");
                activity.createTime = thisAct.optLong("publishTime");
                activity.orderId = thisAct.optInt("id");
                // paid is true only when "marketTime" equals 1, so a missing key gives the default
                // 0 and paid is false.
                activity.paid = thisAct.optInt("marketTime", 0) == 1;
                activity.count = thisAct.optInt("merchantId");
                activity.type = thisAct.optInt("praiseNum");
                activity.remark = thisAct.optString("coverImgUrl");
                activity.address = thisAct.optString("title");
                activity.quantity = thisAct.optInt("clickType");
                activity.code = thisAct.optString("url");
                activity.score = thisAct.optInt("state");

                // A nested "actType" object, when present, fills a Goods bean; its "logoImgUrl"
                // goes into specification and its "description" into imageUrl.
                JSONObject goodsJson = thisAct.optJSONObject("actType");
                if (goodsJson != null) {
                    Goods _goods = new Goods();
                    _goods.goodsId = goodsJson.optInt("id");
                    _goods.goodsName = goodsJson.optString("name");
                    _goods.goodsCount = goodsJson.optInt("status");
                    _goods.specification = goodsJson.optString("logoImgUrl");
                    _goods.imageUrl = goodsJson.optString("description");

                    activity.goods = _goods;
                }

                // A nested "merchant" object fills a Merchant bean, and "isAttend" defaults to
                // false when it is absent.
                JSONObject merchantJson = thisAct.optJSONObject("merchant");
                if (merchantJson != null) {
                    Merchant _merchant = new Merchant();
                    _merchant.id = merchantJson.optInt("id");
                    _merchant.name = merchantJson.optString("name");
                    _merchant.levels = merchantJson.optInt("levels");
                    _merchant.provinceId = merchantJson.optInt("provinceId");
                    _merchant.cityId = merchantJson.optInt("cityId");
                    _merchant.logoImgUrl = merchantJson.optString("logoImgUrl");
                    _merchant.bannerImgUrl = merchantJson.optString("bannerImgUrl");
                    _merchant.description = merchantJson.optString("description");
                    _merchant.address = merchantJson.optString("address");
                    _merchant.status = merchantJson.optInt("status");
                    _merchant.attended = merchantJson.optBoolean("isAttend", false);

                    // The merchant's own "merchantType" object, if present, becomes its
                    // MerchantType; otherwise merchantType stays unset.
                    JSONObject thisJson = merchantJson.optJSONObject("merchantType");
                    if (thisJson != null) {
                        MerchantType _type = new MerchantType();
                        _type.id = thisJson.optInt("id");
                        _type.name = thisJson.optString("name");
                        _type.description = thisJson.optString("description");
                        _type.logoUrl = thisJson.optString("logoUrl");
                        _type.status = thisJson.optInt("status");

                        _merchant.merchantType = _type;
                    }

                    activity.merchant = _merchant;
                }

                activities.add(activity);
            }
        }

        // Paging data is read after the list, and only when "page" is present.
        JSONObject thisJson = responseData.optJSONObject("page");
        if (thisJson != null) {
            totalRows = thisJson.optInt("totalRows");
            curPage = thisJson.optInt("curPage");
        }
    }
}

/*
 * Builds a list of Merchant beans, each with an optional MerchantType, from the "objs" array of a
 * merchant-list response. Call parse before getMerchants, which returns null until then. Each call
 * to parse replaces the list with a new one.
 */
package com.dg11185.mypost.merchant.request;

import com.dg11185.mypost.db.bean.Merchant;
import com.dg11185.mypost.db.bean.MerchantType;
import com.dg11185.mypost.request.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商家列表响应
 */
public class MerchantListResponse extends ApiResponse {

    /**
     * Filled only by parse; getMerchants returns this same list instance.
     */
    private List<Merchant> merchants;

    public List<Merchant> getMerchants() {
        return merchants;
    }

    public void parse(JSONObject responseData) {
        // A missing "objs" array leaves the merchant list empty.
        JSONArray array = responseData.optJSONArray("objs");
        merchants = new ArrayList<>();
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            Merchant _merchant = new Merchant();
            // Missing numeric keys become 0, missing strings become empty, and "isAttend" becomes
            // false.
            _merchant.id = json.optInt("id");
            _merchant.name = json.optString("name");
            _merchant.levels = json.optInt("levels");
            _merchant.provinceId = json.optInt("provinceId");
            _merchant.cityId = json.optInt("cityId");
            _merchant.logoImgUrl = json.optString("logoImgUrl");
            _merchant.bannerImgUrl = json.optString("bannerImgUrl");
            _merchant.description = json.optString("description");
            _merchant.address = json.optString("address");
            _merchant.status = json.optInt("status");
            _merchant.attended = json.optBoolean("isAttend", false);

            // merchantType stays unset when the element has no "merchantType" object.
            JSONObject thisJson = json.optJSONObject("merchantType");
            if (thisJson != null) {
                MerchantType _type = new MerchantType();
                _type.id = thisJson.optInt("id");
                _type.name = thisJson.optString("name");
                _type.description = thisJson.optString("description");
                _type.logoUrl = thisJson.optString("logoUrl");
                _type.status = thisJson.optInt("status");

                _merchant.merchantType = _type;
            }

            // contains compares with Merchant.equals, so a merchant equal to one already added is
            // skipped and the first occurrence keeps its position. What counts as equal depends on
            // how Merchant defines equality.
            if (!merchants.contains(_merchant)) {
                merchants.add(_merchant);
            }
        }
    }
}

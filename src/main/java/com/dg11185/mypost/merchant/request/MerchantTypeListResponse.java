/*
 * Parses a merchant-type response in which each type in "objs" carries its own "merchantList". The
 * result is a list of MerchantType beans whose merchants field holds the matching Merchant beans.
 * getMerchantTypes returns null until parse has run, and each call to parse replaces the list.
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
 * 获取商家类型以及商家列表
 */
public class MerchantTypeListResponse extends ApiResponse {

    /**
     * Types appear in the same order as in "objs", and repeated entries are kept.
     */
    private List<MerchantType> merchantTypes;

    public List<MerchantType> getMerchantTypes() {
        return merchantTypes;
    }

    public void parse(JSONObject responseData) {
        // No status check is made, and a missing "objs" array leaves the list empty.
        JSONArray array = responseData.optJSONArray("objs");
        merchantTypes = new ArrayList<>();
        if (array == null) {
            return;
        }

        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            MerchantType _type = new MerchantType();
            // Absent keys fall back to 0 for numbers and to an empty string for text.
            _type.id = json.optInt("id");
            _type.name = json.optString("name");
            _type.description = json.optString("description");
            _type.logoUrl = json.optString("logoUrl");
            _type.status = json.optInt("status");

            // A type without "merchantList" still gets an empty list, so merchants is not null for
            // any parsed type.
            JSONArray thisJsonArray = json.optJSONArray("merchantList");
            List<Merchant> _merchantList = new ArrayList<>();
            if (thisJsonArray != null) {
                for (int j = 0; j < thisJsonArray.length(); j++) {
                    JSONObject thisJson = thisJsonArray.optJSONObject(j);

                    // Merchants nested here get no merchantType of their own, because the
                    // enclosing type already groups them.
                    Merchant _merchant = new Merchant();
                    _merchant.id = thisJson.optInt("id");
                    _merchant.name = thisJson.optString("name");
                    _merchant.levels = thisJson.optInt("levels");
                    _merchant.provinceId = thisJson.optInt("provinceId");
                    _merchant.cityId = thisJson.optInt("cityId");
                    _merchant.logoImgUrl = thisJson.optString("logoImgUrl");
                    _merchant.bannerImgUrl = thisJson.optString("bannerImgUrl");
                    _merchant.description = thisJson.optString("description");
                    _merchant.address = thisJson.optString("address");
                    _merchant.status = thisJson.optInt("status");
                    _merchant.attended = thisJson.optBoolean("isAttend", false);
                    _merchantList.add(_merchant);
                }
            }
            // Every merchant from the array is kept in order with no duplicate check, unlike
            // MerchantListResponse.
            _type.merchants = _merchantList;

            merchantTypes.add(_type);
        }
    }
}

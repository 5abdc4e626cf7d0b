/*
 * Holds one region record (province, city or district) with its codes and place names, filled
 * either from a JSON object by parse or from a Parcel through CREATOR. writeToParcel and the
 * Parcel constructor must list the seven fields in the same order and with the same types, the
 * long first and then six strings. If the two orders differ, every value read back shifts by one
 * field.
 */
package com.dg11185.mypost.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Description:地区Bean类（省、市、区县）
 */
public class AreaBean implements Parcelable {

    public long id;
    public String name;
    public String areaNum; // 地区编码
    public String postNum; // 邮政编码
    public String provinceName;
    public String cityName;
    public String districtName;

    public AreaBean() {
    }

    public void parse(JSONObject data) {
        // Missing keys do not throw: optLong gives 0 for id and optString gives an empty string
        // for each text field.
        id = data.optLong("id");
        name = data.optString("name");
        areaNum = data.optString("areaNum");
        postNum = data.optString("postNum");
        provinceName = data.optString("provinceName");
        cityName = data.optString("cityName");
        // districtName is read from the JSON key "county", not from a key of its own name.
        districtName = data.optString("county");
    }

    protected AreaBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        areaNum = in.readString();
        postNum = in.readString();
        provinceName = in.readString();
        cityName = in.readString();
        districtName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(areaNum);
        dest.writeString(postNum);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(districtName);
    }

    public static final Creator<AreaBean> CREATOR = new Creator<AreaBean>() {
        @Override
        public AreaBean createFromParcel(Parcel in) {
            return new AreaBean(in);
        }

        @Override
        public AreaBean[] newArray(int size) {
            return new AreaBean[size];
        }
    };
}

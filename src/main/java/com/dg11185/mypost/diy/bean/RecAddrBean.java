/*
 * Carries one receiving address, filled from JSON by parse and passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor form a pair that writes and reads the
 * values in one fixed sequence, and CREATOR hands the rebuilding to RecAddrBeanCreator.
 */
package com.dg11185.mypost.diy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RecAddrBean implements Parcelable {
    public long id;
    public String areaNum, provinceName, cityName, county, completeAddr;
    public int isDefault;
    public String postCode, receiverName, receiverTel;
    public long userId;

    /**
     * Absent keys leave the ids and isDefault at 0 and the text fields empty rather than null.
     */
    public void parse(JSONObject data){
        id = data.optLong("id");
        areaNum = data.optString("areaNum");
        provinceName = data.optString("provinceName");
        cityName = data.optString("cityName");
        county = data.optString("county");
        completeAddr = data.optString("completeAddr");
        isDefault = data.optInt("isDefault");
        postCode = data.optString("postCode");
        receiverName = data.optString("receiverName");
        receiverTel = data.optString("receiverTel");
        userId = data.optLong("userId");
    }

    public RecAddrBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is long, five strings, int, three strings, long, and it must match the
     * Parcel constructor exactly; a field added or moved in only one of the two places shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(areaNum);
        dest.writeString(provinceName);
        dest.writeString(cityName);
        dest.writeString(county);
        dest.writeString(completeAddr);
        dest.writeInt(isDefault);
        dest.writeString(postCode);
        dest.writeString(receiverName);
        dest.writeString(receiverTel);
        dest.writeLong(userId);
    }

    /**
     * Reads the values in the order writeToParcel wrote them, starting from the id, and is reached
     * through RecAddrBeanCreator in this package.
     */
    protected RecAddrBean(Parcel in) {
        id = in.readLong();
        areaNum = in.readString();
        provinceName = in.readString();
        cityName = in.readString();
        county = in.readString();
        completeAddr = in.readString();
        isDefault = in.readInt();
        postCode = in.readString();
        receiverName = in.readString();
        receiverTel = in.readString();
        userId = in.readLong();
    }

    /**
     * Android finds this static field by the name CREATOR when it unparcels the class, so the name
     * must stay as it is.
     */
    public static final Creator<RecAddrBean> CREATOR = new RecAddrBeanCreator();

}

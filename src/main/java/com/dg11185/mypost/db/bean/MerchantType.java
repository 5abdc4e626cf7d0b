/*
 * Holds a merchant category's fields and can be passed in an Intent as a Parcelable.
 */
package com.dg11185.mypost.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商家类型；在页面之间传递时只带类型本身的字段，不带商家列表
 */
public class MerchantType implements Parcelable {
	public int id;
	public String name;
	public String description;
	public String logoUrl;
	public int status;
	/**
	 * Not parcelled, so a copy rebuilt from a Parcel has merchants set to null.
	 */
	public List<Merchant> merchants;

	public MerchantType() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Changing one side alone
	 * would misread every later field.
	 */
	protected MerchantType(Parcel in) {
		id = in.readInt();
		name = in.readString();
		description = in.readString();
		logoUrl = in.readString();
		status = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(logoUrl);
		dest.writeInt(status);
	}

	@Override
	public int describeContents() {
		// The content holds no file descriptors, so no flags are reported.
		return 0;
	}

	public static final Creator<MerchantType> CREATOR = new Creator<MerchantType>() {
		@Override
		public MerchantType createFromParcel(Parcel in) {
			return new MerchantType(in);
		}

		@Override
		public MerchantType[] newArray(int size) {
			return new MerchantType[size];
		}
	};
}

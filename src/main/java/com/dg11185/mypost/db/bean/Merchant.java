package com.dg11185.mypost.db.bean;

/**
 * 商家
 */
public class Merchant {
	public int id;
	public String name;
	public String description;
	public int levels;
	public int provinceId;
	public int cityId;
	public String logoImgUrl;
	public String bannerImgUrl;
	public String address;
	public int status;
	// 是否已关注
	public boolean attended;
	public MerchantType merchantType;

	/**
	 * Two merchants are the same when their ids are equal.
	 */
	@Override
	public boolean equals(Object o) {
		// Merchants with the same id are equal even when every other field differs.
		return o instanceof Merchant && ((Merchant) o).id == id;
	}

	@Override
	public int hashCode() {
		// Returns the id, so merchants that are equal also hash the same.
		return id;
	}
}

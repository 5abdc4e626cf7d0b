/*
 * Holds one coupon parsed from a JSONObject, turning epoch-millisecond timestamps into yyyy.MM.dd
 * strings and keeping the limit amount both as a number and as its text.
 */
package com.dg11185.mypost.db.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Coupon implements Serializable {
	
	public static final int MINUS_TYPE = 1;
	public static final int DISCOUNT_TYPE = 2;
	
	public String beginTime;
	public String couponCode;
	public int couponType;
	public String createTime;
	public String discount;
	public String endTime;
	public String getTime;
	public long id;
	private double limitAmount;
	private String limitAmountString;
	public int limitType;
	public int limitWithExpress;
	public String minusAmount;
	public String name;
	public int state;
	public long userId;
	public String useTime;
	
	public Coupon(JSONObject obj) {
		// A null object leaves every field at its default: null strings and zero numbers.
		if(obj != null) {
			// optLong gives 0 for a missing key, so an absent date formats as the 1970 epoch day
			// (the day before, west of UTC), never null.
			beginTime = formatDate(obj.optLong("beginTime"));
			couponCode = obj.optString("couponCode");
			couponType = obj.optInt("couponType");
			createTime = formatDate(obj.optLong("createTime"));
			discount = obj.optString("discount");
			endTime = formatDate(obj.optLong("endTime"));
			getTime = formatDate(obj.optLong("getTime"));
			id = obj.optInt("id");
			// optDouble gives NaN for a missing or non-numeric value; optString keeps the value as
			// text, e.g. 100 stays "100".
			limitAmount = obj.optDouble("limitAmount");
			limitAmountString = obj.optString("limitAmount");
			limitType = obj.optInt("limitType");
			limitWithExpress = obj.optInt("limitWithExpress");
			minusAmount = obj.optString("minusAmount");
			name = obj.optString("name");
			state = obj.optInt("state");
			userId = obj.optLong("userId");
			useTime = formatDate(obj.optLong("useTime"));
		}
	}
	
	private String formatDate(long time) {
		// A new formatter per call, since SimpleDateFormat instances are not safe to share across
		// threads.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(time);
	}
	
	/**
	 * True only for a positive amount; zero, negative or NaN all compare false.
	 */
	public boolean isAmountLimit() {
		return limitAmount > 0;
	}
	
	public String getAmountLimitText() {
		return limitAmountString;
	}
	
}

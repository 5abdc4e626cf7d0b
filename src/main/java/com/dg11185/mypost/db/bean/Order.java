/*
 * Plain data holder for one order, linking a Merchant and a Goods with status, payment and timing
 * fields.
 */
package com.dg11185.mypost.db.bean;

public class Order {
	public int count;
	public long createTime;
	public String code;
	public int quantity;
	public String address;
	public Merchant merchant;
	public Goods goods;
	public int orderId;
	public String orderNo;
	public boolean paid;
	public String remark;
	public int score;
	public int status;
	public int type;
}

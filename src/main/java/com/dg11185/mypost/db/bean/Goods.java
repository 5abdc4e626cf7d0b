/*
 * Plain data holder for one goods line: id, name, specification, count, image.
 */
package com.dg11185.mypost.db.bean;

public class Goods {
	public int goodsId;
	public String goodsName;
	public String specification;
	public int goodsCount;

	public String imageUrl;
}

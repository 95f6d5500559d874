package com.zaldenia.wisdomfh.db;

import java.util.ArrayList;

/**
 * One page of shops and the server's count of all matching shops. The list starts empty, never
 * null.
 */
public class MShopList {
	private Integer allCount=0;
	private ArrayList<MShop> shop=new ArrayList<MShop>();

	public Integer getAllCount() {
		return allCount;
	}

	public void setAllCount(Integer allCount) {
		this.allCount = allCount;
	}

	public ArrayList<MShop> getShop() {
		return shop;
	}

	public void setShop(ArrayList<MShop> shop) {
		this.shop = shop;
	}

}

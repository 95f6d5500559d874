/*
 * Holds one picture's title and URL as two strings that start empty, not null, until set.
 */
package com.zaldenia.wisdomfh.db;

/**
 * One picture of a shop.
 */
public class ShopImage {
	private String pic_title="";
	private String pic_url="";

	public String getPic_title() {
		return pic_title;
	}

	public void setPic_title(String pic_title) {
		this.pic_title = pic_title;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}

}

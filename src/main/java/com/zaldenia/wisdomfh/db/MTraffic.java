package com.zaldenia.wisdomfh.db;

/**
 * How to reach a place: a way of travel with its text and image.
 */
public class MTraffic {
	private String name="";
	private String content="";
	private String imgUrl="";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}

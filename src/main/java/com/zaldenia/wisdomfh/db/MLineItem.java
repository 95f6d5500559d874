/*
 * Holds one itinerary item as plain fields that MLineItemDao copies to and from the MLINEITEM
 * table; every field but id starts non-null.
 */
package com.zaldenia.wisdomfh.db;

/**
 * A place chosen for one day (type 1 to 4) of a home-made itinerary.
 */
public class MLineItem {
	/**
	 * Starts null so MPlaceDao.bindLong leaves the key unbound on insert and SQLite assigns it.
	 */
	private Long id;
	/**
	 * Starts at 0, outside the day range, until setType is called.
	 */
	private Integer type=0;
	private String name="";
	private String content="";
	private String imgUrl="";
	private Long placeId=0L;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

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

	public Long getPlaceId() {
		return placeId;
	}

	public void setPlaceId(Long placeId) {
		this.placeId = placeId;
	}

}

/*
 * Holds one shop as plain fields, each starting with a non-null default (zero, an empty string or
 * an empty list), so a freshly built MShop returns no nulls until a setter passes one. Its
 * pictures are kept as ShopImage objects in imageList.
 */
package com.zaldenia.wisdomfh.db;

import java.util.ArrayList;

/**
 * A shop, restaurant or inn. objectId and objectType address its details on the server; discount
 * "10" means none.
 */
public class MShop {
	/**
	 * id and objectId start at 0, so 0 is what an unset id reads as.
	 */
	private Long id=0L;
	private Long objectId=0L;
	private String name="";
	private String type="";
	private String objectType="";
	private String address="";
	private String descripte="";
	private String imageUrl="";
	private String tel="";
	private String discount="";
	/**
	 * jd and wd start at 0.0, so an unset pair reads as 0.0 and 0.0, not null.
	 */
	private Double jd=0.0;
	private Double wd=0.0;
	/**
	 * Starts as an empty list of its own for each shop.
	 */
	private ArrayList<ShopImage> imageList=new ArrayList<ShopImage>();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getObjectId() {
		return objectId;
	}

	public void setObjectId(Long objectId) {
		this.objectId = objectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescripte() {
		return descripte;
	}

	public void setDescripte(String descripte) {
		this.descripte = descripte;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public Double getJd() {
		return jd;
	}

	public void setJd(Double jd) {
		this.jd = jd;
	}

	public Double getWd() {
		return wd;
	}

	public void setWd(Double wd) {
		this.wd = wd;
	}

	public ArrayList<ShopImage> getImageList() {
		return imageList;
	}

	/**
	 * Keeps the given list itself, so later changes to that list show through getImageList;
	 * passing null makes getImageList return null.
	 */
	public void setImageList(ArrayList<ShopImage> imageList) {
		this.imageList = imageList;
	}

}

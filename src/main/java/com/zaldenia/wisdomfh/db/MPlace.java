/*
 * Holds one place record: an ID, parent ID, longitude and latitude, descriptive and media strings,
 * a list of images and a list of child places. It implements Parcelable, so a place and the child
 * places under it can be passed between Android components. writeToParcel and the private Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel stores values by
 * position, not by name. CREATOR sends every read through that constructor, and child places come
 * back through the same CREATOR in turn.
 */
package com.zaldenia.wisdomfh.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MPlace implements Parcelable {
	/**
	 * The boxed Long and Double fields must be non-null when writeToParcel runs, because writeLong
	 * and writeDouble unbox them. Setting a null here, or passing one through the full
	 * constructor, makes parcelling throw a NullPointerException.
	 */
	private Long id=0L; // 地点ID
	private String name=""; // 地点名称
	private String content=""; // 地点简介
	private Long parentId=0L; // 父地点id

	private Double jd=0.0; // 经度
	private Double wd=0.0; // 纬度
	private String uptime=""; // 更新时间
	private String imgUrl=""; // 介绍图URL

	private String dowaUrl=""; // 实景地图
	private String downName="";
	private String theme=""; // 主题
	private String address=""; // 地址
	private String playUrl=""; // 视频播放连接
	private Long downId=0L;
	/**
	 * Both lists start as empty, non-null lists, and the Parcel constructor fills these same
	 * instances in place.
	 */
	private ArrayList<MImage> mapImageList = new ArrayList<MImage>(); // 图片集合
	private ArrayList<MPlace> placeList = new ArrayList<MPlace>(); // 子点集合

	public MPlace() {
	}

	/**
	 * Only scalar fields are set here, so both lists keep their empty defaults until their setters
	 * are called.
	 */
	public MPlace(Long id, String name, String content, Long parentId,
			Double jd, Double wd, String uptime, String imgUrl, String dowaUrl,
			String downName, String theme, String address, String playUrl,
			Long downId) {
		this.id = id;
		this.name = name;
		this.content = content;
		this.parentId = parentId;
		this.jd = jd;
		this.wd = wd;
		this.uptime = uptime;
		this.imgUrl = imgUrl;
		this.dowaUrl = dowaUrl;
		this.downName = downName;
		this.theme = theme;
		this.address = address;
		this.playUrl = playUrl;
		this.downId = downId;
	}

	/**
	 * All other fields keep their defaults of zero or empty string.
	 */
	public MPlace(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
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

	public Long getParentId() {
		return parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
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

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public ArrayList<MImage> getMapImageList() {
		return mapImageList;
	}

	/**
	 * The caller's list reference is stored as given, so later changes the caller makes to that
	 * list show up here.
	 */
	public void setMapImageList(ArrayList<MImage> mapImageList) {
		this.mapImageList = mapImageList;
	}

	public String getDowaUrl() {
		return dowaUrl;
	}

	public void setDowaUrl(String dowaUrl) {
		this.dowaUrl = dowaUrl;
	}

	public String getDownName() {
		return downName;
	}

	public void setDownName(String downName) {
		this.downName = downName;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public Long getDownId() {
		return downId;
	}

	public void setDownId(Long downId) {
		this.downId = downId;
	}

	public ArrayList<MPlace> getPlaceList() {
		return placeList;
	}

	public void setPlaceList(ArrayList<MPlace> placeList) {
		this.placeList = placeList;
	}

	@Override
	public int describeContents() {
		// Returning 0 declares that the parcelled contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(name);
		out.writeString(content);
		out.writeLong(parentId);
		out.writeDouble(jd);
		out.writeDouble(wd);
		out.writeString(uptime);
		out.writeString(imgUrl);
		out.writeString(dowaUrl);
		out.writeString(downName);
		out.writeString(theme);
		out.writeString(address);
		out.writeString(playUrl);
		out.writeLong(downId);
		// writeTypedList parcels each element through that element's own writeToParcel, so a child
		// place writes its own children, nesting to any depth.
		out.writeTypedList(mapImageList);
		out.writeTypedList(placeList);
	}

	/**
	 * Android looks up this public static final field, named exactly CREATOR, to rebuild MPlace
	 * objects.
	 */
	public static final Parcelable.Creator<MPlace> CREATOR = new Parcelable.Creator<MPlace>() {

		@Override
		public MPlace createFromParcel(Parcel in) {
			return new MPlace(in);
		}

		@Override
		public MPlace[] newArray(int size) {

			return new MPlace[size];

		}

	};

	/**
	 * Reads happen in the same order writeToParcel wrote, so fields 1 through 14 come back first,
	 * then the image list, then the child list.
	 */
	private MPlace(Parcel source) {
		id = source.readLong();
		name = source.readString();
		content = source.readString();
		parentId = source.readLong();
		jd = source.readDouble();
		wd = source.readDouble();
		uptime = source.readString();
		imgUrl = source.readString();
		dowaUrl = source.readString();
		downName = source.readString();
		theme = source.readString();
		address = source.readString();
		playUrl = source.readString();
		downId = source.readLong();
		mapImageList.clear();
		source.readTypedList(mapImageList, MImage.CREATOR);
		// Each child is rebuilt through MPlace.CREATOR, which calls this constructor again, so the
		// whole tree is restored.
		source.readTypedList(placeList, MPlace.CREATOR);
	}
}

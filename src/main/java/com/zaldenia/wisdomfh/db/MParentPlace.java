/*
 * A group of places (分组信息) with name, description, coordinates, update time, cover image and
 * download details, plus a child list of MPlace, a play URL and an address. It implements
 * Parcelable so it can be passed between Android components. writeToParcel and the private Parcel
 * constructor handle the same twelve fields in the same order, which keeps marshalling and
 * unmarshalling aligned. Only the no-argument and id constructors keep the field defaults, and
 * none of the public constructors sets placeList, playUrl or address.
 */
package com.zaldenia.wisdomfh.db;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 
 *  分组信息
 *
 */
public class MParentPlace implements Parcelable{

    /**
     * id, jd and wd are unboxed by writeLong and writeDouble during parcelling, so they must be
     * non-null at that point.
     */
    private Long id=0L;
    /**分组名称*/
    private String name="";
    /**分组简介*/
    private String content="";
    /**经度*/
    private Double jd=0d;
    /**纬度*/
    private Double wd=0d;
    /**更新时间*/
    private String upTime="";
    /**封面*/
    private String imgUrl="";
    /**下载地址*/
    private String dowaUrl="";
    /**下载压缩文件名*/
    private String downName="";

    /**
     * Stays null unless it is set or read from a parcel; a null list written out comes back as an
     * empty list, because the reading constructor always creates one.
     */
    private ArrayList<MPlace> placeList;
    /**
     * playUrl and address are filled only through their setters or from a parcel.
     */
    private String playUrl;
    private String address;

    public MParentPlace() {
    }
    
    private MParentPlace(Parcel source) {
		// Reads must follow writeToParcel's order exactly: id, name, content, jd, wd, upTime,
		// imgUrl, dowaUrl, downName, playUrl, address, then placeList; any mismatch shifts every
		// later field.
		this.id = source.readLong();
		this.name = source.readString();
		this.content = source.readString();
		this.jd = source.readDouble();
		this.wd = source.readDouble();
		this.upTime = source.readString();
		this.imgUrl = source.readString();
    	this.dowaUrl = source.readString();
    	this.downName = source.readString();
    	this.playUrl = source.readString();
    	this.address = source.readString();
    	// readTypedList needs a non-null target list
    	this.placeList = new ArrayList<MPlace>();
    	// Each child is rebuilt through MPlace.CREATOR, so MPlace must write and read its own
    	// fields consistently.
    	source.readTypedList(placeList, MPlace.CREATOR);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild instances from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<MParentPlace> CREATOR = new Parcelable.Creator<MParentPlace>() {

		@Override
		public MParentPlace createFromParcel(Parcel source) {
			return new MParentPlace(source);
		}

		@Override
		public MParentPlace[] newArray(int size) {
			return new MParentPlace[size];
		}
	};

    public MParentPlace(Long id) {
        this.id = id;
    }

    /**
     * Arguments replace the field defaults, so a null passed here stays null; placeList, playUrl
     * and address remain unset.
     */
    public MParentPlace(Long id, String name, String content, Double jd, Double wd, String upTime, String imgUrl, String dowaUrl, String downName) {
        this.id = id;
        this.name = name;
        this.content = content;
        this.jd = jd;
        this.wd = wd;
        this.upTime = upTime;
        this.imgUrl = imgUrl;
        this.dowaUrl = dowaUrl;
        this.downName = downName;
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

    public String getUpTime() {
        return upTime;
    }

    public void setUpTime(String upTime) {
        this.upTime = upTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public ArrayList<MPlace> getPlaceList() {
		return placeList;
	}

	public void setPlaceList(ArrayList<MPlace> placeList) {
		this.placeList = placeList;
	}

    public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	   dest.writeLong(id);
	   dest.writeString(name);
	   dest.writeString(content);
	   dest.writeDouble(jd);
	   dest.writeDouble(wd);
	   dest.writeString(upTime);
	   dest.writeString(imgUrl);
	   dest.writeString(dowaUrl);
	   dest.writeString(downName);
	   dest.writeString(playUrl);
	   dest.writeString(address);
	   // Written last, to match the reading constructor, which reads the list after address.
	   dest.writeTypedList(placeList);
	}
}

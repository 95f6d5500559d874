/*
 * Holds one message record (ids, name, category, link, poster, description, key/value extras and
 * modify time) and carries it between Android components as a Parcelable. Callers change it
 * through the setters, while the ids and the modify time come only from the protected all-fields
 * constructor or from a Parcel. writeToParcel and readFromParcel must keep the same field order.
 * The extras list is flattened into one JSON string through FCodesUtils on the way out and rebuilt
 * from that string on the way in. The deleted flag is not written to the Parcel.
 */
package com.lormenia.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FCodesMsg implements Parcelable {
	public static final String Parcelable_Key = "com.lormenia.sdk.FCodesMsg.parcelable";
	
	public static final int MediaType_Unknown = 0x0000;
	public static final int MediaType_Video   = 0x0001;
	public static final int MediaType_Image   = 0x0002;
	public static final int MediaType_Text    = 0x0003;
	public static final int MediaType_Audio   = 0x0004;
	public static final int MediaType_Url     = 0x0005;
	
	public static final int Category_Unknown       = 0x0000;
	public static final int Category_FoodAndBeverage = 0x0001;
	public static final int Category_Shopping       = 0x0002;
	public static final int Category_Leisure       = 0x0003;
	public static final int Category_LifeService   = 0x0004;
	public static final int Category_Travels       = 0x0005;
	public static final int Category_Sports        = 0x0006;
	public static final int Category_Educations    = 0x0007;
	public static final int Category_Outdoor       = 0x0008;
	public static final int Category_Others        = 0x0009;

	// Field defaults apply to every constructor, including the Parcel one
	protected int     mid          = 0;
	protected int     uid          = 0;
	protected String  name         = "";
	protected int     cid          = 0;
	protected String  linkurl      = "";
	protected int     linktype     = 0;
	protected String  posterurl    = "";
	protected String  descriptions = "";
	protected List<NameValuePair> extra = new ArrayList<NameValuePair>();
	protected Date    modifytime   = new Date();
	protected boolean deleted      = false;

	private static String TAG = "FCodesMsg";

	public FCodesMsg() {
		FCodesLog.d(TAG, "FCodesMsg()");
	}

	/**
	 * Writes fields in a fixed order that readFromParcel reads back exactly. Adding, removing or
	 * reordering a write without the matching read shifts every later value.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(mid);
		out.writeInt(uid);
		out.writeString(name);
		
		out.writeInt(cid);
		out.writeString(linkurl);
		out.writeInt(linktype);
		out.writeString(posterurl);
		out.writeString(descriptions);
		
		// extra
		String extraJsonString = FCodesUtils.jsonObjWithNameValuePair(extra).toString();
		out.writeString(extraJsonString);
		// modifytime
		out.writeSerializable(modifytime);
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel, so it must
	 * stay public, static and named CREATOR.
	 */
	public static final Parcelable.Creator<FCodesMsg> CREATOR = new Parcelable.Creator<FCodesMsg>() {
		public FCodesMsg createFromParcel(Parcel in) {
			return new FCodesMsg(in);
		}

		public FCodesMsg[] newArray(int size) {
			return new FCodesMsg[size];
		}
	};

	/**
	 * Field initializers run before this body. Any field that readFromParcel does not set keeps
	 * its declared default, so deleted is false here.
	 */
	public FCodesMsg(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
	    // Renders as "(id)name"; for example, mid 12 and name "Cafe" give "(12)Cafe".
	    return "(" + mid + ")" + name;
	}

	public int getId() {
		return mid;
	}

	public int getUserId() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int getCategory() {
		return cid;
	}
	
	public void setCategory(int cid) {
		this.cid = cid;
	}

	public String getLinkUrl() {
		return linkurl;
	}
	
	public int getLinkType() {
		return linktype;
	}

	/**
	 * This is the only way to change the link, and it replaces the URL and the type in one call.
	 */
	public void setLinkUrl(String linkurl, int linktype) {
		this.linkurl  = linkurl;
		this.linktype = linktype;
	}

	public String getPosterUrl() {
		return posterurl;
	}

	public void setPosterUrl(String posterurl) {
		this.posterurl = posterurl;
	}

	public String getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(String descriptions) {
		this.descriptions = descriptions;
	}
	
	/**
	 * Returns the value of the first pair whose name matches while ignoring case, or null when
	 * none matches. Because setExtra appends, setting "Color" and then "color" keeps both pairs,
	 * and this returns the first value.
	 */
	public String getExtra(String extraKey) {
		for (NameValuePair value : extra) {
			if (value.getName().equalsIgnoreCase(extraKey)) {
				return value.getValue();
			}
		}
		
		return null;
	}
	
	/**
	 * Appends even when a pair with the same key already exists; see getExtra for which value is
	 * returned.
	 */
	public void setExtra(String extraKey, String extraValue) {
		extra.add(new BasicNameValuePair(extraKey, extraValue));
	}

	public Date getModifyTime() {
		return modifytime;
	}
	
	// *** INTERNAL ***
	//
	protected FCodesMsg(int mid, int uid, String name, int cid, 
						String linkurl, int linktype, String posterurl, String descriptions, 
						List<NameValuePair> extra, Date modifytime) {
		// Keeps the caller's extra list and Date by reference, so later changes the caller makes
		// to them show through this object.
		this.mid     = mid;
		this.uid     = uid;
		this.name    = name;
		this.cid     = cid;
		this.linkurl = linkurl;
		this.linktype= linktype;
		this.posterurl= posterurl;
		this.descriptions = descriptions;
		this.extra   = extra;
		this.modifytime = modifytime;
	}

	// *** INTERNAL ***
	//
	private void readFromParcel(Parcel in) {
		mid     = in.readInt();
		uid     = in.readInt();
		name    = in.readString();
		
		cid     = in.readInt();
		linkurl = in.readString();
		linktype= in.readInt();
		posterurl = in.readString();
		descriptions = in.readString();

		// extra
		String extraJsonString = in.readString();
		// If the string is not valid JSON, the error is only logged and extra keeps the empty list
		// from its initializer. Reading then continues with modifytime.
		try {
			JSONObject obj = new JSONObject(extraJsonString);
			extra = FCodesUtils.nameValuePairWithJsonObj(obj);
		} catch (JSONException e) {
			FCodesLog.e(TAG, e.toString());
		}
		// modifytime
		modifytime = (Date) in.readSerializable();
	}
}

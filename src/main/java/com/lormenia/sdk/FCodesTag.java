/*
 * Holds one tag: a position with azimuth, beacon id, pointing range and notification settings,
 * plus runtime distance, pointed, in-range and image fields that this class only reads. It crosses
 * Android components as a Parcelable. The protected getData1..3 and setData1..3 pairs pack three
 * field groups into JSON strings passed through the FCodesUtils AES helpers. ptrange also serves
 * as the tag type: setType stores a range, and getType maps the range back by thresholds. getData
 * and setData give string-keyed access to location and azimuth.
 */
package com.lormenia.sdk;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FCodesTag implements Parcelable {
	public static final String Parcelable_Key = "com.lormenia.sdk.FCodesTag.parcelable";
	
	// Field defaults apply to every constructor, including the Parcel one
	protected int     tid = 0;
	protected int     uid = 0;
	protected String  name = "";
	protected int     azi = 0;
	protected FCodesLocation location = new FCodesLocation();
	protected String  bid = "";
	protected int     ptdist = 0;
	protected int     ptrange = 40;  // Point_Normal
	protected boolean notify = false;
	protected int     notifydist = -1;
	protected String  imageurl = "";
	protected List<NameValuePair> extra = new ArrayList<NameValuePair>();
	protected Date    modifytime = new Date();
	protected boolean deleted = false;

	/**
	 * These runtime fields are not parcelled or packed into the data strings, and the copy
	 * constructor carries over only image; distance starts at -1.0.
	 */
	protected double  distance = -1.0;
	protected boolean pointed = false;
	protected boolean inrange = false;
	protected Bitmap  image = null;

	private static String TAG = "FCodesTag";
	
	/**
	 * The point types are single bits that FCodesRegion ORs into its mask. Type_Pointing is all
	 * three point bits together (1|2|4 = 7).
	 */
	public final static int Type_Unknown    = 0x0000;
	public final static int Type_Point_Narrow = 0x0001;
	public final static int Type_Point_Normal = 0x0002;
	public final static int Type_Point_Broad = 0x0004;
	public final static int Type_Pointing   = 0x0007;
	public final static int Type_Tapping    = 0x0008;

	public FCodesTag() {
	}

	/**
	 * Copies location into a new FCodesLocation and the extras into a new list, so changing either
	 * on the copy leaves the source alone. The pairs themselves, modifytime and image are shared
	 * references. distance, pointed, inrange and deleted keep their defaults.
	 */
	public FCodesTag(FCodesTag tag) {
		this.tid = tag.tid;
		this.uid = tag.uid;
		this.name = tag.name;
		this.azi = tag.azi;
		this.location = new FCodesLocation();
		this.location.latitude  = tag.location.latitude;
		this.location.longitude = tag.location.longitude;
		this.location.radius    = tag.location.radius;
		this.location.type      = tag.location.type;
		this.bid = tag.bid;
		this.ptdist = tag.ptdist;
		this.ptrange = tag.ptrange;
		this.notify = tag.notify;
		this.notifydist = tag.notifydist;
		this.imageurl = tag.imageurl;
		this.extra = new ArrayList<NameValuePair>();
		this.extra.addAll(tag.extra);
		this.modifytime = tag.modifytime;
		this.image = tag.image;  // Only Reference
	}

	/**
	 * The order here must match readFromParcel. Radius is written as a double and read back
	 * narrowed to float.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(tid);
		out.writeInt(uid);
		out.writeString(name);
		out.writeInt(azi);
		out.writeDouble(location.getLatitude());
		out.writeDouble(location.getLongitude());
		out.writeInt(location.getType());
		out.writeDouble(location.getRadius());
		out.writeString(bid);
		out.writeInt(ptdist);
		out.writeInt(ptrange);
		// notify goes out as 1 or 0, and the reader treats only 1 as true.
		out.writeInt(notify == true ? 1 : 0);
		out.writeInt(notifydist);
		out.writeString(imageurl);
		// extra
		String extraJsonString = FCodesUtils.jsonObjWithNameValuePair(extra).toString();
		out.writeString(extraJsonString);
		// modifytime
		out.writeSerializable(modifytime);
	}

	public static final Parcelable.Creator<FCodesTag> CREATOR = new Parcelable.Creator<FCodesTag>() {
		public FCodesTag createFromParcel(Parcel in) {
			return new FCodesTag(in);
		}

		public FCodesTag[] newArray(int size) {
			return new FCodesTag[size];
		}
	};

	public FCodesTag(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		tid = in.readInt();
		uid = in.readInt();
		name = in.readString();
		azi  = in.readInt();
		// Fills the FCodesLocation created by the field initializer rather than replacing it.
		location.latitude  = in.readDouble();
		location.longitude = in.readDouble();
		location.type      = in.readInt();
		location.radius    = (float) in.readDouble();
		bid  = in.readString();
		ptdist   = in.readInt();
		ptrange  = in.readInt();
		notify   = in.readInt() == 1 ? true : false;
		notifydist = in.readInt();
		imageurl = in.readString();
		// extra
		String extraJsonString = in.readString();
		// On invalid JSON, the error is only logged and extra stays an empty list.
		try {
			JSONObject obj = new JSONObject(extraJsonString);
			extra = FCodesUtils.nameValuePairWithJsonObj(obj);
		} catch (JSONException e) {
			FCodesLog.e(TAG, e.toString());
		}
		// modifytime
		modifytime = (Date) in.readSerializable();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "(" + tid + ")" + name;
	}

	public int getId() {
		return tid;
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

	public double getDistance() {
		// Rounds to two decimals: 12.345 becomes round(1234.5) = 1235, then 12.35. The default
		// -1.0 stays -1.0.
		return (Math.round(distance * 100) / 100.0);
	}
	
	public boolean isPointed() {
		return pointed;
	}
	
	public boolean isInRange() {
		return inrange;
	}

	public int getPointDistance() {
		return ptdist;
	}

	public void setPointDistance(int ptdist) {
		this.ptdist = ptdist;
	}

	/**
	 * Maps ranges by upper bound: a negative range is Unknown, up to 30 is Narrow, 31 to 40 is
	 * Normal, 41 to 50 is Broad, and anything above 50 is Tapping. For example, 35 gives Normal
	 * and 180 gives Tapping.
	 */
	public int getType() {
		int ptType = -1;
		
		if (ptrange < 0) {
			ptType = Type_Unknown;
		} else if (ptrange <= 30) {
			ptType = Type_Point_Narrow;
		} else if (ptrange <= 40) {
			ptType = Type_Point_Normal;
		} else if (ptrange <= 50) {
			ptType = Type_Point_Broad;
		} else {
			ptType = Type_Tapping;
		}
		
		return ptType;
	}
	
	/**
	 * Reverses getType for the single types. Type_Pointing stores 40, so it reads back as
	 * Type_Point_Normal. Any other value stores -1, which reads back as Type_Unknown.
	 */
	public void setType(int type) {
		switch (type) {
		case Type_Point_Narrow:
			ptrange = 30;
			break;
			
		case Type_Point_Normal:
			ptrange = 40;
			break;
			
		case Type_Point_Broad:
			ptrange = 50;
			break;
			
		case Type_Tapping:
			ptrange = 180;
			break;

		case Type_Pointing:			// treated as Point_Normal
			ptrange = 40;
			break;

		default:
			ptrange = -1;
		}
	}
	
	public String getBeaconId() {
		return bid;
	}
	
	public void setBeaconId(String bid) {
		this.bid = bid;
	}

	public boolean getNeedNotify() {
		return notify;
	}
	
	public void setNeedNotify(boolean notify) {
		this.notify = notify;
	}

	public int getNotifyDistance() {
		return notifydist;
	}
	
	public void setNotifyDistance(int notifydist) {
		this.notifydist = notifydist;
	}
	
	public String getImageUrl() {
		return imageurl;
	}

	/**
	 * Matches case-insensitively; the first match wins, and the result is null when the key is
	 * absent.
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
	 * Appends even when the key exists, so getExtra never returns a second value for the same key.
	 */
	public void setExtra(String extraKey, String extraValue) {
		extra.add(new BasicNameValuePair(extraKey, extraValue));
	}

	public Date getModifyTime() {
		return modifytime;
	}
	
	public Bitmap getImage() {
		return image;
	}
	
	// *** INTERNAL ***
	//
	protected FCodesTag(int tid, int uid, String name, int azi, FCodesLocation location,
			            String bid, int ptdist, int ptrange, boolean notify, int notifydist,
			            String imageurl, List<NameValuePair> extra, Date modifytime) {
		// Keeps location, extra and modifytime by reference, and image starts null.
		this.tid = tid;
		this.uid = uid;
		this.name = name;
		this.azi = azi;
		this.location = location;
		this.bid = bid;
		this.ptdist = ptdist;
		this.ptrange = ptrange;
		this.notify   = notify;
		this.notifydist = notifydist;
		this.imageurl = imageurl;
		this.extra = extra;
		this.modifytime = modifytime;
		this.image = null;
	}
	
	/**
	 * Decrypts, then parses. azi, bid, la and lo are required, while a missing or null ra or ty
	 * falls back to 0. A JSONException is logged and stops at the failing key, so fields assigned
	 * before it keep their new values.
	 */
	protected void setData1(String data1) {
		JSONObject jsonData1;
		try {
			jsonData1 = new JSONObject(FCodesUtils.aesDecrypt(data1));
			azi = jsonData1.getInt("azi");
			bid = jsonData1.getString("bid");
			location.latitude  = jsonData1.getDouble("la");
			location.longitude = jsonData1.getDouble("lo");
			
			if (!jsonData1.isNull("ra")) {
				location.radius = (float) jsonData1.getDouble("ra");
			} else {
				location.radius = 0;
			}
			if (!jsonData1.isNull("ty")) {
				location.type = jsonData1.getInt("ty");
			} else {
				location.type = 0;
			}
		} catch (JSONException e) {
			FCodesLog.e(TAG, e.toString());
		}
	}
	
	/**
	 * Packs the azimuth, beacon id and location under the same short keys that setData1 reads, and
	 * returns the encrypted string, or null if building the JSON fails.
	 */
	protected String getData1() {
		String data1 = null;
		JSONObject jsonData1 = new JSONObject();
		try {
			jsonData1.put("azi", azi);
			jsonData1.put("bid", bid);
			jsonData1.put("la", location.latitude);
			jsonData1.put("lo", location.longitude);
			jsonData1.put("ra", location.radius);
			jsonData1.put("ty", location.type);
			
			FCodesLog.i(TAG, "getData1 - <" + jsonData1.toString() + ">");
			data1 = FCodesUtils.aesEncrypt(jsonData1.toString());
		} catch (JSONException e) {
			FCodesLog.e(TAG, e.toString());
		}

		return data1;
	}
	
	/**
	 * Both keys are required; if ptdist parses but ptrange fails, only ptdist changes. Because
	 * ptrange sets the type, a successful call can also change what getType returns.
	 */
	protected void setData2(String data2) {
		JSONObject jsonData2;
		try {
			jsonData2 = new JSONObject(FCodesUtils.aesDecrypt(data2));
			ptdist = jsonData2.getInt("ptdist");
			ptrange = jsonData2.getInt("ptrange");
		} catch (JSONException e) {
			FCodesLog.e(TAG, e.toString());
		}
	}
	
	/**
	 * Counterpart of setData2; returns null when building the JSON fails.
	 */
	protected String getData2() {
		String data2 = null;
		JSONObject jsonData2 = new JSONObject();
		try {
			jsonData2.put("ptdist", ptdist);
			jsonData2.put("ptrange", ptrange);
			
			data2 = FCodesUtils.aesEncrypt(jsonData2.toString());
		} catch (JSONException e) {
			FCodesLog.e(TAG, e.toString());
		}

		return data2;
	}

	protected void setData3(String data3) {
		JSONObject jsonData3;
		try {
			jsonData3 = new JSONObject(FCodesUtils.aesDecrypt(data3));
			// Only 1 counts as true, matching the 1/0 encoding that getData3 writes.
			notify = jsonData3.getInt("notify") == 1 ? true : false ;
			notifydist = jsonData3.getInt("notifydist");
		} catch (JSONException e) {
			FCodesLog.e(TAG, e.toString());
		}
	}

	protected String getData3() {
		String data3 = null;
		JSONObject jsonData3 = new JSONObject();
		try {
			jsonData3.put("notify", (notify == true ? 1 : 0));
			jsonData3.put("notifydist", notifydist);
			
			data3 = FCodesUtils.aesEncrypt(jsonData3.toString());
		} catch (JSONException e) {
			FCodesLog.e(TAG, e.toString());
		}

		return data3;
	}
	
	/**
	 * Keys are case-sensitive. "Azimuth" returns a boxed Integer, "Location" returns the live
	 * object rather than a copy, and any other key returns null.
	 */
	public Object getData(String key) {
		if (key.equals("Location")) {
			return location;
		}
		else if (key.equals("Azimuth")) {
			return azi;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Returns true only for the two known keys. "Location" casts, so data of another type throws
	 * ClassCastException. "Azimuth" parses data1.toString(), so both Integer 90 and "90" set 90,
	 * while non-numeric text throws NumberFormatException.
	 */
	public boolean setData(String key, Object data1) {
		boolean ret = false;
		if (key.equals("Location")) {
			this.location = (FCodesLocation) data1;
			ret = true;
		}
		else if (key.equals("Azimuth")) {
			this.azi = Integer.parseInt(data1.toString());
			ret = true;
		}
		
		return ret;
	}
}

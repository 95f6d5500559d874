package com.zaldenia.wisdomfh.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One map image of a place. It is Parcelable because MPlace carries a list of them.
 */
public class MImage implements Parcelable {
	private String url="";

	public MImage() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(url);
	}

	public static final Parcelable.Creator<MImage> CREATOR = new Parcelable.Creator<MImage>() {

		@Override
		public MImage createFromParcel(Parcel in) {
			MImage image = new MImage();
			image.url = in.readString();
			return image;
		}

		@Override
		public MImage[] newArray(int size) {
			return new MImage[size];
		}
	};
}

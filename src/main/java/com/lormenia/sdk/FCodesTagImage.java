/*
 * Pairs a tag image Bitmap with its metadata string; the no-argument form starts with no bitmap
 * and empty metadata.
 */
package com.lormenia.sdk;

import android.graphics.Bitmap;

class FCodesTagImage {
	
	protected Bitmap tagImage;
	protected String tagImageMetadata;
	
	public Bitmap getBitmap() {
		return tagImage;
	}

	protected FCodesTagImage() {
		this.tagImage = null;
		this.tagImageMetadata = "";
	}
	
	protected FCodesTagImage(Bitmap tagImage, String tagImageMetadata) {
		this.tagImage = tagImage;
		this.tagImageMetadata = tagImageMetadata;
	}
}

package com.zaldenia.wisdomfh.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images for the map viewer.
 */
public class Util {

	/** Fetches and decodes an image; call it off the UI thread. */
	public static Bitmap getImage(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15 * 1000);
		try (InputStream in = conn.getInputStream()) {
			return BitmapFactory.decodeStream(in);
		} finally {
			conn.disconnect();
		}
	}

	/** Decodes an image file; null when it can't be read. */
	public static Bitmap GetLocalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}

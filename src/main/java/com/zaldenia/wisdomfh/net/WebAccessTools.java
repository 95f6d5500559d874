package com.zaldenia.wisdomfh.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Fetches a page with HTTP GET.
 */
public class WebAccessTools {

	private WebAccessTools() {
	}

	/**
	 * Returns the body as UTF-8 text, or null when the request fails or the status is not 2xx.
	 * Spaces and other characters that may not stand in a URL, Chinese keywords among them, are
	 * percent-encoded first.
	 */
	public static String getWebContent(String url) {
		HttpURLConnection conn = null;
		try {
			URL u = new URL(url);
			String ascii = new URI(u.getProtocol(), null, u.getHost(), u.getPort(),
					u.getPath(), u.getQuery(), null).toASCIIString();
			conn = (HttpURLConnection) new URL(ascii).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

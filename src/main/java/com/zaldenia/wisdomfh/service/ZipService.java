package com.zaldenia.wisdomfh.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks downloaded guide packages.
 */
public class ZipService extends Service {

	/**
	 * Unpacks the zip file src into the folder des, keeping the folders it holds. Entries that
	 * would land outside des are skipped.
	 */
	public static void unpackage(String src, String des) {
		try (ZipFile zip = new ZipFile(src)) {
			String base = new File(des).getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buf = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(des, entry.getName());
				if (!out.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry); FileOutputStream o = new FileOutputStream(out)) {
					int n;
					while ((n = in.read(buf)) != -1) {
						o.write(buf, 0, n);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for afinal's FinalHttp (afinal is not served): only the file download, on a worker
 * thread, with its callback told on the UI thread.
 */
public class FinalHttp {

	private final Handler ui = new Handler(Looper.getMainLooper());

	/** Downloads url to target; with isResume a partial file is continued by a Range request. */
	public void download(final String url, final String target, final boolean isResume,
			final AjaxCallBack<File> callBack) {
		new Thread() {
			@Override
			public void run() {
				final File file = new File(target);
				HttpURLConnection conn = null;
				try {
					long done = isResume && file.exists() ? file.length() : 0;
					conn = (HttpURLConnection) new URL(url).openConnection();
					if (done > 0) {
						conn.setRequestProperty("Range", "bytes=" + done + "-");
					}
					final int code = conn.getResponseCode();
					if (code / 100 != 2) {
						throw new IOException("HTTP " + code);
					}
					if (code != 206) {
						done = 0;
					}
					final long count = done + conn.getContentLength();
					byte[] buf = new byte[4096];
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, done > 0)) {
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							final long current = done;
							ui.post(() -> callBack.onLoading(count, current));
						}
					}
					ui.post(() -> callBack.onSuccess(file));
				} catch (final Exception e) {
					ui.post(() -> callBack.onFailure(e, 0, e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}.start();
	}
}

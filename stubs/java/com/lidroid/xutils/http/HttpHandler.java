package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for xUtils 2's download handle (xUtils 2 is not served): downloads a URL to a file on
 * a worker thread, resuming a partial file with a Range request when the server answers 206,
 * and tells its callback on the UI thread. cancel() stops it.
 */
public class HttpHandler<T> {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private final Handler ui = new Handler(Looper.getMainLooper());
	private final RequestCallBack<File> callBack;
	private volatile State state = State.WAITING;

	public HttpHandler(final String url, final String target, final boolean autoResume,
			RequestCallBack<File> callBack) {
		this.callBack = callBack;
		// The download starts on its own thread once the handle is built; xUtils 2 runs it on
		// HttpUtils' download pool.
		new Thread() {
			@Override
			public void run() {
				download(url, new File(target), autoResume);
			}
		}.start();
	}

	public State getState() {
		return state;
	}

	@SuppressWarnings("unchecked")
	public RequestCallBack<T> getRequestCallBack() {
		return (RequestCallBack<T>) callBack;
	}

	public void cancel() {
		state = State.CANCELLED;
	}

	private void post(final Runnable r) {
		ui.post(r);
	}

	private void download(String url, final File file, boolean autoResume) {
		state = State.STARTED;
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			long done = autoResume && file.exists() ? file.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			if (code != 206) {
				done = 0;
			}
			file.getParentFile().mkdirs();
			final long total = done + conn.getContentLength();
			byte[] buf = new byte[4096];
			try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file, done > 0)) {
				int n;
				while ((n = in.read(buf)) != -1) {
					if (state == State.CANCELLED) {
						post(new Runnable() {
							@Override
							public void run() {
								callBack.onCancelled();
							}
						});
						return;
					}
					out.write(buf, 0, n);
					done += n;
					final long current = done;
					state = State.LOADING;
					// Progress is posted after every chunk read, unlike xUtils 2, which limits
					// onLoading to the callback's rate.
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onLoading(total, current, false);
						}
					});
				}
			}
			state = State.SUCCESS;
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(new ResponseInfo<File>(file));
				}
			});
		} catch (final Exception e) {
			state = State.FAILURE;
			final HttpException error = e instanceof HttpException ? (HttpException) e
					: new HttpException(e.toString());
			post(new Runnable() {
				@Override
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

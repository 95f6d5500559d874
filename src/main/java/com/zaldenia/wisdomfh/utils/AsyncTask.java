package com.zaldenia.wisdomfh.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's own AsyncTask: doInBackground runs on a pool thread, so requests run side by side
 * and never wait behind a long task of the platform's serial AsyncTask queue; the result is
 * handed to onPostExecute on the UI thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

	private static final ExecutorService POOL = Executors.newCachedThreadPool();

	private volatile boolean cancelled;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/** onPostExecute is not called after this; the running work is not interrupted. */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		boolean was = cancelled;
		cancelled = true;
		return !was;
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		final Handler ui = new Handler(Looper.getMainLooper());
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final Result result = doInBackground(params);
				ui.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}
}

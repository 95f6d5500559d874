package com.zaldenia.wisdomfh.utils;

/**
 * The app's own AsyncTask: work in doInBackground on a worker thread, the result handed to
 * onPostExecute on the UI thread.
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}

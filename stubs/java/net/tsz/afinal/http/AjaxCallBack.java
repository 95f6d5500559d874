package net.tsz.afinal.http;

/**
 * Stand-in for afinal's request callback (afinal is not served): told on the UI thread as a
 * download loads and how it ends.
 */
public class AjaxCallBack<T> {

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}

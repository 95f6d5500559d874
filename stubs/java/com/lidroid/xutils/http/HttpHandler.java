package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's download handle (xUtils 2 is not served): the states a download
 * goes through.
 */
public class HttpHandler<T> {

	public enum State {
		WAITING, LOADING, FAILURE, CANCELLED
	}
}

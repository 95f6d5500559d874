package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HTTP error: why the request failed.
 */
public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}
}

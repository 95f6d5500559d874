package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HTTP error: the status code (0 when no answer came) and the reason.
 */
public class HttpException extends Exception {

	private final int exceptionCode;

	public HttpException(int exceptionCode, String message) {
		super(message);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}

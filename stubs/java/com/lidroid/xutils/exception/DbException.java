package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's database error (xUtils 2 is not served).
 */
public class DbException extends Exception {
}

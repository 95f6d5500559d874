package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer (the map SDK is a renderer that can't be had
 * here): the map stand-ins need no set-up, so it does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}

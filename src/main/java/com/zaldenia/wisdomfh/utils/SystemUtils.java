package com.zaldenia.wisdomfh.utils;

import android.content.Context;

/**
 * Screen sizes.
 */
public class SystemUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}

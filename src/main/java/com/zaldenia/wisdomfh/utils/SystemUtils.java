/*
 * Reads screen pixel sizes and density from the context's display metrics, and checks the platform
 * level against Jelly Bean.
 */
package com.zaldenia.wisdomfh.utils;

import android.content.Context;
import android.os.Build;

/**
 * Screen sizes and the platform version.
 */
public class SystemUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before the cast rounds to nearest: at density 1.5, 7 dip gives 10.5 + 0.5, so
		// 11.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}

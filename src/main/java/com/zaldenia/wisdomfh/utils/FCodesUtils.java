package com.zaldenia.wisdomfh.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Some utility methods not really minding very much
 * 
 */
public class FCodesUtils {

	/**
	 * Allowed characters for the random generated string
	 */
	private static final String ALLOWED_CHARACTERS = "0123456789qwertyuiopasdfghjklzxcvbnm";

	private static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Generate the random string out of allowed characters
	 * 
	 * @param sizeOfRandomString
	 *            i.e. length of the generated string
	 * @return string of random alphanumeric characters 0-9 a-z in the size of
	 *         sizeOfRandomString
	 */
	public static String randomString(int sizeOfRandomString) {
		// Each character is one of the 36 allowed characters. A size of zero or less returns an
		// empty string. The output comes from java.util.Random, so it is predictable.
		Random random = new Random();

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < sizeOfRandomString; ++i) {
			sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
		}

		return sb.toString();
	}

	/**
	 * Get the string representation of the specified {@link Date} formatted
	 * using {@link #DATETIME_FORMAT} format
	 * 
	 * @param datetime
	 *            date of representing the desired time
	 * @return string representation of the date
	 */
	public static String stringFromDatetime(Date datetime) {
		// The formatter uses the default locale and time zone. A new instance per call avoids
		// sharing SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATETIME_FORMAT);
		String datetimeString = dateFormat.format(datetime);

		return datetimeString;
	}

	/**
	 * Code which represents main activity
	 */
	public final static int ACTIVITY_REQCODE_MAIN = 1;

	/**
	 * Code which represents monitor tag activity
	 */
	public final static int ACTIVITY_REQCODE_MONITORTAG = 2;

	/**
	 * Code which represents display message activity
	 */
	public final static int ACTIVITY_REQCODE_DISPLAYMSG = 3;

	/**
	 * Code which represents settings activity
	 */
	public final static int ACTIVITY_REQCODE_SETTINGS = 4;

	//-------------------------------------------------------------------------
	// Menu Item Identifiers for the Main Frame Menu
	//
	/**
	 * Menu item to show/hide all attributes not having a value
	 */
	public static final int MENU_ITEM_HIDEEMPTY = 1;
	
	/**
	 * Menu item to show settings screen 
	 */
	public static final int MENU_ITEM_SETTINGS = 2;
	
	/**
	 * Set alpha for the specified view
	 * 
	 * @param v
	 *            the view on which the operation is executed
	 * @param alpha
	 *            the transparency from 0.0f to 1.0f, 0 means totally
	 *            transparent, 1 means totally visible
	 */
	public static void setAlphaForView(View v, float alpha) {
		// Configure the animation object
		AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		// A zero-length animation with fillAfter applies the alpha at once and keeps it. Without
		// fillAfter, the view returns to full opacity when the animation ends.
		animation.setDuration(0);
		animation.setFillAfter(true);

		// Set the specified view with the animation
		v.startAnimation(animation);
	}
}

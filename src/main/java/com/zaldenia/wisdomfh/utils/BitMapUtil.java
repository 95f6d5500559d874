package com.zaldenia.wisdomfh.utils;

/**
 * Formatting for the player.
 */
public class BitMapUtil {

	/** Milliseconds as "m:ss", e.g. 75000 gives "1:15". */
	public static String toTime(int time) {
		time /= 1000;
		return String.format("%d:%02d", time / 60, time % 60);
	}
}

package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's settings of the "my location" mark (old SDK spelling); the
 * stand-in map always draws the mark as a blue dot.
 */
public class MyLocationConfigeration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
	}
}

package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's settings of the "my location" mark (old SDK spelling).
 */
public class MyLocationConfigeration {

	public enum LocationMode {
		NORMAL
	}

	final LocationMode mode;
	final boolean enableDirection;
	final BitmapDescriptor marker;

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) {
		this.mode = mode;
		this.enableDirection = enableDirection;
		this.marker = marker;
	}
}

package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's coordinate (the map SDK is a renderer that can't be had here).
 */
public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}

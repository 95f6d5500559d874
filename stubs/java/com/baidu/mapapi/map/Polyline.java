package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's line on the map.
 */
public class Polyline extends Overlay {

	final List<LatLng> points;

	Polyline(List<LatLng> points) {
		this.points = points;
	}
}

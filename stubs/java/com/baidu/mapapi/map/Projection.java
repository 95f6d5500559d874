package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's projection: linear around the map's centre, with
 * 256 * 2^zoom pixels to 360 degrees, as on a web map near its centre.
 */
public class Projection {

	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.zoom) / 360;
	}

	public Point toScreenLocation(LatLng p) {
		double k = pixelsPerDegree();
		return new Point((int) Math.round(map.view.getWidth() / 2.0 + (p.longitude - map.centre.longitude) * k),
				(int) Math.round(map.view.getHeight() / 2.0 - (p.latitude - map.centre.latitude) * k));
	}

	public LatLng fromScreenLocation(Point p) {
		double k = pixelsPerDegree();
		return new LatLng(map.centre.latitude - (p.y - map.view.getHeight() / 2.0) / k,
				map.centre.longitude + (p.x - map.view.getWidth() / 2.0) / k);
	}
}

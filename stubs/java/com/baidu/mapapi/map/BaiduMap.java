package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map (a renderer): it keeps the centre, the zoom and the
 * markers, which its MapView shows as child views.
 */
public class BaiduMap {

	final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng centre = new LatLng(0, 0);
	float zoom = 12;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			centre = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		view.requestLayout();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		markers.add(marker);
		view.addMarker(marker);
		return marker;
	}

	public Projection getProjection() {
		return new Projection(this);
	}
}

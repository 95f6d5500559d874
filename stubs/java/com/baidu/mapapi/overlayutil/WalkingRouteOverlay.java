package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's walking route overlay: the route's line, with the start and
 * terminal markers a subclass gives.
 */
public class WalkingRouteOverlay extends OverlayManager {

	private WalkingRouteLine route;

	public WalkingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(WalkingRouteLine route) {
		this.route = route;
	}

	/**
	 * Null, as both marker methods return, drops that marker in this stub; the Baidu SDK's overlay
	 * draws its own default icon instead.
	 */
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	@Override
	protected List<LatLng> getPoints() {
		return route.getPoints();
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		List<LatLng> points = route.getPoints();
		options.add(new PolylineOptions().points(points));
		if (getStartMarker() != null) {
			options.add(new MarkerOptions().position(points.get(0)).icon(getStartMarker()));
		}
		if (getTerminalMarker() != null) {
			options.add(new MarkerOptions().position(points.get(points.size() - 1)).icon(getTerminalMarker()));
		}
		return options;
	}
}

package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's overlay helper: puts a group of overlays on the map, takes
 * them off again, and centres the map on their points.
 */
public abstract class OverlayManager {

	protected final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	protected OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/** The overlays to draw. */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** The points the group spans. */
	protected abstract List<LatLng> getPoints();

	public void addToMap() {
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions()) {
			overlays.add(baiduMap.addOverlay(options));
		}
	}

	public void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	public void zoomToSpan() {
		List<LatLng> points = getPoints();
		double lat = 0, lng = 0;
		for (LatLng p : points) {
			lat += p.latitude / points.size();
			lng += p.longitude / points.size();
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
	}
}

/*
 * Keeps centre, zoom, markers, lines, info window and location fix, handing markers and the info
 * window to its MapView.
 */
package com.baidu.mapapi.map;

import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map (a renderer): it keeps the centre, the zoom, the markers,
 * the lines, the info window and the "my location" fix, which its MapView shows, and tells the
 * listeners of taps on the map and on markers.
 */
public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final MapView view;
	final List<Marker> markers = new ArrayList<Marker>();
	LatLng centre = new LatLng(0, 0);
	float zoom = 12;
	OnMapClickListener mapClickListener;
	OnMarkerClickListener markerClickListener;
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationData myLocation;
	final List<Polyline> lines = new ArrayList<Polyline>();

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
		view.invalidate();
	}

	/**
	 * Jumps at once in this stub, unlike the Baidu SDK, which animates the change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay;
		if (options instanceof PolylineOptions) {
			Polyline line = new Polyline(((PolylineOptions) options).points);
			lines.add(line);
			overlay = line;
		} else {
			Marker marker = new Marker((MarkerOptions) options);
			markers.add(marker);
			view.addMarker(marker);
			overlay = marker;
		}
		overlay.map = this;
		view.invalidate();
		return overlay;
	}

	void remove(Overlay overlay) {
		if (markers.remove(overlay)) {
			view.removeView(((Marker) overlay).view);
		}
		lines.remove(overlay);
		view.invalidate();
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		view.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	/**
	 * Ignored in this stub, unlike the Baidu SDK, where it sets how the location is drawn.
	 */
	public void setMyLocationConfigeration(MyLocationConfigeration configeration) {
	}

	public void setMyLocationData(MyLocationData data) {
		myLocation = data;
		view.invalidate();
	}
}

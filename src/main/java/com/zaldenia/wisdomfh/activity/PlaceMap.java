/*
 * Shows places as markers on a map view that makes up the whole screen. onCreate zooms to level
 * 18, then marks each place in the "placeList" extra, taking latitude from getWd and longitude
 * from getJd. Subclasses may call mark after super.onCreate. The lifecycle methods pass pause,
 * resume and destroy on to the map view.
 */
package com.zaldenia.wisdomfh.activity;

import android.os.Bundle;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.MPlace;

import java.util.ArrayList;

/**
 * The best touring route: the places handed in as "placeList" as markers on the map, centred on
 * the first.
 */
public class PlaceMap extends BaseActivity {

	private MapView mMapView;
	/**
	 * Count of markers added so far, which is also the z-index of the next one, so later markers
	 * draw above earlier ones.
	 */
	private int mMarkers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMapView = new MapView(this);
		setContentView(mMapView);
		mMapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		ArrayList<MPlace> places = getIntent().getParcelableArrayListExtra("placeList");
		// A missing list leaves the map empty at its zoom.
		for (int i = 0; places != null && i < places.size(); i++) {
			mark(new LatLng(places.get(i).getWd(), places.get(i).getJd()));
		}
	}

	/** Adds a marker; the first one is put in the middle. */
	protected void mark(LatLng point) {
		// Only the first marker moves the map; later ones leave the view where it is.
		if (mMarkers == 0) {
			mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		}
		mMapView.getMap().addOverlay(new MarkerOptions().position(point)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.sendtocar_balloon)).zIndex(mMarkers++));
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}

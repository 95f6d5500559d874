package com.zaldenia.wisdomfh.activity;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

/**
 * A shop on the map: a marker at "y" (latitude), "x" (longitude), in the middle.
 */
public class MapActivity extends PlaceMap {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mark(new LatLng(getIntent().getDoubleExtra("y", 0), getIntent().getDoubleExtra("x", 0)));
	}
}

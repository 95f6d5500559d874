package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's drawn overlay, which can be taken off its map.
 */
public class Overlay {

	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.remove(this);
		}
	}
}

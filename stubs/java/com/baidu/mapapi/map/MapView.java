package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Stand-in for the Baidu map SDK's map view (a renderer that can't be had here): a plain
 * surface on which each marker is a small image at its projected place.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(232, 228, 216));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	void addMarker(Marker marker) {
		ImageView image = new ImageView(getContext());
		image.setImageResource(marker.options.icon.resId);
		marker.view = image;
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Marker m : map.markers) {
			View v = m.view;
			Point p = map.getProjection().toScreenLocation(m.getPosition());
			v.layout(p.x - v.getMeasuredWidth() / 2, p.y - v.getMeasuredHeight(),
					p.x + v.getMeasuredWidth() / 2, p.y);
		}
	}
}

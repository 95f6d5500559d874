package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map view (a renderer that can't be had here): a plain
 * surface on which each marker is a small clickable image at its projected place, the info
 * window stands above its point, a line is drawn and "my location" is a blue dot. A tap elsewhere
 * is a tap on the map.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(232, 228, 216));
		setWillNotDraw(false);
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

	void addMarker(final Marker marker) {
		ImageView image = new ImageView(getContext());
		image.setImageResource(marker.options.icon.resId);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (map.markerClickListener != null) {
					map.markerClickListener.onMarkerClick(marker);
				}
			}
		});
		marker.view = image;
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Marker m : map.markers) {
			place(m.view, m.getPosition());
		}
		if (map.infoWindow != null) {
			place(map.infoWindow.view, map.infoWindow.position);
		}
	}

	/** Stands the view on the point, centred above it. */
	private void place(View v, LatLng position) {
		Point p = map.getProjection().toScreenLocation(position);
		v.layout(p.x - v.getMeasuredWidth() / 2, p.y - v.getMeasuredHeight(),
				p.x + v.getMeasuredWidth() / 2, p.y);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		paint.setStrokeWidth(6);
		paint.setColor(Color.rgb(30, 120, 190));
		for (Polyline line : map.lines) {
			for (int i = 1; i < line.points.size(); i++) {
				Point a = projection.toScreenLocation(line.points.get(i - 1));
				Point b = projection.toScreenLocation(line.points.get(i));
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
		if (map.myLocationEnabled && map.myLocation != null) {
			Point p = projection.toScreenLocation(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
			canvas.drawCircle(p.x, p.y, 12, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && map.mapClickListener != null) {
			map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(
					new Point((int) event.getX(), (int) event.getY())));
		}
		return true;
	}
}

package com.zaldenia.wisdomfh.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that two fingers zoom in and out around the point between them (with the MATRIX
 * scale type), from its own size up to four times.
 */
public class ZoomImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private float scale = 1f;

	private final ScaleGestureDetector detector;

	public ZoomImageView(Context context) {
		super(context);
		detector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						float factor = Math.max(1f, Math.min(4f, scale * d.getScaleFactor())) / scale;
						scale *= factor;
						matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}
}

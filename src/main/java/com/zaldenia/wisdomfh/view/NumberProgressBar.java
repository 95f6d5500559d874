/*
 * Draws the done share of progress over max as a blue line, the percentage right after it, and the
 * rest as a gray line; each setter stores its value and redraws.
 */
package com.zaldenia.wisdomfh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress bar with its percentage written at the end of the done part.
 */
public class NumberProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 100;
	private int progress;

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A max of 0 or less shows 0% and no fill rather than dividing by zero; integer division
		// floors, so 2 of 3 shows 66%.
		String text = (max > 0 ? progress * 100 / max : 0) + "%";
		float textWidth = paint.measureText(text), h = getHeight() / 2f;
		// The label's width is held back so at 100% the text ends at the right edge.
		float reached = (getWidth() - textWidth) * (max > 0 ? progress / (float) max : 0);
		paint.setStrokeWidth(h / 2);
		paint.setColor(Color.rgb(30, 120, 190));
		canvas.drawLine(0, h, reached, h, paint);
		canvas.drawText(text, reached, h - (paint.descent() + paint.ascent()) / 2, paint);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(reached + textWidth, h, getWidth(), h, paint);
	}
}

/*
 * Keeps just one child, the adapter view at mPosition, which setSelection tears down and rebuilds
 * each time; flings, the auto-flow runnable and adapter changes all move through it. The runnable
 * runs on a main-looper handler and reposts itself every mTimeSpan until onDetachedFromWindow
 * removes it.
 */
package com.zaldenia.wisdomfh.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows one view of its adapter at a time, filling itself. A fling moves to the next or previous
 * one, and the auto-flow timer moves on by one every time span. The flow indicator is told of
 * each switch; the side buffer is the number of distinct images an endless adapter repeats.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mPosition;
	private int mSideBuffer = 1;
	private long mTimeSpan = 3000;
	private FlowIndicator mIndicator;
	private View mCurrent;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			// Past the last item setSelection clamps to count - 1, so a finite adapter rests on
			// its last view while the runnable keeps reposting.
			setSelection(mPosition + 1);
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Reselecting the same position rebuilds the child from the new data, and reclamps it
			// if the count shrank.
			setSelection(mPosition);
		}
	};

	private final GestureDetector mGestures;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets the detector see the rest of the gesture; without
				// it onFling is not reported.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// A leftward fling has negative x velocity and goes to the next view; any other,
				// including vx 0, goes back one.
				setSelection(mPosition + (vx < 0 ? 1 : -1));
				return true;
			}
		});
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		setSelection(mPosition);
	}

	@Override
	public View getSelectedView() {
		return mCurrent;
	}

	@Override
	public void setSelection(int position) {
		removeAllViewsInLayout();
		mCurrent = null;
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count > 0) {
			// Clamp example: with 5 items, 7 becomes 4 and -1 becomes 0; a fresh view is asked for
			// each time since no convertView is passed.
			mPosition = Math.max(0, Math.min(count - 1, position));
			mCurrent = mAdapter.getView(mPosition, null, this);
			addViewInLayout(mCurrent, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT), true);
			if (mIndicator != null) {
				mIndicator.onSwitched(mCurrent, mPosition);
			}
		}
		requestLayout();
		invalidate();
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getmSideBuffer() {
		return mSideBuffer;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator is handed this flow before the first switch so it can read the side buffer
		// when it draws.
		indicator.setViewFlow(this);
		if (mCurrent != null) {
			indicator.onSwitched(mCurrent, mPosition);
		}
	}

	public void startAutoFlowTimer() {
		// Removing first keeps only one tick pending if the timer is started again.
		mHandler.removeCallbacks(mAutoFlow);
		mHandler.postDelayed(mAutoFlow, mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mAutoFlow);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mCurrent != null) {
			mCurrent.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mCurrent != null) {
			mCurrent.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		mGestures.onTouchEvent(ev);
		// Every touch is fed to the detector but none is intercepted, so children still get taps
		// while flings over them still switch views.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestures.onTouchEvent(event);
	}
}

/*
 * A ViewPager whose paging can be switched off, and which leaves touches alone inside registered
 * child views. Ids added with addFilter are looked up in the focused page, and a touch inside any
 * of them is not intercepted, so that child gets the drag. With scrolling disabled, neither
 * intercept nor touch handling reaches the pager, and setCurrentItem jumps without animation.
 */
package com.zaldenia.wisdomfh.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ScrollPager extends ViewPager {
	public static final String LOG_TAG = "ScrollPager";

	private ArrayList<Integer> mFilterList;
	private boolean mScrollEnabled;

	public ScrollPager(Context context) {
		super(context);
		init();
	}

	public ScrollPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		this.mFilterList = new ArrayList<Integer>();
		this.mScrollEnabled = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only the focused page is searched; if no child has focus, the filters are skipped.
		View view = getFocusedChild();
		if (view != null) {
			View childView;
			Rect rect;
			int viewId;
			for (int i = 0, c = mFilterList.size(); i < c; ++i) {
				viewId = mFilterList.get(i);
				childView = view.findViewById(viewId);
				if (childView != null) {
					rect = new Rect();
					childView.getGlobalVisibleRect(rect);
					// The touch's raw x/y is tested against the child's global visible rectangle.
					if (rect.contains((int)ev.getRawX(), (int)ev.getRawY())) {
						return false;
					}
				}
			}
		}
		return mScrollEnabled ? super.onInterceptTouchEvent(ev) : false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return mScrollEnabled ? super.onTouchEvent(ev) : false;
	}
	
	public void addFilter(int viewId) {
		this.mFilterList.add(viewId);
	}
	
	public void removeFilter(int viewId) {
		// The cast makes this List.remove(Object), removing the id value rather than the element
		// at that index. Only the first of any duplicate ids is removed.
		this.mFilterList.remove((Integer)viewId);
	}

	public void setScrollEnabled(boolean enabled) {
		this.mScrollEnabled = enabled;
	}
	
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		if (!mScrollEnabled) {
			super.setCurrentItem(item, false);
		} else {
			super.setCurrentItem(item, smoothScroll);
		}
	}
}

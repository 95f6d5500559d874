package com.zaldenia.wisdomfh.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home pager: its pages change only through the tabs, not by swiping.
 */
public class CustomViewPager extends ScrollPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScrollEnabled(false);
	}
}

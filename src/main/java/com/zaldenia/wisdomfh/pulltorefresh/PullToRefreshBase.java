package com.zaldenia.wisdomfh.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that wraps a refreshable view (a grid, a list). No screen registers a refresh listener,
 * so pulling does nothing, and no screen enables it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener2<V extends View> {

		void onRefresh(PullToRefreshBase<V> refreshView);

		void onLoadMore(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public void setPullToRefreshEnabled(boolean enabled) {
	}
}

/*
 * Supplies a two-column GridView as the refreshable view and forwards the adapter and the click
 * listener to it.
 */
package com.zaldenia.wisdomfh.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A two-column grid in a PullToRefreshBase.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Called from PullToRefreshBase's constructor before this class's constructor body runs, so it
	 * must not use fields of this class; attrs are not applied to the grid.
	 */
	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView grid = new GridView(context);
		grid.setNumColumns(2);
		return grid;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}
}

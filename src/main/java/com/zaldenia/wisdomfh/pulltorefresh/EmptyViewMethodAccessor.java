package com.zaldenia.wisdomfh.pulltorefresh;

import android.view.View;

/**
 * 获取空视图的访问方法的接口，能够调用直接约定保护方法setEmptyViewInternal ( V ),并调用setEmptyView (查看)
 * <p/>
 * 设置ListView和GridView空视图的
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Calls the underlying View's setEmptyView method. In the case of
	 * PullToRefreshListView, the call should be delegated to the Wrapped
	 * ListView.
	 * 
	 * @param emptyView
	 *            - Empty View to be used
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Calls the underlying View's setEmptyView method. In the case of
	 * PullToRefreshListView, this should call the direct implementation of
	 * setEmptyView, and not delegate to the Wrapped ListView.
	 * 
	 * @param emptyView
	 *            - Empty View to be used
	 */
	public void setEmptyViewInternal(View emptyView);

}

/*
 * The header is a TextView whose height mirrors mPull, grown by half of each downward drag from
 * the top and judged on release against mThreshold (60 dp); mRefreshing and mLoading hold off a
 * second refresh or load until stopRefresh or stopLoadMore clears them. Load-more needs
 * setPullLoadEnable(true), which also shows the footer.
 */
package com.zaldenia.wisdomfh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that is refreshed by pulling it down from its top, and extended by pulling it up at
 * its end or tapping its footer. The listener is told; the owner ends each with stopRefresh or
 * stopLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView mHeader;
	private final TextView mFooter;
	private final int mThreshold;
	private IXListViewListener mListener;
	private boolean mPullRefresh = true;
	private boolean mPullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private String mRefreshTime = "";
	private float mLastY = -1;
	private int mPull;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// At density 2 the threshold is 120 px, and the footer gets a quarter of it, 30 px, above
		// and below.
		mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		setHeaderHeight(0);
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mThreshold / 4, 0, mThreshold / 4);
		mFooter.setText("查看更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooter.setVisibility(GONE);
		addFooterView(mFooter, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("查看更多");
	}

	private void setHeaderHeight(int height) {
		mPull = height;
		// The list's own params are kept: they mark the header as one it must not recycle.
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		if (lp == null) {
			lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		}
		// A zero height still lays the header out 1 px tall, while mPull records 0.
		lp.height = Math.max(height, 1);
		mHeader.setLayoutParams(lp);
		// Because + binds tighter than ?:, the last-update line joins only the pull-down text, not
		// the refreshing or release texts.
		mHeader.setText(mRefreshing ? "正在刷新…" : height > mThreshold ? "松开刷新" : "下拉刷新"
				+ (mRefreshTime.isEmpty() ? "" : "\n最后更新：" + mRefreshTime));
	}

	private void startLoadMore() {
		if (mPullLoad && !mLoading && mListener != null) {
			mLoading = true;
			mFooter.setText("正在加载…");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// With pull-refresh on, no refresh running and the first row showing, a downward move,
			// or any move while the header is open, is taken here and not scrolled: half the
			// travel is added, so a 100 px drag opens 50 px, and pushing back up shrinks it to no
			// less than 0.
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (dy > 0 || mPull > 0)) {
				setHeaderHeight((int) Math.max(0, mPull + dy / 2));
				return true;
			}
			if (dy < 0 && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the drag: an open header past the
			// threshold starts a refresh pinned at threshold height; otherwise, unless a refresh
			// runs, the header shuts.
			if (mPull > mThreshold && mListener != null) {
				mRefreshing = true;
				setHeaderHeight(mThreshold);
				mListener.onRefresh();
			} else if (!mRefreshing) {
				setHeaderHeight(0);
			}
			mLastY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}
}

package com.zaldenia.wisdomfh.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays the cells of another adapter out in rows of numColumns, so that a list can show a grid
 * under its header. A tap on a cell reports the row and the cell's position in that adapter.
 */
public class GridAdapter<T> extends BaseAdapter {

	public interface OnGridItemClickListener {
		void onItemClick(int position, int realPosition);
	}

	private final Context mContext;
	private final ListAdapter mAdapter;
	private int mNumColumns = 1;
	private OnGridItemClickListener mListener;

	public GridAdapter(Context context, ListAdapter adapter) {
		mContext = context;
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
	}

	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnGridItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return (mAdapter.getCount() + mNumColumns - 1) / mNumColumns;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(mContext);
		for (int c = 0; c < mNumColumns; c++) {
			final int real = position * mNumColumns + c;
			if (real >= mAdapter.getCount()) {
				break;
			}
			View cell = mAdapter.getView(real, null, row);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onItemClick(position, real);
					}
				}
			});
			// A cell keeps the size its adapter gave it; one without shares the row.
			LinearLayout.LayoutParams lp = cell.getLayoutParams() == null
					? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
					: new LinearLayout.LayoutParams(cell.getLayoutParams().width, cell.getLayoutParams().height);
			row.addView(cell, lp);
		}
		return row;
	}
}

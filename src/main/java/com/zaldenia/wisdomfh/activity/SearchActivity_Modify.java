/*
 * Runs the same search-and-list flow as SearchActivity, but here the query field and search button
 * sit inside the custom action bar view. They are looked up by hand rather than injected.
 * setActionBarLayout assigns txtSearch and mTxtSearch and attaches their listeners, and onCreate
 * calls it before the result list is wired up. Replies are matched to the latest request through
 * mTag, copied into spots, and shown by an adapter that reads that field. Tapping a row opens
 * PlaceDetailMap with the chosen place. Blank text in the field empties the list, and this class
 * toggles no clear button.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.net.NetHelper;

import java.util.ArrayList;

public class SearchActivity_Modify extends InitImageLoaderActivity implements TextView.OnEditorActionListener, TextWatcher,
		View.OnClickListener, NetHelper.OnResponseListener, AdapterView.OnItemClickListener {
	private Context mAppContext;
	private Object mTag;
	private TextView mTxtSearch;
	DisplayImageOptions mOption;
	/**
	 * Assigned in setActionBarLayout from the inflated action bar view, so it is set only when the
	 * activity has an action bar.
	 */
	AutoCompleteTextView txtSearch;
	ListView lvSearch;
	private ArrayList<MPlace> spots = new ArrayList<MPlace>();
	private SearchModifyAdapter sAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_modify);
		mOption = initImgLoadRound(0, R.drawable.test2);
		mAppContext = getApplicationContext();
		setActionBarLayout(R.layout.actionbar_search_modify_activity_layout);
		// Looked up directly because this class uses no view injection for its own fields.
		lvSearch = (ListView) findViewById(R.id.list_search_modify);
		sAdapter = new SearchModifyAdapter(mAppContext);
		lvSearch.setAdapter(sAdapter);
		lvSearch.setOnItemClickListener(this);
	}

	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			v.findViewById(R.id.btnBack).setOnClickListener(this);
			// Both views belong to the inflated action bar view, not to the content layout, so
			// they are found on v.
			mTxtSearch = (TextView) v.findViewById(R.id.search_modify);
			txtSearch = (AutoCompleteTextView) v.findViewById(R.id.search_txt_modify);
			mTxtSearch.setOnClickListener(this);
			txtSearch.setOnEditorActionListener(this);
			txtSearch.addTextChangedListener(this);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.FILL_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_modify:
			// Sends the trimmed query with no emptiness check.
			mTag = NetHelper.requestGetSearch(txtSearch.getText().toString().trim(), this);
			hideIME();
			break;
		case R.id.btnBack:
			hideIME();
			this.finish();
			break;
		case R.id.btnBackSpace_modify:
			txtSearch.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// Replies whose tag differs from the latest request, and null bodies, are ignored and
		// leave mTag unchanged.
		if (mTag != tag || response == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		ArrayList<MPlace> list = (ArrayList<MPlace>) response;
		if (null != list) {
			// Refilled in place so the adapter, which reads spots, shows the new rows.
			spots.clear();
			spots.addAll(list);
			sAdapter.notifyDataSetChanged();
		}
		mTag = null;
	}

	@SuppressWarnings("static-access")
	@Override
	public boolean onEditorAction(TextView view, int actId, KeyEvent event) {

		switch (actId) {
		case EditorInfo.IME_ACTION_SEARCH:
			// This tests the raw text, not the trimmed text. A field of spaces therefore passes
			// and sends an empty trimmed query.
			if (!txtSearch.getText().toString().equals("")) {
				hideIME();
				mTag = NetHelper.requestGetSearch(txtSearch.getText().toString().trim(), this);

			} else {
				return false;
			}
			break;
		default:
			return false;
		}
		return true;
	}

	@Override
	public void afterTextChanged(Editable s) {

		// Clears the results once the trimmed text is blank; unlike SearchActivity, there is no
		// button visibility to update.
		if (txtSearch.getText().toString().trim().equalsIgnoreCase("")) {
			resetAdapter();
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (txtSearch.getText().toString().trim().equalsIgnoreCase("")) {
			resetAdapter();
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (txtSearch.getText().toString().trim().equalsIgnoreCase("")) {
			resetAdapter();
		}

	}

	public void resetAdapter() {
		// Swaps in a new empty list; the adapter reads the field, so its count becomes 0.
		spots = new ArrayList<MPlace>();
		sAdapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏键盘
	 */
	public void hideIME() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, PlaceDetailMap.class);
		// The row position indexes spots, and the chosen place is passed on as the "place" extra.
		intent.putExtra("place", spots.get(arg2));
		startActivity(intent);
	}

	/**
	 * Reads the activity's spots field on every call instead of keeping its own copy.
	 */
	private class SearchModifyAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		public SearchModifyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return (null == spots) ? 0 : spots.size();
		}

		@Override
		public Object getItem(int arg0) {
			spots.get(arg0);
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int i, View view, ViewGroup p) {
			MPlace spot = spots.get(i);
			if (null == view) {
				view = mInflater.inflate(R.layout.scenery_list_item, null);
				SpotViewHolder holder = new SpotViewHolder(spot);
				ViewUtils.inject(holder, view);
				view.setTag(holder);
				holder.refresh();
			} else {
				SpotViewHolder holder = (SpotViewHolder) view.getTag();
				holder.update(spot);
			}
			return view;
		}

	}

	private class SpotViewHolder {
		@ViewInject(R.id.tv_title)
		TextView name;

		@ViewInject(R.id.tv_description)
		TextView detail;

		@ViewInject(R.id.iv_icon)
		ImageView img;

		private MPlace spot;

		public SpotViewHolder(MPlace spot) {
			super();
			this.spot = spot;

		}

		public void update(MPlace spot) {
			this.spot = spot;
			refresh();
		}

		private void refresh() {
			name.setText(spot.getName());
			detail.setText(spot.getContent());
			mImageLoader.displayImage(spot.getImgUrl(), img, mOption, mAnimateFirstListener);

		}
	}

}

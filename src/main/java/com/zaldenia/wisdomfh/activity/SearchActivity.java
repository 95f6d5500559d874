/*
 * Lets the user search for places and lists the results; tapping a row opens PlaceDetailMap for
 * that place. A search starts from the keyboard's search action or from the search icon, and it
 * sends the trimmed text through NetHelper. The tag that NetHelper returns is kept in mTag.
 * OnResponse accepts only the reply whose tag matches, copies it into spots and refreshes the
 * list. The three TextWatcher callbacks empty the list and hide the clear button whenever the
 * trimmed text is blank. The adapter and its row holders read the outer spots field directly, so
 * whatever that field holds is what the next getView shows.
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
import android.widget.ImageButton;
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

public class SearchActivity extends InitImageLoaderActivity implements TextView.OnEditorActionListener, TextWatcher, View.OnClickListener,
		NetHelper.OnResponseListener, AdapterView.OnItemClickListener {
	private Context mAppContext;
	/**
	 * Tag of the latest search request. Each new search overwrites it, so a reply to an earlier
	 * search carries a different tag and is dropped. Example: searching "a" and then "ab" leaves
	 * only the second tag here, so the reply for "a" is ignored.
	 */
	private Object mTag;
	private ImageView mTxtSearch;
	@ViewInject(R.id.btnBackSpace)
	ImageButton btnBackSpace;
	DisplayImageOptions mOption;
	@ViewInject(R.id.search_txt)
	AutoCompleteTextView txtSearch;
	@ViewInject(R.id.list_search)
	ListView lvSearch;
	/**
	 * Backing data for both the adapter and item clicks; ListView positions index straight into
	 * this list.
	 */
	private ArrayList<MPlace> spots = new ArrayList<MPlace>();
	private SearchAdapter sAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);
		// Built once and reused by every row's image load in SpotViewHolder.refresh.
		mOption = initImgLoadRound(0, R.drawable.test2);
		mAppContext = getApplicationContext();
		setActionBarLayout(R.layout.actionbar_custom_activity_layout);

		// The adapter only uses the context to get an inflater, so the application context is
		// enough.
		sAdapter = new SearchAdapter(mAppContext);
		lvSearch.setAdapter(sAdapter);
		lvSearch.setOnItemClickListener(this);
		mTxtSearch = (ImageView) this.findViewById(R.id.txt_search);
		mTxtSearch.setOnClickListener(this);

		txtSearch.setOnEditorActionListener(this);
		txtSearch.addTextChangedListener(this);

		btnBackSpace.setOnClickListener(this);

	}

	/**
	 * Replaces the action bar with a custom view. Its back button routes to onClick, its search
	 * slot and first title are hidden, and a fixed text goes into the second title. Nothing
	 * happens if the activity has no action bar.
	 */
	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);

			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflator.inflate(layoutId, null);

			v.findViewById(R.id.btnBack).setOnClickListener(this);
			// INVISIBLE keeps the slot's space in the layout, while GONE on the title removes its
			// space entirely.
			v.findViewById(R.id.search).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.title).setVisibility(View.GONE);
			((TextView) v.findViewById(R.id.title2)).setText("搜索");

			// FILL_PARENT in both directions makes the custom view span the whole action bar.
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
		// The search icon, the action bar back button and the clear button share this listener and
		// are told apart by view id.
		switch (v.getId()) {
		case R.id.txt_search:
			// Sends the trimmed text without the emptiness check that the keyboard path does.
			mTag = NetHelper.requestGetSearch(txtSearch.getText().toString().trim(), this);
			hideIME();
			break;
		case R.id.btnBack:
			hideIME();
			this.finish();
			break;
		case R.id.btnBackSpace:
			// Setting empty text fires the TextWatcher callbacks, which empty the list and hide
			// this button.
			txtSearch.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// Replies for other requests and null bodies return early; in that case mTag keeps its
		// value.
		if (mTag != tag || response == null) {
			return;
		}
		// The cast checks only that the object is an ArrayList; element types are checked later,
		// when rows read them as MPlace.
		@SuppressWarnings("unchecked")
		ArrayList<MPlace> list = (ArrayList<MPlace>) response;
		if (null != list) {
			// The contents are replaced in place, so the adapter, which reads spots, sees the new
			// rows on notify.
			spots.clear();
			spots.addAll(list);
			sAdapter.notifyDataSetChanged();
		}
		// Cleared after use, so a second reply carrying the same tag is ignored.
		mTag = null;
	}

	@Override
	public boolean onEditorAction(TextView view, int actId, KeyEvent event) {
		// ime_action_search

		switch (actId) {
		case EditorInfo.IME_ACTION_SEARCH:
			if (!txtSearch.getText().toString().trim().equals("")) {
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

		// The text is trimmed first, so a field of only spaces counts as empty, clears the results
		// and hides the clear button.
		if (txtSearch.getText().toString().trim().equalsIgnoreCase("")) {
			resetAdapter();
			btnBackSpace.setVisibility(View.INVISIBLE);
		} else {
			btnBackSpace.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// In beforeTextChanged the field still holds the text from before the edit, so
		// onTextChanged and afterTextChanged settle the final state.
		if (txtSearch.getText().toString().trim().equalsIgnoreCase("")) {
			resetAdapter();
			btnBackSpace.setVisibility(View.INVISIBLE);
		} else {
			btnBackSpace.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (txtSearch.getText().toString().trim().equalsIgnoreCase("")) {
			resetAdapter();
			btnBackSpace.setVisibility(View.INVISIBLE);
		} else {
			btnBackSpace.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Points spots at a new empty list instead of clearing the old one. Because the adapter reads
	 * the field, its count drops to 0, and a later OnResponse fills this new list.
	 */
	public void resetAdapter() {
		spots = new ArrayList<MPlace>();
		sAdapter.notifyDataSetChanged();
	}

	/**
	 * 隐藏键盘
	 */
	public void hideIME() {
		// Uses the search field's window token to hide the keyboard; flag 0 adds no extra
		// conditions.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtSearch.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(this, PlaceDetailMap.class);
		intent.putExtra("place", spots.get(arg2));
		startActivity(intent);
	}

	/**
	 * Holds no copy of the data; count and rows come from the activity's spots field at call time.
	 */
	private class SearchAdapter extends BaseAdapter {
		private final Context mContext;
		private final LayoutInflater mInflater;

		public SearchAdapter(Context context) {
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
			// A row's id is simply its position.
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

	/**
	 * Caches the row's title, description and icon views, filled in by ViewUtils.inject, along
	 * with the place currently shown.
	 */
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
			// The image loader and first-display listener come from the base activity; mOption is
			// the activity's shared display options.
			mImageLoader.displayImage(spot.getImgUrl(), img, mOption, mAnimateFirstListener);

		}
	}

}

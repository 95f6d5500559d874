/*
 * Shows one place: a header with its image, up to three theme labels and a colored description,
 * above a two-column grid of its child places. newInstance stores the place and the child list in
 * the arguments bundle, and onCreateView reads them back. The fragment therefore needs its
 * arguments set as newInstance sets them. Tapping the header image opens PlaceDetail with the
 * place, and tapping a grid cell opens PlaceDetailMap with that child.
 */
package com.zaldenia.wisdomfh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.activity.PlaceDetail;
import com.zaldenia.wisdomfh.activity.PlaceDetailMap;
import com.zaldenia.wisdomfh.adapter.GridAdapter;
import com.zaldenia.wisdomfh.adapter.HotPlaceAdapter;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.pulltorefresh.PullToRefreshBase;
import com.zaldenia.wisdomfh.utils.SystemUtils;
import com.zaldenia.wisdomfh.widget.XListView;

import java.util.ArrayList;

public class PlaceItemFragment extends InitImageLoaderFragment implements
		PullToRefreshBase.OnRefreshListener2<GridView>,
		AdapterView.OnItemClickListener, View.OnClickListener {
	HotPlaceAdapter mAdapter;
	DisplayImageOptions mOptions;
	XListView mGridView;
	GridAdapter mGridAdapter;
	/**
	 * Child places shown in the grid; after onCreateView this is never null, because a missing
	 * list is replaced by an empty one.
	 */
	private ArrayList<MPlace> mPlaceChild;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageLoadingListener mAnimateFirstListener = new InitImageLoaderFragment.AnimateFirstDisplayListener();

	private MPlace mPlace;
	
	ImageView mPlaceImg;
	TextView mTxtPlaceDescript, mTxtTheme1, mTxtTheme2, mTxtTheme3;
	/**
	 * Header description text; initView colors a fixed character range of it, so changing its
	 * length or wording also requires changing those offsets.
	 */
	String mStrDescript = "凤凰古城位于湖南省湘西土家族苗族自治州南部，<更多详情>";
	
	/**
	 * The keys "place" and "child" must match the keys read in onCreateView; because the values
	 * live in the arguments, they are restored together with the fragment.
	 */
	public static PlaceItemFragment newInstance(MPlace place, ArrayList<MPlace> child) {
		PlaceItemFragment f = new PlaceItemFragment();
		Bundle args = new Bundle();
		args.putParcelable("place", place);
		args.putParcelableArrayList("child", child);
		f.setArguments(args);
		return f;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle args = getArguments();
		mPlace = args.getParcelable("place");
		mPlaceChild = args.getParcelableArrayList("child");
		if(mPlaceChild == null) {
			mPlaceChild = new ArrayList<MPlace>();
		}
		mOptions = initImgLoadRound(0, R.drawable.test2);
		View view = inflater.inflate(R.layout.fragment_place_item, container, false);
		View headerView = inflater.inflate(R.layout.header_view_all_place_item, null);
		mPlaceImg = (ImageView) headerView.findViewById(R.id.place_img);
		mTxtTheme1 = (TextView) headerView.findViewById(R.id.theme1);
		mTxtTheme2 = (TextView) headerView.findViewById(R.id.theme2);
		mTxtTheme3 = (TextView) headerView.findViewById(R.id.theme3);
		if(mPlace != null) {
			mImageLoader.displayImage(mPlace.getImgUrl(), mPlaceImg, mOptions, mAnimateFirstListener);
			// Themes arrive as one string separated by "、"; e.g. "A、B" fills two labels and leaves
			// theme3 empty, and any parts beyond three are not shown.
			String[] arr = mPlace.getTheme().split("、");
			mTxtTheme1.setText(arr.length > 0 ? arr[0] : "");
			mTxtTheme2.setText(arr.length > 1 ? arr[1] : "");
			mTxtTheme3.setText(arr.length > 2 ? arr[2] : "");
		}
		mPlaceImg.setOnClickListener(this);
		mTxtPlaceDescript = (TextView) headerView.findViewById(R.id.place_descript);		
		
		mGridView = (XListView) view.findViewById(R.id.place_grid);
		int width = SystemUtils.getScreenWidth(getActivity());
		int spacing = getResources().getDimensionPixelSize(
				R.dimen.default_spacing);
		// Same cell width rule as the home grid: half the screen width minus the default spacing.
		final int gw = width / 2 - spacing;
		mAdapter = new HotPlaceAdapter(getActivity(), mPlaceChild, mImageLoader,
				mOptions, mAnimateFirstListener, gw);
		mGridView.addHeaderView(headerView);
		mAdapter = new HotPlaceAdapter(getActivity(), mPlaceChild, mImageLoader,
				mOptions, mAnimateFirstListener, gw);
		// GridAdapter lays mPlaceChild out two per row; the realPosition passed to the click
		// callback indexes mPlaceChild directly.
		mGridAdapter = new GridAdapter<MPlace>(getActivity(), mAdapter);
		mGridAdapter.setNumColumns(2);
		mGridView.setAdapter(mGridAdapter);
		mGridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int position, int realPosition) {
				Intent i = new Intent();
				// The cast to Parcelable selects the Parcelable overload of putExtra.
				i.putExtra("place", (Parcelable) mPlaceChild.get(realPosition));
				i.setClass(getActivity(), PlaceDetailMap.class);
				getActivity().startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			}
		});
		mGridAdapter.notifyDataSetChanged();
		
		// initView writes into mTxtPlaceDescript, so it has to run after the header views have
		// been found.
		initView();
		return view;
	}

	void initView(){		
		//setTextSpan
		SpannableStringBuilder style = new SpannableStringBuilder(mStrDescript);
		// Colors the characters from index 21 up to but not including index 27; setSpan throws
		// IndexOutOfBoundsException if mStrDescript becomes shorter than 27 characters.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.lightyellow)), 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		mTxtPlaceDescript.setText(style);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onLoadMore(PullToRefreshBase<GridView> refreshView) {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.place_img:
			Intent i = new Intent();
			i.setClass(getActivity(), PlaceDetail.class);
			// The place is passed under the key "pplace", unlike the "place" key used when opening
			// PlaceDetailMap.
			i.putExtra("pplace", mPlace);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		default:
			break;
		}
	}
}

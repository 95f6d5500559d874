/*
 * Builds the home screen: a list whose header holds four shortcut rows and an auto-scrolling ad
 * carousel, above a two-column grid of places. Both data sets are copied first from the static
 * caches MyApplication.mPlaceList and MyApplication.mADList. When a cache is empty, a NetHelper
 * request is sent and the object it returns is kept as a tag, which OnResponse compares by
 * reference to route the reply. Places fall back to DBHelper.loadAllPlace when offline or when the
 * place reply is null.
 */
package com.zaldenia.wisdomfh.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.activity.ActivityShopList;
import com.zaldenia.wisdomfh.activity.AllPlace;
import com.zaldenia.wisdomfh.activity.DownLoadActivity;
import com.zaldenia.wisdomfh.activity.PlaceDetailMap;
import com.zaldenia.wisdomfh.activity.RoadProjectActivity;
import com.zaldenia.wisdomfh.adapter.GridAdapter;
import com.zaldenia.wisdomfh.adapter.HomeADImageAdapter;
import com.zaldenia.wisdomfh.adapter.HotPlaceAdapter;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.pulltorefresh.PullToRefreshBase;
import com.zaldenia.wisdomfh.utils.SystemUtils;
import com.zaldenia.wisdomfh.widget.CircleFlowIndicator;
import com.zaldenia.wisdomfh.widget.ViewFlow;
import com.zaldenia.wisdomfh.widget.XListView;

import java.util.ArrayList;

public class HomeFragment extends InitImageLoaderFragment implements
		NetHelper.OnResponseListener, PullToRefreshBase.OnRefreshListener2<GridView>,
		AdapterView.OnItemClickListener, View.OnClickListener {
	HotPlaceAdapter mAdapter;
	DisplayImageOptions mOptions;
	XListView mGridView;
	GridAdapter mGridAdapter;
	ArrayList<MPlace> mPlaceList;
	ArrayList<String> mADList;

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageLoadingListener mAnimateFirstListener = new InitImageLoaderFragment.AnimateFirstDisplayListener();

	/**
	 * Tags of the pending NetHelper requests; OnResponse tells the two replies apart only by
	 * comparing against these references.
	 */
	Object mGetHot;
	Object mGetAD;

	private ViewFlow viewFlow;
	LinearLayout mPlace, mDown, mRoad, mWisdomTravel;
	HomeADImageAdapter mADAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mPlaceList = new ArrayList<MPlace>();
		mADList = new ArrayList<String>();
		View view = inflater.inflate(R.layout.fragment_home_page, container,
				false);
		mGridView = (XListView) view.findViewById(R.id.place_grid);
		mGridView.setOnItemClickListener(this);

		int width = SystemUtils.getScreenWidth(getActivity());
		int spacing = getResources().getDimensionPixelSize(
				R.dimen.default_spacing);
		// Cell width for two columns: half the screen width minus the default spacing, e.g. a 1080
		// px screen with 16 px spacing gives 540 - 16 = 524.
		final int gw = width / 2 - spacing;
		mOptions = initImgLoadRound(0, R.drawable.ic_launcher);
		
		View headerView = inflater.inflate(R.layout.header_view_home, null);
		mPlace = (LinearLayout) headerView.findViewById(R.id.home_place);
		mDown = (LinearLayout) headerView.findViewById(R.id.home_down);
		mWisdomTravel = (LinearLayout) headerView.findViewById(R.id.home_wisdom_travel);	
		mRoad = (LinearLayout) headerView.findViewById(R.id.home_go_plan);
		viewFlow = (ViewFlow) headerView.findViewById(R.id.viewflow);
		// The ad adapter and the place adapter share the same display options and loading
		// listener.
		mADAdapter = new HomeADImageAdapter(getActivity(), mADList, mImageLoader, mOptions, mAnimateFirstListener);
		CircleFlowIndicator indic = (CircleFlowIndicator) headerView.findViewById(R.id.viewflowindic);  
        viewFlow.setFlowIndicator(indic);                      
        // Initial side buffer; setADPlay replaces it with the ad count once ads are present.
        viewFlow.setmSideBuffer(4); 
        
		mGridView.addHeaderView(headerView);
		mAdapter = new HotPlaceAdapter(getActivity(), mPlaceList, mImageLoader,
				mOptions, mAnimateFirstListener, gw);
		// GridAdapter wraps the row adapter to lay mPlaceList out two per row; calling
		// notifyDataSetChanged on it is what refreshes the grid after mPlaceList changes.
		mGridAdapter = new GridAdapter<MPlace>(getActivity(), mAdapter);
		mGridAdapter.setNumColumns(2);
		mGridView.setAdapter(mGridAdapter);
		mGridAdapter.setOnItemClickListener(new GridAdapter.OnGridItemClickListener() {

			@Override
			public void onItemClick(int position, int realPosition) {
				Intent i = new Intent();
				// realPosition indexes mPlaceList; position is not used.
				i.putExtra("place", mPlaceList.get(realPosition));
				i.setClass(getActivity(), PlaceDetailMap.class);
				getActivity().startActivity(i);
				getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			}
		});
		initEvent();
		// addAll copies the cached elements into this fragment's own list, so the later clear
		// calls here leave MyApplication.mPlaceList intact.
		if (MyApplication.mPlaceList.size() > 0) {
			mPlaceList.clear();
			mPlaceList.addAll(MyApplication.mPlaceList);
			mGridAdapter.notifyDataSetChanged();
		} else {
			if (mPlaceList == null || mPlaceList.size() == 0) {
				// Sent only when the cache is empty; the reply arrives in OnResponse under
				// mGetHot.
				mGetHot = NetHelper.requestGetHotPlace(HomeFragment.this);
			}

		}

		if (MyApplication.mADList.size() > 0) {
			mADList.clear();
			mADList.addAll(MyApplication.mADList);
			// Cached ads start the carousel at once; otherwise setADPlay runs when the ad reply
			// arrives.
			setADPlay();
		} else {
			if (mADList == null || mADList.size() == 0) {
				mGetAD = NetHelper.requestGetHomeAD(HomeFragment.this);
			}
		}
		
		// offline: fall back to places stored in the local database
		if (MyApplication.mPlaceList.size() == 0 && !NetHelper.isNetworkAvailable()) {
			// This runs even though a request was just sent; if that request later returns a list,
			// the list replaces these database rows.
			mPlaceList.clear();
			mPlaceList.addAll(DBHelper.loadAllPlace(-11));
			mGridAdapter.notifyDataSetChanged();
		}
		return view;
	}

	/**
	 * All four header rows share this fragment's onClick, which switches on the view id; the rows
	 * must already have been found in onCreateView.
	 */
	void initEvent(){
		mPlace.setOnClickListener(this);
		mDown.setOnClickListener(this);
		mRoad.setOnClickListener(this);
		mWisdomTravel.setOnClickListener(this);
	}
	
	/**
	 * Attaches the ad adapter, sets the side buffer to the ad count (e.g. 5 ads gives 5), sets a
	 * time span and selection of 3000 and starts the automatic timer. It is reached from the
	 * cached branch of onCreateView or from the ad reply in OnResponse.
	 */
	private void setADPlay(){
    	viewFlow.setAdapter(mADAdapter);
    	viewFlow.setmSideBuffer(mADList.size());
    	viewFlow.setTimeSpan(3000);
    	viewFlow.setSelection(3000);
    	viewFlow.startAutoFlowTimer();
    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// Reference comparison: a reply whose tag is neither stored request object matches no
		// branch and is ignored.
		if (mGetHot == tag) {
			if(response != null) {
				// The place reply is cast to ArrayList<MPlace>; a reply of another type throws
				// ClassCastException here.
				ArrayList<MPlace> list = (ArrayList<MPlace>) response;
				if (list != null) {
					mPlaceList.clear();
					mPlaceList.addAll(list);
					mGridAdapter.notifyDataSetChanged();
				}
			} else {
				// A null reply is treated as a failed request, and the grid is filled from the
				// local database instead.
				mPlaceList.clear();
				mPlaceList.addAll(DBHelper.loadAllPlace(-11));
				mGridAdapter.notifyDataSetChanged();
			}
			// Once the tag is cleared, a later reply carrying the same tag falls through both
			// branches.
			mGetHot = null;
		} else if(mGetAD == tag) {
			if(response != null) {
				ArrayList<String> list = (ArrayList<String>) response;
				if (list != null) {
					mADList.clear();
					mADList.addAll(list);
					setADPlay();
				}
				// mGetAD is cleared only after a non-null reply; a null reply leaves the tag set
				// and the carousel unstarted.
				mGetAD = null;
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onLoadMore(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onClick(View v) {
		// Each header row opens its screen with the same right-side open animation; other ids do
		// nothing.
		switch (v.getId()) {
		case R.id.home_place:
			Intent i = new Intent();
			i.setClass(getActivity(), AllPlace.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		case R.id.home_down:
			Intent d = new Intent();
			d.setClass(getActivity(), DownLoadActivity.class);
			startActivity(d);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		case R.id.home_wisdom_travel:
			Intent e = new Intent();
			e.setClass(getActivity(), ActivityShopList.class);
			startActivity(e);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		case R.id.home_go_plan:
			Intent e1 = new Intent();
			e1.setClass(getActivity(), RoadProjectActivity.class);
			startActivity(e1);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;

		default:
			break;
		}
	}
}

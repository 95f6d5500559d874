/*
 * Builds the "more" menu from six LinearLayout rows in more_main_layout, each with this fragment
 * as its click listener. onClick dispatches on the view id to start the matching activity with a
 * right-side open animation. The tv_find row starts a scan through startMipcaActivityCapture. The
 * reply reaches onActivityResult, which opens the location URL in WebViewActivity or shows any
 * other scanned text in a long Toast. The network, refresh and item-click callbacks have empty
 * bodies.
 */
package com.zaldenia.wisdomfh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.activity.AboutUsActivity;
import com.zaldenia.wisdomfh.activity.AllPlace;
import com.zaldenia.wisdomfh.activity.DownLoadActivity;
import com.zaldenia.wisdomfh.activity.FeedBackActivity;
import com.zaldenia.wisdomfh.activity.MineActivity;
import com.zaldenia.wisdomfh.activity.MipcaActivityCapture;
import com.zaldenia.wisdomfh.activity.WebViewActivity;
import com.zaldenia.wisdomfh.adapter.HotPlaceAdapter;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.pulltorefresh.PullToRefreshBase;
import com.zaldenia.wisdomfh.pulltorefresh.PullToRefreshGridView;

public class MoreFragment extends InitImageLoaderFragment implements
		NetHelper.OnResponseListener, PullToRefreshBase.OnRefreshListener2<GridView>,
		AdapterView.OnItemClickListener, View.OnClickListener {
	HotPlaceAdapter mAdapter;
	DisplayImageOptions mOptions;
	PullToRefreshGridView mGridView;
	LinearLayout mPlace;
	
	LinearLayout tv_onecard = null;
	LinearLayout tv_my = null;
	LinearLayout tv_feedback = null;
	LinearLayout tv_about_us = null;
	LinearLayout tv_mydownload = null;
	LinearLayout tv_mycollect = null;
	LinearLayout tv_find = null;
	/**
	 * Must equal the case checked in onActivityResult, or scan replies are ignored.
	 */
	private static final int SCANNING_REQUEST_CODE = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated against the container without attaching it, so the XML layout parameters of the
		// root apply.
		View view = inflater.inflate(R.layout.more_main_layout, container, false);
		
		tv_feedback = (LinearLayout)view.findViewById(R.id.tv_feedback);
		tv_about_us = (LinearLayout)view.findViewById(R.id.tv_about_us);
		tv_onecard = (LinearLayout)view.findViewById(R.id.tv_onecard);
		tv_mydownload = (LinearLayout)view.findViewById(R.id.tv_mydownload);
		tv_find = (LinearLayout)view.findViewById(R.id.tv_find);
		tv_mycollect = (LinearLayout)view.findViewById(R.id.tv_mycollect);
		
		// All six rows route to onClick, which tells them apart by view id.
		tv_about_us.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		tv_mydownload.setOnClickListener(this);
		tv_mycollect.setOnClickListener(this);
		tv_onecard.setOnClickListener(this);
		tv_find.setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_place:
			Intent i = new Intent();
			i.setClass(getActivity(), AllPlace.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		case R.id.tv_mydownload:
			Intent intent = new Intent(getActivity(), DownLoadActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		// This row opens the same location page that a matching scan opens in onActivityResult.
		case R.id.tv_onecard:
			Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
			intent3.putExtra("url", "http://scenic.example/qr-codes/location/");
			startActivity(intent3);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		case R.id.tv_mycollect:
			Intent intent4 = new Intent(getActivity(), MineActivity.class);
			startActivity(intent4);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		case R.id.tv_feedback:
			Intent intent1 = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(intent1);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		case R.id.tv_about_us:
			Intent intent2 = new Intent(getActivity(), AboutUsActivity.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
			break;
		// The scan runs asynchronously; its outcome is handled in onActivityResult, not here.
		case R.id.tv_find:
			startMipcaActivityCapture();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	@Override
	public void OnResponse(Object tag, Object response) {
		
	}
	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		
	}
	@Override
	public void onLoadMore(PullToRefreshBase<GridView> refreshView) {
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
        case SCANNING_REQUEST_CODE:
             if(resultCode == Activity.RESULT_OK){
                 Bundle bundle = data.getExtras();
                 String str = bundle.getString("result");
                 // The match is exact, so only that URL opens the web view; e.g. the same URL with
                 // a query string appended falls to the Toast branch.
                 if (str.equals("http://scenic.example/qr-codes/location/")) {
                     Intent intent3 = new Intent(getActivity(), WebViewActivity.class);
                     intent3.putExtra("url", "http://scenic.example/qr-codes/location/");
                     startActivity(intent3);
                     getActivity().overridePendingTransition(R.anim.activity_open_right, 0);
                 }else{
                 	// Non-matching text is only shown briefly as a Toast and is not kept on
                 	// screen.
                 	Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
                 }
             }
             break;
         default:
             break;
     }
	}
	
	/**
	 * Launched from tv_find. The reply returns to onActivityResult under SCANNING_REQUEST_CODE.
	 */
	public void startMipcaActivityCapture(){
    	Intent i = new Intent();
        i.setClass(getActivity(), MipcaActivityCapture.class);
        // Because this is the fragment's startActivityForResult, not the activity's, the reply is
        // delivered to this fragment's onActivityResult.
        startActivityForResult(i, SCANNING_REQUEST_CODE);
    }
}

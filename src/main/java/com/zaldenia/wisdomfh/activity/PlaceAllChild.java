/*
 * Shows, in a grid, the places passed in through the "childs" extra, with each cell sized to half
 * the screen width minus the default spacing. Tapping a place opens PlaceDetailMap with a slide-in
 * animation. A custom action bar hides its search view and uses tv1 as a back button.
 * Pull-to-refresh is turned off, so the refresh callbacks are left empty.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.adapter.HotPlaceAdapter;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.pulltorefresh.PullToRefreshBase;
import com.zaldenia.wisdomfh.pulltorefresh.PullToRefreshGridView;
import com.zaldenia.wisdomfh.utils.SystemUtils;

import java.util.ArrayList;

public class PlaceAllChild extends InitImageLoaderActivity implements View.OnClickListener,
	PullToRefreshBase.OnRefreshListener2<GridView>,AdapterView.OnItemClickListener{
    
    PullToRefreshGridView mGridView;
    HotPlaceAdapter mAdapter;
    private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions mOptions;
	ArrayList<MPlace> placeList = new ArrayList<MPlace>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The extra is read before super.onCreate. If the intent has no "childs" list,
    	// getParcelableArrayListExtra returns null and an empty list is used instead.
    	Intent i = getIntent();
    	if(i!=null){
    		placeList = i.getParcelableArrayListExtra("childs");
    	}
    	if(placeList==null){
    		placeList = new ArrayList<MPlace>();
    	}
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_place_child);
        setActionBarLayout(R.layout.actionbar_custom_activity_layout);
        initView();
    }
    void initView(){
    	mGridView = (PullToRefreshGridView)findViewById(R.id.place_grid);
    	mGridView.setOnItemClickListener(this);
    	int screenWidth = SystemUtils.getScreenWidth(this);
		int spacing =this.getResources().getDimensionPixelSize(
				R.dimen.default_spacing);
		// For example, a 1080-pixel-wide screen with 16-pixel spacing gives cells of 524 pixels.
		int size = screenWidth/2-spacing;
    	mOptions = initImgLoadRound(0, R.drawable.ic_launcher)  ;
    	mAdapter = new HotPlaceAdapter(this,placeList,
				mImageLoader, mOptions, mAnimateFirstListener,size);
		mGridView.setAdapter(mAdapter);
		// This listener replaces the one set from this activity above, so the activity's own
		// onItemClick below never receives clicks from this grid.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// position indexes placeList, the same list given to the adapter. An MPlace can be
				// put as an extra because the list was read as Parcelable.
				i.putExtra("place", placeList.get(position));
				i.setClass(PlaceAllChild.this, PlaceDetailMap.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_open_right,0);
				
			}
		});
		mGridView.setPullToRefreshEnabled(false);
		mAdapter.notifyDataSetChanged();
    }
    public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();

		// Themes without an action bar return null here, and then no custom bar or back button is
		// installed.
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			// The custom layout must contain views with ids search and tv1, or these lookups
			// return null and the calls throw.
			v.findViewById(R.id.search).setVisibility(View.GONE);
			v.findViewById(R.id.tv1).setOnClickListener(this);
			//标题和替换的有效布局  
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT
					);
			actionBar.setCustomView(v, layout);
		}
	}
    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv1:
			this.finish();
			// The close animation is requested right after finish so that it applies to this exit.
			overridePendingTransition(R.anim.activity_close_left, 0);
			break;
		
		default:
			break;
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<GridView> refreshView) {
		
	}
	@Override
	public void onLoadMore(PullToRefreshBase<GridView> refreshView) {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

}

/*
 * Shows a set of top-level places as swipeable pages, each hosting a PlaceItemFragment built from
 * one place and its child list. onCreate hides the four tab labels and sends a network request
 * whose tag is kept in mGetAllPlace. OnResponse matches that tag, copies the returned list, then
 * builds the pager and shows one tab per place. Tab clicks move the pager and page swipes recolor
 * the tabs, so both paths end in setTabSelectColor. The pending tag also decides whether onStart
 * shows the loading dialog.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.fragment.PlaceItemFragment;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.widget.CustomProgressDialog;

import java.util.ArrayList;

/**所有地点*/
public class AllPlace extends BaseActivity  implements View.OnClickListener,NetHelper.OnResponseListener{
	private ViewPager mPager;
	private ArrayList<Fragment> mFragmentList;
	/**
	 * Holds the four tab labels in order; tab i labels pager page i.
	 */
	ArrayList<TextView> mTxtList;
	private ArrayList<MPlace> mPlaceLists; 
	private ArrayList<MPlace> mPlaceChild;
	private CustomProgressDialog mPBar;
	/**
	 * Tag of the pending place request. It is non-null only until the reply arrives, and
	 * OnResponse ignores any reply whose tag is not this same object.
	 */
	private Object mGetAllPlace;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The lists are created before the request is sent because OnResponse fills them in place.
		mPlaceLists=new ArrayList<MPlace>();
		mPlaceChild = new ArrayList<MPlace>();
		 setContentView(R.layout.activity_all_place);
		 setActionBarLayout(R.layout.actionbar_custom_activity_layout);
		 initTab();
		 mGetAllPlace=NetHelper.requestGetAllPPlace(this);
	}
	/**初始化控件*/
	 void initTab(){
		       mTxtList=new ArrayList<TextView>();
			   TextView tab1 = (TextView) findViewById(R.id.tv_guid1);
		       TextView tab2 = (TextView) findViewById(R.id.tv_guid2);
			   TextView tab3 = (TextView) findViewById(R.id.tv_guid3);
		       TextView tab4 = (TextView) findViewById(R.id.tv_guid4);
		       // Tabs stay hidden until a reply shows one per place. Since a hidden tab cannot be
		       // clicked, mPager is already set by the time onClick can move it.
		       tab1.setVisibility(View.GONE);
		       tab2.setVisibility(View.GONE);
		       tab3.setVisibility(View.GONE);
		       tab4.setVisibility(View.GONE);
		       tab1.setOnClickListener(this);
		  	   tab2.setOnClickListener(this);
		       tab3.setOnClickListener(this);
		  	   tab4.setOnClickListener(this);
		       mTxtList.add(tab1);
		       mTxtList.add(tab2);
		       mTxtList.add(tab3);
		       mTxtList.add(tab4);
		       // Highlights the first tab to match page 0, which initViewPager selects.
		       setTabSelectColor(tab1);
	}
	 @Override
		protected void onStart() {
			// The dialog is recreated on each start while the request is pending, and dismissed in
			// onPause or when the reply arrives. A dimAmount of 0 leaves the screen behind it undimmed.
			if (mGetAllPlace != null) {
				mPBar = CustomProgressDialog.createDialog(this);
				mPBar.setMessage(getResources().getString(R.string.loading));
				mPBar.show();
				Window window = mPBar.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.dimAmount = 0.0f;
				window.setAttributes(lp);
			}
			super.onStart();
		}
		@Override
		protected void onResume() {
			super.onResume();
		}
		@Override
		protected void onPause() {
			super.onPause();	
			if (mPBar!= null)
				mPBar.dismiss();
		}
	/**加载视图*/
	void initViewPager(){
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mFragmentList = new ArrayList<Fragment>();
		// Place i goes to page i and tab i, so only as many tabs become visible as there are
		// places; for example, two places leave tabs three and four hidden.
		for (int i = 0; i < mPlaceLists.size(); i++) {
			Fragment f = PlaceItemFragment.newInstance(mPlaceLists.get(i), mPlaceLists.get(i).getPlaceList());
			mFragmentList.add(f);
			mTxtList.get(i).setVisibility(View.VISIBLE);
			mTxtList.get(i).setText(mPlaceLists.get(i).getName());
		}
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(),mFragmentList));		
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());	
	}
    public void setActionBarLayout(int layoutId) {
	    	ActionBar actionBar = getActionBar();
			if (null != actionBar) {
				
				actionBar.setDisplayShowHomeEnabled(false);
				actionBar.setDisplayShowCustomEnabled(true);
				LayoutInflater inflator = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = inflator.inflate(layoutId, null);
				// The search icon of the shared action bar layout is hidden here, and tv1 acts as
				// the close button handled in onClick.
				View d = v.findViewById(R.id.search);
				d.setVisibility(View.GONE);
				View tv= v.findViewById(R.id.tv1);
				tv.setOnClickListener(this);
				ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.MATCH_PARENT);
				actionBar.setCustomView(v, layout);
			}
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv1://关闭按钮
				AllPlace.this.finish();
				break;
			case R.id.tv_guid1:
				mPager.setCurrentItem(0);
				setTabSelectColor(mTxtList.get(0));
				break;
			case R.id.tv_guid2:
				mPager.setCurrentItem(1);
				setTabSelectColor(mTxtList.get(1));
				break;
			case R.id.tv_guid3:
				mPager.setCurrentItem(2);
				setTabSelectColor(mTxtList.get(2));
				break;	
			case R.id.tv_guid4:
				mPager.setCurrentItem(3);
				setTabSelectColor(mTxtList.get(3));
				break;	
		}
	}
	void setTabSelectColor(TextView v){
		for (TextView tab : mTxtList) {
			// Every tab is reset to gray first, so exactly one tab, v, ends up blue.
			tab.setTextColor(AllPlace.this.getResources().getColor(R.color.darkgray1));
		}
		v.setTextColor(AllPlace.this.getResources().getColor(R.color.slowblue));
	}

	/**设置适配器*/
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		/**
		 * The adapter shares the list built by initViewPager and returns the same fragment object
		 * for each position.
		 */
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}
	}
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Page index and tab index match, so a swipe to page 2 highlights the third tab.
			setTabSelectColor(mTxtList.get(arg0));
		}
	}
	@Override
	public void OnResponse(Object tag, Object response) {
		// This is a reference comparison, so only the reply to this activity's own request is
		// handled.
		if (mGetAllPlace == tag) {
			if(response!=null){
				ArrayList<MPlace> list = (ArrayList<MPlace>) response;
				if(list!=null){
				   mPlaceLists.clear();
				   mPlaceLists.addAll(list);
				   mPlaceChild.clear();
				   // Gathers the children of every top-level place into one flat list.
				   for(MPlace p:mPlaceLists){
					  ArrayList<MPlace> child=p.getPlaceList();
					  mPlaceChild.addAll(child);
				   }
				   initViewPager();
				}
			}
			// The tag is cleared even when the reply is null, so a later onStart shows no dialog
			// for a request that has finished.
			mGetAllPlace = null;
		}
		// The dialog is dismissed for any reply, whether or not its tag matches.
		if (mPBar!= null)
			mPBar.dismiss();
	}
}

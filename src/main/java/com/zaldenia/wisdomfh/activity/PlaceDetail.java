/*
 * Shows the details of one scenic place. The place comes from the launching intent, or, if none
 * was passed, it is requested over the network by id and the views are filled when OnResponse
 * delivers it. The custom action bar has to be inflated before initView runs, because initView
 * writes to the title view and the collect button created there. The collect button adds or
 * removes a local favourite record through DBHelper. Some tab clicks open the map, traffic or
 * child-list screens with the place's data, and every click except close is ignored until a place
 * is loaded.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MCollect;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.fragment.PlaceIntroduceFragment;
import com.zaldenia.wisdomfh.net.NetHelper;

import java.util.ArrayList;

/***
 * 景区详情
 * 
 */
public class PlaceDetail extends InitImageLoaderActivity implements
		View.OnClickListener, NetHelper.OnResponseListener {

	private ImageView mPlaceImg;
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions mOption;
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	private MPlace mPlace;

	private TextView mTxtName;

	private TextView mTxtContent;
	private TextView mTxtAddress;
	private TextView mTxtTheme1;
	private TextView mTxtTheme2;
	private TextView mTxtTheme3;
	private TextView mTxtUpTime;
	/**
	 * Defaults to 0 when the intent has no "pid" extra; it is only read when no parcelable place
	 * was passed.
	 */
	private long pid = 0;

	private ImageButton collectImg;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		if (i != null) {
			mPlace = i.getParcelableExtra("pplace");
			pid = i.getLongExtra("pid", 0);
		}
		mOption = initImgLoadRound(0, R.drawable.test2);
		setContentView(R.layout.activity_place_detail);

		// Must run before initView, since that is where mTitle and collectImg are assigned; if
		// getActionBar returns null they stay unassigned.
		setActionBarLayout(R.layout.actionbar_custom_activity_layout);
		findView();
		// With a place from the intent the screen fills at once; otherwise the layout defaults
		// stay visible until OnResponse supplies a place and calls initView.
		if (mPlace != null)
			initView();
		else
			NetHelper.requestGetPlaceItemDetail(pid, this);

		initEvent();
	}

	private void findView() {
		mPlaceImg = (ImageView) findViewById(R.id.place_img);

		mTxtName = (TextView) findViewById(R.id.place_name_cn);
		mTxtContent = (TextView) findViewById(R.id.place_descript);
		mTxtAddress = (TextView) findViewById(R.id.place_place);
		mTxtTheme1 = (TextView) findViewById(R.id.theme1);
		mTxtTheme2 = (TextView) findViewById(R.id.theme2);
		mTxtTheme3 = (TextView) findViewById(R.id.theme3);
		mTxtUpTime = (TextView) findViewById(R.id.up_time);
		// The local drawable shows until the image loader replaces it in initView.
		mPlaceImg.setImageResource(R.drawable.test2);

		mTabIntroduce = (LinearLayout) findViewById(R.id.place_detail_introduce);
		mTabMapTravel = (LinearLayout) findViewById(R.id.place_detail_map_travel);
		mTabUseInfo = (LinearLayout) findViewById(R.id.place_detail_use_info);
		mTabBus = (LinearLayout) findViewById(R.id.place_detail_bus);
		mTabAllItem = (LinearLayout) findViewById(R.id.place_detail_all_item);

		mTabList = new ArrayList<Tab>();

		// The introduce tab starts out marked as selected, with a selected icon state and blue
		// label text.
		Tab tb1 = new Tab();
		tb1.iv = (ImageView) findViewById(R.id.place_detail_introduce_img);
		tb1.tv = (TextView) findViewById(R.id.place_detail_introduce_txt);
		tb1.iv.setSelected(true);
		tb1.tv.setTextColor(getResources().getColor(R.color.slowblue));

	}

	private void initView() {
		// The theme string is split on the Chinese enumeration comma; for example "A、B" gives two
		// parts, so theme3 is set to "". Any parts beyond the third are ignored.
		String[] arr = mPlace.getTheme().split("、");
		mImageLoader.displayImage(mPlace.getImgUrl(), mPlaceImg, mOption,
				mAnimateFirstListener);

		mTitle.setText(mPlace.getName());
		mTxtName.setText(mPlace.getName());
		mTxtContent.setText(mPlace.getContent());
		mTxtAddress.setText("地址：" + mPlace.getAddress());
		mTxtTheme1.setText(arr.length > 0 ? arr[0] : "");
		mTxtTheme2.setText(arr.length > 1 ? arr[1] : "");
		mTxtTheme3.setText(arr.length > 2 ? arr[2] : "");
		mTxtUpTime.setText("推荐旅游季节：" + mPlace.getUptime());
		// A non-negative result is treated as the id of an existing collect record, which is how
		// onClick later deletes it. Type 0 matches the reftype given to place records.
		if (DBHelper.getIfSave(mPlace.getId(), 0) >= 0) {
			collectImg.setBackgroundResource(R.drawable.collect_p);
		}
	}

	private LinearLayout mTabIntroduce;// 景点介绍
	private LinearLayout mTabMapTravel;// 地图浏览路线
	private LinearLayout mTabUseInfo;// 查看使用信息
	private LinearLayout mTabBus;// 查看交通
	private LinearLayout mTabAllItem;// 查看所有

	ArrayList<Tab> mTabList;
	private ViewPager mPager;
	private ArrayList<Fragment> mFragmentList;

	/**
	 * All five tab containers share onClick; the action bar's collect and close buttons are
	 * registered in setActionBarLayout.
	 */
	void initEvent() {
		mTabIntroduce.setOnClickListener(this);
		mTabMapTravel.setOnClickListener(this);
		mTabUseInfo.setOnClickListener(this);
		mTabBus.setOnClickListener(this);
		mTabAllItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Until the place is known, only closing the screen does anything.
		if (mPlace == null && v.getId() != R.id.tv1) {
			return;
		}
		switch (v.getId()) {
		case R.id.tv1:
			finish();
			break;

		case R.id.search:
			// Clicking the collect button toggles the state: if a record exists it is deleted and
			// the icon reverts, otherwise a new record is saved.
			long save = DBHelper.getIfSave(mPlace.getId(), 0);
			if (save >= 0) {
				DBHelper.deleteCollect(save);
				Toast.makeText(PlaceDetail.this, "取消收藏", Toast.LENGTH_SHORT)
						.show();
				collectImg.setBackgroundResource(R.drawable.collect);
			} else {
				// The new record id is the last stored id plus one; for example, a last id of 7
				// gives 8.
				long lastid = DBHelper.getCollectLastid();
				MCollect c = new MCollect();
				c.setContent(mPlace.getContent());
				c.setId(lastid + 1);
				c.setTitle(mPlace.getName());
				c.setPicUrl(mPlace.getImgUrl());
				c.setRefId(mPlace.getId());
				// Reftype 0 marks the record as a place, the same type initView and this method
				// pass to getIfSave.
				c.setReftype(0);
				if (DBHelper.saveCollect(c)) {
					Toast.makeText(PlaceDetail.this, "收藏成功",
							Toast.LENGTH_SHORT).show();
					// The filled icon is shown only if the save succeeded, so the icon does not
					// change on failure.
					collectImg.setBackgroundResource(R.drawable.collect_p);
				} else {
					Toast.makeText(PlaceDetail.this, "收藏失败",
							Toast.LENGTH_SHORT).show();
				}

			}
			break;
		case R.id.place_detail_map_travel:// 最佳浏览路线
			Intent i = new Intent();
			// The map screen receives the place's sub-place list under "placeList".
			i.putParcelableArrayListExtra("placeList",
					mPlace.getPlaceList());
			i.setClass(PlaceDetail.this, PlaceMap.class);
			PlaceDetail.this.startActivity(i);
			PlaceDetail.this.overridePendingTransition(
					R.anim.activity_open_right, 0);
			break;
		case R.id.place_detail_bus:
			i = new Intent();
			i.setClass(PlaceDetail.this, PlaceTraffic.class);
			// The traffic screen gets the whole place object, unlike the map and child screens,
			// which get only the list.
			i.putExtra("place", mPlace);
			PlaceDetail.this.startActivity(i);
			PlaceDetail.this.overridePendingTransition(
					R.anim.activity_open_right, 0);
			break;
		case R.id.place_detail_all_item:// 景点所有子项
			i = new Intent();
			i.setClass(PlaceDetail.this, PlaceAllChild.class);
			i.putParcelableArrayListExtra("childs",
					mPlace.getPlaceList());
			PlaceDetail.this.startActivity(i);// PlaceAllChild
			PlaceDetail.this.overridePendingTransition(
					R.anim.activity_open_right, 0);
			break;
		}
	}

	/**
	 * Pairs the icon and label of one tab so both can be styled together when it is selected.
	 */
	public class Tab {
		ImageView iv;
		TextView tv;
	}

	/**
	 * Replaces the action bar with the given layout and hides the home icon. The view with id
	 * search becomes the collect button, starting with the unfilled icon, and tv1 becomes the
	 * close button.
	 */
	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			collectImg = (ImageButton) v.findViewById(R.id.search);
			collectImg.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.collect));
			collectImg.setOnClickListener(this);
			// The plain title is hidden; the place name goes into title2, which starts empty until
			// initView fills it.
			v.findViewById(R.id.title).setVisibility(View.GONE);

			mTitle = (TextView) v.findViewById(R.id.title2);
			mTitle.setText("");
			v.findViewById(R.id.tv1).setOnClickListener(this);

			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}

	// fragment 主要的布局
	void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mFragmentList = new ArrayList<Fragment>();
		Fragment fragment;
		// 第一项，景点介绍
		fragment = new PlaceIntroduceFragment();
		mFragmentList.add(fragment);
		// The adapter serves fragments by position from the shared list, so the pager has as many
		// pages as list entries, here one.
		MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(
				android.support.v4.app.FragmentManager fm,
				ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	/**
	 * All callbacks are empty, so changing the page triggers no other updates.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}

	/**
	 * The tag is ignored and the response is cast to a list of places. A null or empty list leaves
	 * mPlace null, so the screen keeps its defaults and clicks stay blocked.
	 */
	@Override
	public void OnResponse(Object tag, Object response) {
		ArrayList<MPlace> list = (ArrayList<MPlace>) response;
		if (list != null && !list.isEmpty()) {
			// Only the first element is used, even if the list holds more.
			mPlace = list.get(0);
			initView();
		}
	}

}

/*
 * Shows a trip plan as an expandable list whose groups are the plan's days and whose children are
 * the places visited on each day. onStart sends a plan request through NetHelper and keeps the
 * returned tag. OnResponse accepts only the reply carrying that tag: it labels up to three tabs
 * with each plan's travel type, stores all plans, and shows the first one with every day expanded.
 * Tab clicks reassign the shared mPlan field, which every adapter method reads, and then notify
 * the adapter so the list redraws from the chosen plan. Tapping a place hands its name, content,
 * image URL and id to PlaceDetailMap, and the custom-trip row opens RoadDiyTravelFragment.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.db.MPlan;
import com.zaldenia.wisdomfh.db.MPlanDetail;
import com.zaldenia.wisdomfh.net.NetHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RoadProjectActivity extends InitImageLoaderActivity implements View.OnClickListener, NetHelper.OnResponseListener {

	MyAdapter mAdapter;

	Button return_btn_011 = null;// 返回键
	TextView travel_sec_a = null;
	TextView travel_sec_b = null;
	TextView travel_third = null;

	TextView place_place = null;
	TextView tv_collect = null;// 收藏
	LinearLayout ll_diy = null;// 自定义行程

	View v_01 = null;
	View v_02 = null;
	View v_03 = null;

	private ExpandableListView lv_road = null;// 行程计划 界面listview

	private String traveltype = "1";
	private ArrayList<MPlan> list;

	private Map<String,ArrayList<MPlan>> traveltypemap;
	/**
	 * The plan currently displayed. It starts empty and is replaced from mPlans when a reply
	 * arrives or another tab is picked.
	 */
	MPlan mPlan = new MPlan();
	/**
	 * Index into mPlans of the plan held in mPlan, from 0 to 2. A tab click uses it to skip
	 * reloading when that plan is already shown.
	 */
	int currentIndex = 0;
	/**
	 * The three plan tabs in display order, so tabList.get(i) is labelled with the travel type of
	 * mPlans.get(i).
	 */
	private ArrayList<TextView> tabList = new ArrayList<TextView>();
	/**
	 * Every plan from the latest accepted reply, which may hold more plans than the three tabs can
	 * show.
	 */
	ArrayList<MPlan> mPlans = new ArrayList<MPlan>();
	DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_project);
		setActionBarLayout(R.layout.actionbar_custom_activity_layout);

		travel_sec_a = (TextView) findViewById(R.id.travel_sec_a);
		travel_sec_b = (TextView) findViewById(R.id.travel_sec_b);
		travel_third = (TextView) findViewById(R.id.travel_third);

		v_01 = findViewById(R.id.v_01);
		v_02 = findViewById(R.id.v_02);
		v_03 = findViewById(R.id.v_03);

		lv_road = (ExpandableListView) findViewById(R.id.lv_road);

		return_btn_011 = (Button) findViewById(R.id.return_btn_011);

		ll_diy = (LinearLayout) findViewById(R.id.ll_diy);

		place_place = (TextView) findViewById(R.id.place_place);
		tv_collect = (TextView) findViewById(R.id.tv_collect);

		// The adapter's methods read the activity's mPlan field, so reassigning mPlan and calling
		// notifyDataSetChanged is enough to switch the shown plan.
		mAdapter = new MyAdapter(this, mPlan);

		place_place.setTextColor(Color.BLUE);
		// Passing null removes the default expand/collapse arrow from every group row.
		lv_road.setGroupIndicator(null);

		travel_sec_a.setOnClickListener(this);
		travel_sec_b.setOnClickListener(this);
		travel_third.setOnClickListener(this);

		lv_road.setAdapter(mAdapter);

		// Runs after the tab views are looked up, and it keeps all three hidden until a reply
		// supplies their labels.
		initTextTab();
		lv_road.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

	

			@Override
			public boolean onChildClick(ExpandableListView listview, View v,
					int group,int position, long id) {
				
				Intent intent = new Intent(RoadProjectActivity.this,
						PlaceDetailMap.class);
				
				// group selects the day in route_detail and position selects the place in that
				// day's space list; these four reads fill the MPlace sent as the "place" extra.
				String name=mPlan.getRoute_detail().get(group).getSpace().get(position).getName();
				String content=mPlan.getRoute_detail().get(group).getSpace().get(position).getContent();
				String url=mPlan.getRoute_detail().get(group).getSpace().get(position).getImgUrl();
				long ID=mPlan.getRoute_detail().get(group).getSpace().get(position).getId();
				
				MPlace place=new MPlace();
				
				place.setName(name);
				place.setContent(content);
				place.setImgUrl(url);
				place.setId(ID);
				intent.putExtra("place", place);

				startActivity(intent);

				// Returning true marks the child click as handled.
				return true;
			}



		});

		ll_diy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent a = new Intent();
				a.setClass(RoadProjectActivity.this, RoadDiyTravelFragment.class);
				startActivity(a);

			}

		});

	}
	
	// expands the first ngroup groups of the list
	private void expandListview(int ngroup){
		
		for (int i = 0; i < ngroup; i++) {
			lv_road.expandGroup(i);	
		}
		
	}


	private void initTextTab() {
		travel_sec_a.setVisibility(View.GONE);
		travel_sec_b.setVisibility(View.GONE);
		travel_third.setVisibility(View.GONE);
		tabList.add(travel_sec_a);
		tabList.add(travel_sec_b);
		tabList.add(travel_third);

	}

	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);

			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			ImageButton imageViewSearch = (ImageButton) v
					.findViewById(R.id.search);

			ImageView btnBack = (ImageView) v.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}

			});
			imageViewSearch.setVisibility(View.GONE);
			// 标题的文字需在setCustomView之前设置
			TextView oldTitle = (TextView) v.findViewById(R.id.title);
			oldTitle.setVisibility(View.GONE);
			TextView titleTextView = (TextView) v.findViewById(R.id.title2);
			titleTextView.setText("行程计划");
			// 利用ActionBar.LayoutParams为自定义视图设置LayoutParams
			final ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}
	

	/**
	 * Creates the map only once, with an empty list under each key from "1" to "5". It then points
	 * list at the entry for traveltype, which defaults to "1"; a traveltype outside those keys
	 * leaves list null.
	 */
	private void initDijitianMap() {
		if(traveltypemap==null){
			 traveltypemap = new HashMap<String,ArrayList<MPlan>>();
			traveltypemap.put("1", new ArrayList<MPlan>());
			traveltypemap.put("2", new ArrayList<MPlan>());
			traveltypemap.put("3", new ArrayList<MPlan>());
			traveltypemap.put("4", new ArrayList<MPlan>());
			traveltypemap.put("5", new ArrayList<MPlan>());
		}
		
	
		list = traveltypemap.get(traveltype);
	}
	
	/**
	 * Dims all three tabs to lightyellow first and then colours the given view blue, so earlier
	 * highlights do not linger.
	 */
	private void setTextSelect(TextView v){
		travel_sec_a.setTextColor(getResources().getColor(R.color.lightyellow));
		travel_sec_b.setTextColor(getResources().getColor(R.color.lightyellow));
		travel_third.setTextColor(getResources().getColor(R.color.lightyellow));
		v.setTextColor(Color.BLUE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.travel_sec_a:
			travel_sec_a.setTextColor(Color.BLUE);
			travel_sec_b.setTextColor(getResources().getColor(R.color.lightyellow));
			travel_third.setTextColor(getResources().getColor(R.color.lightyellow));

			// The plan switches only when another tab was selected and at least one plan exists;
			// tapping the selected first tab again, or tapping before any reply, only recolours
			// the labels.
			if(currentIndex!=0&&mPlans.size()>0){
				mPlan=mPlans.get(0);
				currentIndex=0;
				
				v_01.setVisibility(View.VISIBLE);
				v_02.setVisibility(View.GONE);
				v_03.setVisibility(View.GONE);
				
					
				mAdapter.notifyDataSetChanged();
				expandListview(mPlans.get(0).getRoute_detail().size());
			}
			
			
			break;
		case R.id.travel_sec_b:
			travel_sec_b.setTextColor(Color.BLUE);
			travel_sec_a.setTextColor(getResources().getColor(R.color.lightyellow));
			travel_third.setTextColor(getResources().getColor(R.color.lightyellow));

			v_02.setVisibility(View.VISIBLE);
			v_01.setVisibility(View.GONE);
			v_03.setVisibility(View.GONE);

			// With fewer than two plans, mPlan stays as it is, yet the indicator still moves to
			// this tab and the current plan's days are expanded again; for example, with one plan
			// the list keeps showing plan 0 while v_02 is visible.
			if(currentIndex!=1&&mPlans.size()>1){
				mPlan=mPlans.get(1);
				currentIndex=1;
				mAdapter.notifyDataSetChanged();
			}
			expandListview(mPlan.getRoute_detail().size());

			break;
		case R.id.travel_third:
			v_03.setVisibility(View.VISIBLE);
			v_02.setVisibility(View.GONE);
			v_01.setVisibility(View.GONE);

			travel_third.setTextColor(Color.BLUE);
			travel_sec_a.setTextColor(getResources().getColor(R.color.lightyellow));
			travel_sec_b.setTextColor(getResources().getColor(R.color.lightyellow));

			// Same rule for the third tab: switching needs at least three plans, and otherwise the
			// current plan is simply re-expanded.
			if(currentIndex!=2&&mPlans.size()>2){
				mPlan=mPlans.get(2);
				currentIndex=2;
				mAdapter.notifyDataSetChanged();
			}
			expandListview(mPlan.getRoute_detail().size());
			
			break;

		}

	}



	/**
	 * Groups are the entries of mPlan's route_detail and children are each day's getSpace()
	 * places; the ids are the plain positions, which hasStableIds reports as stable.
	 */
	private class MyAdapter extends BaseExpandableListAdapter {
		MPlan plan;

		public MyAdapter(Context c, MPlan p) {
			super();

			this.plan = p;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mPlan.getRoute_detail().get(groupPosition).getSpace()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			// A new row is inflated on every call and convertView is ignored; the image is handed
			// to mImageLoader with round display options rebuilt for each row.
			String url = mPlan.getRoute_detail().get(groupPosition)
					.getSpace().get(childPosition).getImgUrl();
			View view = View.inflate(RoadProjectActivity.this,
					R.layout.scenery_list_item, null);
			ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			mOptions = initImgLoadRound(0, R.drawable.ic_launcher);
			mImageLoader.displayImage(url, iv_icon,
					mOptions, mAnimateFirstListener);
			TextView tv_description = (TextView) view
					.findViewById(R.id.tv_description);
			tv_description.setText(mPlan.getRoute_detail()
					.get(groupPosition).getSpace().get(childPosition)
					.getContent());
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText(mPlan.getRoute_detail().get(groupPosition)
					.getSpace().get(childPosition).getName());
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mPlan.getRoute_detail().get(groupPosition).getSpace()
					.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mPlan.getRoute_detail().get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return mPlan.getRoute_detail().size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			View view = View.inflate(RoadProjectActivity.this,
					R.layout.dijitian, null);

			TextView tv_dj = (TextView) view
					.findViewById(R.id.tv_dijitian_dijitian);
			// The day label wraps the travel day, so a travel day of 2 gives 第2天; the next fields
			// show the spot name, the place count and the kilometres.
			tv_dj.setText("第" + mPlan.getRoute_detail().get(groupPosition).getTravel_day() + "天");

			TextView tv_jd = (TextView) view
					.findViewById(R.id.tv_dijitian__jdian);
			tv_jd.setText(mPlan.getRoute_detail().get(groupPosition).getSpot_name());

			TextView tv_jg = (TextView) view
					.findViewById(R.id.tv_dijitian_jigejdain);
			tv_jg.setText(mPlan.getRoute_detail().get(groupPosition).getSpace_num() + "个景点  ");

			TextView tv_gongli = (TextView) view
					.findViewById(R.id.tv_dijitian_gongli);
			tv_gongli.setText(mPlan.getRoute_detail().get(groupPosition).getTravel_km() + "公里");

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Identity tag of the pending plan request. onStart sets it, and it is cleared once the
	 * matching reply has been handled.
	 */
	Object mGetPlanTag;

	@Override
	public void OnResponse(Object tag, Object response) {
		// A reply is ignored unless its tag is the same object as mGetPlanTag and its response is
		// non-null.
		if (mGetPlanTag == tag && response != null) {
			// The response is cast to a list of MPlan without any check of its type.
			ArrayList<MPlan> list = (ArrayList<MPlan>) response;

			if(list!=null&&!list.isEmpty()){
				
			// at most three tabs are shown
			for (int i = 0; i < list.size()&&i<=2; i++) {
				tabList.get(i).setVisibility(View.VISIBLE);
				tabList.get(i).setText(list.get(i).getTravel_type());
			}
			mPlans.clear();
			mPlans.addAll(list);
			// An empty reply leaves the plans shown as they are, because index 0 is read here.
			mPlan=mPlans.get(0);
			currentIndex=0;
			setTextSelect(tabList.get(0));
			v_01.setVisibility(View.VISIBLE);
			v_02.setVisibility(View.GONE);
			v_03.setVisibility(View.GONE);
			mAdapter.notifyDataSetChanged();
			// Passing route_detail's size opens every day of the first plan, because that size is
			// the adapter's group count.
			expandListview(mPlans.get(0).getRoute_detail().size());
		
			}
			mGetPlanTag = null;
		}
	}

	@Override
	public void onStart() {

		super.onStart();
		// This runs each time the activity becomes visible, so coming back to it sends a new
		// request and replaces the tag that OnResponse matches.
		mGetPlanTag = NetHelper.requestGetTravelPlanDetail(56L, this);
	}

}

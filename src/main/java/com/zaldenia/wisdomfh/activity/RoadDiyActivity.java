/*
 * Shows a screen for building a trip day by day, where the day labels choose which fixed-size list
 * of place rows pro_list displays. Tapping the first or second day swaps between a four-row and a
 * two-row adapter, and both inflate the same row layout without binding data. The add button
 * raises the day counter from two up to four, labelling the third day and then revealing the
 * fourth. A long press on the fourth day reveals a remove button that hides it again and lowers
 * the counter. Tapping any row opens PlaceDetailMap, and the custom action bar's back button
 * finishes the activity.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldenia.wisdomfh.R;

public class RoadDiyActivity extends Activity implements View.OnClickListener {
	ListView pro_list = null;//行程规划 listview
	LinearLayout home_place = null;

	ImageView im_back = null;
	ImageView iv_save = null;// 收藏
	ImageView iv_load = null;// 下载
	ImageView iv_change = null;// 换地点
	ImageView iv_road_diy_remove;

	TextView tv_back = null;
	TextView tv_collect = null;
	TextView tv_road = null;
	TextView tv_road_diy_first = null;//第1天
	TextView tv_road_diy_sec = null;//第2天
	TextView tv_load = null;
	TextView tv_setting = null;

	ImageView tv_add=null;
	TextView tv_third = null;
	TextView tv_forth = null;
	/**
	 * Number of days currently offered: starts at 2 for the two fixed day labels and is kept
	 * between 2 and 4 by the add and remove clicks.
	 */
	int count = 2;
	private MyAdapter1 scenListAdapter1;
	private MyAdapter2 scenListAdapter2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.road_diy);
		setActionBarLayout(R.layout.actionbar_custom_activity_layout);

		tv_third = (TextView) findViewById(R.id.tv_third);
		tv_forth = (TextView) findViewById(R.id.tv_forth);
		tv_add=(ImageView) findViewById(R.id.tv_add);
		tv_road_diy_first = (TextView) findViewById(R.id.tv_road_diy_first);
		tv_road_diy_sec = (TextView) findViewById(R.id.tv_road_diy_sec);
		tv_collect = (TextView) findViewById(R.id.tv_collect);

		iv_save = (ImageView) findViewById(R.id.iv_save);
		iv_load = (ImageView) findViewById(R.id.iv_load);
		pro_list = (ListView) findViewById(R.id.pro_list);
		iv_save = (ImageView) findViewById(R.id.iv_save);
		iv_load = (ImageView) findViewById(R.id.iv_load);
		iv_change = (ImageView) findViewById(R.id.iv_change);
		iv_road_diy_remove = (ImageView) findViewById(R.id.iv_road_diy_remove);
		// Starts hidden, so the remove action can only be reached after a long press on the
		// fourth-day label.
		iv_road_diy_remove.setVisibility(View.GONE);
		iv_road_diy_remove.setOnClickListener(this);
		tv_forth.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				iv_road_diy_remove.setVisibility(View.VISIBLE);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		iv_save.setOnClickListener(this);
		iv_load.setOnClickListener(this);
		iv_change.setOnClickListener(this);
		tv_add.setOnClickListener(this);
		tv_road_diy_first.setOnClickListener(this);
		tv_road_diy_sec.setOnClickListener(this);

		pro_list = (ListView) findViewById(R.id.pro_list);


		// Both adapters are built once here, and pro_list gets an adapter only when a day label is
		// tapped.
		scenListAdapter1 = new MyAdapter1();
		scenListAdapter2 = new MyAdapter2();

		pro_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every row opens the same screen with no extras, whatever position was tapped.
				Intent intent = new Intent(RoadDiyActivity.this,
						PlaceDetailMap.class);

				startActivity(intent);

			}



		});

	}

	
	/**
	 * Replaces the action bar content with the view inflated from layoutId: the home icon is
	 * hidden, btnBack calls finish(), the stock title is hidden and title2 gets the screen name.
	 * When getActionBar returns null, nothing is changed.
	 */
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
			// 标题的文字需在setCustomView之前设置
			TextView oldTitle = (TextView) v.findViewById(R.id.title);
			oldTitle.setVisibility(View.GONE);
			TextView titleTextView = (TextView) v.findViewById(R.id.title2);
			titleTextView.setText("自定行程");
			// 利用ActionBar.LayoutParams为自定义视图设置LayoutParams
			final ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}

	/**
	 * Four placeholder rows in which each position serves as its own item and id; getView inflates
	 * a new row on every call instead of reusing arg1.
	 */
	private class MyAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			return LayoutInflater.from(RoadDiyActivity.this).inflate(
					R.layout.scenery_list_item, null, false);
		}


	}

	/**
	 * Same as MyAdapter1 but with two rows, shown for the second day.
	 */
	private class MyAdapter2 extends BaseAdapter {

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			return LayoutInflater.from(RoadDiyActivity.this).inflate(
					R.layout.scenery_list_item, null, false);
		}

	}

	@Override
	public void onClick(View v) {
		// Only ids with a case below react; other registered views such as iv_load and iv_change
		// pass through the switch with no effect.
		switch (v.getId()) {

		case R.id.iv_save:
			Intent intent2 = new Intent(this, MineActivity.class);
			startActivity(intent2);

			break;
		case R.id.tv_road_diy_first:	
			// The chosen day turns blue and the other returns to lightyellow before the list is
			// pointed at that day's adapter.
			tv_road_diy_first.setTextColor(Color.BLUE);
			tv_road_diy_sec.setTextColor(getResources().getColor(R.color.lightyellow));
			pro_list.setAdapter(scenListAdapter1);
			break;
		case R.id.tv_road_diy_sec:
			tv_road_diy_sec.setTextColor(Color.BLUE);
			tv_road_diy_first.setTextColor(getResources().getColor(R.color.lightyellow));
			pro_list.setAdapter(scenListAdapter2);
			break;
		case R.id.iv_road_diy_remove:
			tv_forth.setVisibility(View.GONE);
			iv_road_diy_remove.setVisibility(View.GONE);
			// the fourth day can be added again
			count--;
			break;
		case R.id.tv_add:
			// Trace from the start value 2: the first tap gives 3 and labels the third day, the
			// second gives 4 and shows the fourth, and a third gives 5, which is pulled back to 4
			// with a toast. Removing the fourth day sets count to 3, so the next tap shows it
			// again.
			count++;
			switch (count) {
			case 3:
				tv_third.setText("第三天");
				break;
			case 4:
				tv_forth.setText("第四天");
				tv_forth.setVisibility(View.VISIBLE);
				break;
			case 5:
				// at most four days; undo the increment
				count--;
				Toast.makeText(this, "最多支持四天", Toast.LENGTH_SHORT).show();
				break;
			}
			break;
		}

	}

}

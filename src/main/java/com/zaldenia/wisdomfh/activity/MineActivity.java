/*
 * Shows the user's saved collection entries in a list and opens a detail screen for the tapped
 * entry. onResume reloads the shared lists field through DBHelper and then notifies the adapter,
 * so the list is refreshed each time the screen comes back to the foreground. The adapter and the
 * click listener both index into that same list by position. Rows load their image through the
 * image loader and options helpers inherited from InitImageLoaderActivity. A custom action bar
 * supplies the back button and the title.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MCollect;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MineActivity extends InitImageLoaderActivity {

	LinearLayout tv_my_shouchang = null;
	ListView lv_my_shouchang = null;
	TextView mypkgName = null;
	/**
	 * Backing list for both the adapter and the item-click handler. initData clears and refills
	 * this same object, so the adapter keeps seeing it.
	 */
	List<MCollect> lists = new ArrayList<MCollect>();
	ProgressBar progressBar;
	ImageButton btnDown;
	Button btnFinish;
	Button btnStop;
	int index = 0;
	boolean current = false;
	private MyAdapter2 shouchangAdapter;
	private Object mTag;
	DisplayImageOptions mOptions;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_main_layout);
		setActionBarLayout(R.layout.actionbar_custom_activity_layout);
		lv_my_shouchang = (ListView) findViewById(R.id.lv_shouchang);
		shouchangAdapter = new MyAdapter2();
		lv_my_shouchang.setAdapter(shouchangAdapter);
		lv_my_shouchang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reference type 1 opens the map detail, passing an MPlace rebuilt from the saved
				// title, content, picture URL and reference id. Type 0 opens the plain detail
				// screen with only the reference id as "pid". Any other type does nothing.
				if (lists.get(position).getReftype() == 1) {
					Intent intent = new Intent(MineActivity.this,
							PlaceDetailMap.class);

					String name = lists.get(position).getTitle();
					String content = lists.get(position).getContent();
					String url = lists.get(position).getPicUrl();
					long Refid = lists.get(position).getRefId();
					MPlace place = new MPlace();
					place.setName(name);
					place.setContent(content);
					place.setImgUrl(url);
					place.setId(Refid);
					intent.putExtra("place", place);
					startActivity(intent);
				} else if (lists.get(position).getReftype() == 0) {
					Intent intent = new Intent(MineActivity.this,
							PlaceDetail.class);
					intent.putExtra("pid",
							lists.get(position).getRefId());
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Clearing first stops repeated onResume calls from appending duplicates. When the loader
		// returns null, the list stays empty. The loader is called twice: once for the null check
		// and once for the copy.
		lists.clear();
		if (DBHelper.loadAllCollect() != null) {
			lists.addAll(DBHelper.loadAllCollect());

		}
	}

	/**
	 * customer adapter
	 *
	 */
	private class MyAdapter2 extends BaseAdapter {
		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so an id only holds until the list is next
			// reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the lookups
			// below always work on a fresh layout.
			convertView = LayoutInflater.from(MineActivity.this).inflate(
					R.layout.scenery_list_item_collect, null);
			ImageView iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			TextView tv_description = (TextView) convertView
					.findViewById(R.id.tv_description);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);

			String url = lists.get(position).getPicUrl();
			// The returned options are stored in the mOptions field, which is overwritten for each
			// row drawn.
			mOptions = initImgLoadRound(0, R.drawable.ic_launcher);
			mImageLoader.displayImage(url, iv_icon, mOptions,
					mAnimateFirstListener);
			tv_description.setText(lists.get(position).getContent());
			Log.e("TITLE+++++++++++++++++++++++++++", lists.get(position)
					.getTitle());
			tv_title.setText(lists.get(position).getTitle());
			// DateUtils formats the saved timestamp into the short form shown in the row.
			String str = DateUtils.dateToShortString(lists.get(position)
					.getTime());
			tv_time.setText(str);
			return convertView;
		}
	}

	@Override
	protected void onResume() {
		// Reloading here rather than in onCreate means entries added or removed on other screens
		// show up as soon as this one resumes.
		initData();
		if (lists.size() == 0 || lists == null) {
			Toast.makeText(getApplicationContext(), "你还有没有收藏景点", Toast.LENGTH_LONG).show();
		}
		// This must follow initData so that getCount reads the refreshed size.
		shouchangAdapter.notifyDataSetChanged();
		super.onResume();
	}
	


	public void setActionBarLayout(int layoutId) {

		ActionBar actionBar = getActionBar();
		// When the window has no action bar, the custom header is skipped entirely.
		if (null == actionBar)
			return;
		// 显示自定义的View。其余Flag都取默认值
		actionBar.setDisplayShowHomeEnabled(false);// Home有默认的Icon
													// 来代表自身,设这个flag将隐藏Icaon
		actionBar.setDisplayShowCustomEnabled(true);

		// 最终需要显示的View
		View mActionBarView = null;

		// 根据传入的布局的ID来加载.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mActionBarView = inflater.inflate(layoutId, null);

		// 获取ActionBar上的布局中的控件，根据自己需求来操作
		ImageButton search = (ImageButton) mActionBarView
				.findViewById(R.id.search);
		// This screen hides the search button and the main title and shows its label in title2
		// instead; the back image only finishes the activity.
		search.setVisibility(View.GONE);
		// 获取ActionBar上的布局中的控件，根据自己需求来操作
		ImageView btnBack = (ImageView) mActionBarView
				.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MineActivity.this.finish();
			}
		});
		TextView headTitle = (TextView) mActionBarView.findViewById(R.id.title);
		headTitle.setVisibility(View.GONE);

		// 获取ActionBar上的布局中的控件，根据自己需求来操作
		TextView headTitle2 = (TextView) mActionBarView
				.findViewById(R.id.title2);
		headTitle2.setText("我的收藏");

		// 设置上面设定好需要显示的View
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(mActionBarView, layout);

	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

}

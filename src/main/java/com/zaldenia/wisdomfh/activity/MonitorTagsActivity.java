/*
 * Drives the pointing-monitor screen. It starts the app-wide fcMgr held by MyApplication and, when
 * the manager is not ready, initialises it first. It then registers a monitoring listener whose
 * callbacks report the tags being pointed at. Those callbacks update tagsArray and post to
 * uiHandler, which rebuilds filteredTagsArray on the main thread and hands it to the grid adapter;
 * tapping a cell opens the first message on that tag. onResume pairs with onPause, and a back
 * press leaves the manager itself running.
 */
package com.zaldenia.wisdomfh.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormenia.sdk.FCodesListener;
import com.lormenia.sdk.FCodesMonitorParams;
import com.lormenia.sdk.FCodesMsg;
import com.lormenia.sdk.FCodesStatus;
import com.lormenia.sdk.FCodesTag;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.adapter.MonitorTagsAdapter;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.utils.FCodesProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class MonitorTagsActivity extends Activity {

	public static final String TAG = "MonitorTagsActivity";
	/**
	 * Set by onKeyDown on a back press and reset on each onResume. When true, onPause skips
	 * app.fcMgr.stop() but still stops monitoring and unregisters the listeners.
	 */
	private boolean keepLormeNiaStart = false;
	private MyApplication app;
	private FCodesProgressHUD hud;
	private static final int HANDLE_RELOAD_LISTVIEW = 1;
	private static final int HANDLE_UPDATE_STATUS = 2;

	private MonitorTagsAdapter tagsAdapter;
	private GridView tagsListView;
	private List<FCodesTag> tagsArray = new ArrayList<FCodesTag>();
	/**
	 * Holds only tags that have messages unless showEmptyTags is set. Each reload replaces the
	 * field with a new list, so the click handler reads the list last handed to the adapter.
	 */
	private List<FCodesTag> filteredTagsArray = new ArrayList<FCodesTag>();

	/**
	 * Nothing in this class changes this flag, so only tags with messages are shown.
	 */
	private boolean showEmptyTags = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_monitor);

		app = (MyApplication) getApplicationContext(); // for GlobalData
		hud = new FCodesProgressHUD(this); // for prettier toast/progressbar
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setActionBarLayout(R.layout.actionbar_custom_activity_layout1);
		initList();
	}

	public void setActionBarLayout(int layoutId) {

		ActionBar actionBar = getActionBar();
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
		TextView headTitle = (TextView) mActionBarView.findViewById(R.id.title);
		headTitle.setText("指一指");
		// 获取ActionBar上的布局中的控件，根据自己需求来操作
		mActionBarView.findViewById(R.id.tv1).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// 设置上面设定好需要显示的View
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		actionBar.setCustomView(mActionBarView, layout);
	}

	@Override
	public void onResume() {
		keepLormeNiaStart = false;
		// --- start FCodes
		app.fcMgr.start();
		hud.hide();

		// The monitoring listener is registered and monitoring started here when the manager is
		// ready. When init is needed, onComplete does the same once init has finished.
		if (app.fcMgr.isReady()) {
			// The offset is stored as a string in default shared preferences, with "0" as the
			// default. Integer.parseInt throws NumberFormatException when the stored text is not
			// an integer, for example "1.5".
			String accuracyOffsetString = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext())
					.getString("prefAccuracyOffset", "0");

			int accuracyOffset = Integer.parseInt(accuracyOffsetString);
			app.fcMgr.setData("AccuracyOffset", accuracyOffset);

			// The listener is registered before monitoring starts, the same order onComplete uses.
			app.fcMgr.registerOnFCMonitoringListener(monitoringListener);
			FCodesMonitorParams params = new FCodesMonitorParams();
			app.fcMgr.startMonitoring(params);
		} else {
			app.fcMgr.init(initListener);
		}

		super.onResume();
	}

	@Override
	public void onPause() {
		hud.hide();
		if (!keepLormeNiaStart)
			app.fcMgr.stop();
		// Monitoring and both listeners are torn down on every pause, whatever the back-press flag
		// says, so the next onResume must register and start again.
		app.fcMgr.stopMonitoring();
		app.fcMgr.unregisterOnFCMonitoringListener();
		app.fcMgr.unregisterLocationListener();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		hud.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keepLormeNiaStart = true; // keep LormeNia running when leaving via back
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBtnLocate(View view) {
		app.fcMgr.requestLocation();
	}

	private void initList() {
		tagsListView = (GridView) findViewById(R.id.montagslist);
		tagsAdapter = new MonitorTagsAdapter(this, filteredTagsArray);
		tagsListView.setAdapter(tagsAdapter);
		tagsListView.setClickable(true);

		tagsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				FCodesTag tag = filteredTagsArray.get(position);
				// Only the first message on the tag is passed to DisplayMsgActivity, as a
				// Parcelable under FCodesMsg.Parcelable_Key. Taps on tags with no messages are
				// ignored.
				List<FCodesMsg> msgs = app.fcMgr.messagesOnTag(tag);
				if (msgs.size() > 0) {
					Intent displayMsgIntent = new Intent(
							getApplicationContext(), DisplayMsgActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putParcelable(
							FCodesMsg.Parcelable_Key,
							msgs.get(0));
					displayMsgIntent.putExtras(mBundle);
					startActivityForResult(displayMsgIntent, 3);
				}
			}
		});

	}

	private FCodesListener.OnFCInitListener initListener = new FCodesListener.OnFCInitListener() {

		@Override
		public void onUpdateProgress(int progress) {
			// A progress code that matches none of the cases leaves the empty string, which is
			// still posted and shown in the HUD.
			String progressString = "";
			switch (progress) {
			case FCodesStatus.InitProgress_Unknown:
				progressString = "初始化";
				break;
			case FCodesStatus.InitProgress_Network:
				progressString = "初始化网络环境";
				break;
			case FCodesStatus.InitProgress_Sensor:
				progressString = "初始化传感器";
				break;
			case FCodesStatus.InitProgress_Prepare:
				progressString = "正在准备";
				break;
			case FCodesStatus.InitProgress_Ready:
				progressString = "就绪";
				break;
			}
			// Posting through uiHandler makes the HUD change happen on the main thread, where the
			// handler was created.
			Message msg = Message.obtain(uiHandler, HANDLE_UPDATE_STATUS);
			msg.obj = progressString;
			uiHandler.sendMessage(msg);
		}

		@Override
		public void onComplete() {
			// Repeats the ready-path setup from onResume once init succeeds: apply the accuracy
			// offset, register the listener, then start monitoring with default params.
			app.fcMgr.start();
			hud.hide();
			hud.toast(Toast.LENGTH_SHORT, "Ready!");
			String accuracyOffsetString = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext())
					.getString("prefAccuracyOffset", "0");

			int accuracyOffset = Integer.parseInt(accuracyOffsetString);
			app.fcMgr.setData("AccuracyOffset", accuracyOffset);
			app.fcMgr.registerOnFCMonitoringListener(monitoringListener);
			app.fcMgr.startMonitoring(new FCodesMonitorParams());
		}

		@Override
		public void onFailure(int status, List<String> errors) {
			StringBuilder sb = new StringBuilder();
			// A ", " follows every error, so ["a","b"] becomes "a, b, ".
			for (String error : errors) {
				sb.append(error + ", ");
			}
			hud.hide();
			hud.toast(Toast.LENGTH_SHORT, sb.toString());
		}
	};

	private FCodesListener.OnFCMonitoringListener monitoringListener = new FCodesListener.OnFCMonitoringListener() {

		@Override
		public void didStartMonitoring() {
		}

		@Override
		public void didStopMonitoring() {
			// Calling removeAll with the list itself empties it, and the posted reload then shows
			// an empty grid.
			tagsArray.removeAll(tagsArray);
			uiHandler.sendMessage(Message.obtain(uiHandler,
					HANDLE_RELOAD_LISTVIEW));
		}

		@Override
		public void didPointedAtTags(List<FCodesTag> pointedTags) {
			// The stored list is replaced only when the pointed set differs by id. A reload is
			// posted either way, so message availability is rechecked on each callback.
			if (compareTagsArray(tagsArray, pointedTags) == false) {
				tagsArray.removeAll(tagsArray);
				tagsArray.addAll(pointedTags);
			}
			uiHandler.sendMessage(Message.obtain(uiHandler,
					HANDLE_RELOAD_LISTVIEW));
		}
	};

	/**
	 * Matches the lists by id regardless of order: the sizes must be equal, and each tag in the
	 * first list needs a tag with the same id in the second. For example, [1,2] against [2,1]
	 * gives true, and [1,2] against [1,3] returns false at tag 2. Lists of different sizes return
	 * false without looping.
	 */
	private boolean compareTagsArray(List<FCodesTag> tagsArray1,
			List<FCodesTag> tagsArray2) {
		boolean result = false;
		if (tagsArray1.size() == tagsArray2.size()) {
			for (FCodesTag tag1 : tagsArray1) {
				boolean found = false;
				for (FCodesTag tag2 : tagsArray2) {
					if (tag2.getId() == tag1.getId()) {
						found = true;
						break;
					}
				}
				if (found == false)
					return false;
			}
			result = true;
		}
		return result;
	}

	/**
	 * The handler is created as a field while the activity is constructed, so it is bound to the
	 * main looper and every list and HUD change runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_RELOAD_LISTVIEW:
				// A fresh list is built on every reload from whatever tagsArray the listener last
				// stored, and updateTagsArray then passes it to the adapter.
				filteredTagsArray = new ArrayList<FCodesTag>();
				for (FCodesTag tag : tagsArray) {
					if (showEmptyTags
							|| app.fcMgr.isMessagesOnTag(tag)) {
						filteredTagsArray.add(tag);
					}
				}

				tagsAdapter.updateTagsArray(filteredTagsArray);
				tagsListView.invalidate();
				break;
			case HANDLE_UPDATE_STATUS:
				hud.show((String) msg.obj);
				break;
			}
		}
	};
}

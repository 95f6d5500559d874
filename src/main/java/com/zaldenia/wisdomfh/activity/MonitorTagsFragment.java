/*
 * Shows a grid of the tags the app-wide manager reports while the user points the device, hiding
 * tags without messages unless the menu toggle is on. onResume starts the manager, applies the
 * accuracy offset preference, registers the monitoring listener and starts monitoring, but only
 * while the pager shows the tag page; onPause undoes this. Monitoring callbacks update the shared
 * tagsArray and post a reload message to uiHandler, which rebuilds filteredTagsArray and passes it
 * to the adapter. Tapping a tag opens DisplayMsgActivity with that tag's first message.
 */
package com.zaldenia.wisdomfh.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lormenia.sdk.FCodesListener;
import com.lormenia.sdk.FCodesMonitorParams;
import com.lormenia.sdk.FCodesMsg;
import com.lormenia.sdk.FCodesStatus;
import com.lormenia.sdk.FCodesTag;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.adapter.MonitorTagsAdapter;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.fragment.BaseFragment;
import com.zaldenia.wisdomfh.utils.FCodesProgressHUD;

import java.util.ArrayList;
import java.util.List;

public class MonitorTagsFragment extends BaseFragment {
	public static final String TAG = "MonitorTagsActivity";
	private MyApplication app;

	/**
	 * While false, onPause stops the whole manager and not only monitoring; onResume sets it back
	 * to false on the tag page.
	 */
	private boolean keepLormeNiaStart = false;
	private GridView tagsListView;
	/**
	 * Holds the last tags reported by the monitoring listener; the grid and item clicks use
	 * filteredTagsArray, which is rebuilt from this list on every reload.
	 */
	private List<FCodesTag> tagsArray = new ArrayList<FCodesTag>();
	private List<FCodesTag> filteredTagsArray = new ArrayList<FCodesTag>();
	private MonitorTagsAdapter tagsAdapter;

	/**
	 * Toggled by menu item 1; when false, a reload keeps only tags for which the manager reports
	 * messages.
	 */
	private boolean showEmptyTags = false;
	private FCodesProgressHUD hud;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		View v =inflater.inflate(R.layout.activity_monitor, container,false);
		app = (MyApplication) getActivity().getApplicationContext();
		hud = new FCodesProgressHUD(getActivity());
		// The flag goes on the host activity's window and is never cleared in this class, so the
		// screen stays on for the whole activity.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	

		// Init Views and Adapters
		initList(v);
		return v;
		
	}
		@Override 
		public void onResume(){
		
			// Other pager pages skip the start-up, so the manager and monitoring run only while
			// the tag page is current.
			if(((MainActivity)getActivity()).mPager.getCurrentItem()==MainActivity.TAGFRAGMENT){
				keepLormeNiaStart = false;
				app.fcMgr.start();
				hud.hide();
				//See if FCodesManager is ready
				if(app.fcMgr.isReady()){
					// Set accuracyOffset
					String accuracyOffsetString = 
					PreferenceManager.getDefaultSharedPreferences(
					getActivity().getApplicationContext()).getString("prefAccuracyOffset", "0");
					// The stored preference must be an integer string, or parseInt throws
					// NumberFormatException; when the preference is unset, the "0" default gives
					// an offset of 0.
					int accuracyOffset = Integer.parseInt(accuracyOffsetString);
					app.fcMgr.setData("AccuracyOffset", accuracyOffset);
					// The listener is registered before monitoring starts so that the first
					// callbacks have somewhere to go.
					app.fcMgr.registerOnFCMonitoringListener(monitoringListener);
					
					FCodesMonitorParams params = new FCodesMonitorParams();
					app.fcMgr.startMonitoring(params);
				}
				super.onResume();
				}else{
					super.onResume();
				}
		
		}

		@Override
		public void onPause(){
			hud.hide();
			// Monitoring is stopped and the listener unregistered on every pause, even when
			// onResume took the branch that started neither.
			if(!keepLormeNiaStart){
				app.fcMgr.stop();
			}
			app.fcMgr.stopMonitoring();
			app.fcMgr.unregisterOnFCMonitoringListener();

			super.onPause();
		}

		@Override 
		public void onDestroy(){
			// onPause only hides the HUD; it is dismissed here when the fragment is destroyed.
			hud.dismiss();
			super.onDestroy();

		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {
			// The list rebuild is posted to uiHandler instead of being done inline; the result of
			// the super call is still returned.
			case 1:
				showEmptyTags = !showEmptyTags;
				Message msg1 = Message.obtain(uiHandler, HANDLE_RELOAD_LISTVIEW);
				uiHandler.sendMessage(msg1);
				break;
			}		    
			return super.onOptionsItemSelected(item);	    
		}

		public void onBtnLocate(View view) {
			app.fcMgr.requestLocation();
		}

		private void initList(View v){
			tagsListView = (GridView) v.findViewById(R.id.montagslist);
			tagsAdapter = new MonitorTagsAdapter(getActivity(),filteredTagsArray);

			tagsListView.setAdapter(tagsAdapter);
			
			tagsListView.setClickable(true);
			tagsListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// position indexes filteredTagsArray, which after each reload is the same list
					// the adapter was given.
					FCodesTag tag = filteredTagsArray.get(position);
					
					List<FCodesMsg> msgs = app.fcMgr.messagesOnTag(tag);
					// A tag without messages does nothing when tapped, and when there are several
					// messages only the first is passed on.
					if(msgs.size()>0){
						Intent displayMsgIntent 
						= new Intent(getActivity().getApplicationContext(), DisplayMsgActivity.class);
						// To use Parcelable
						Bundle mBundle = new Bundle();
						mBundle.putParcelable(FCodesMsg.Parcelable_Key, msgs.get(0));
						displayMsgIntent.putExtras(mBundle);
						startActivityForResult(displayMsgIntent, 3);
					}

				}
			});
			
		}

		@SuppressLint("HandlerLeak")
		private Handler uiHandler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch (msg.what){
				case HANDLE_RELOAD_LISTVIEW:

					// A new list is built on every reload and handed to the adapter. For example,
					// with three pointed tags of which one has messages and showEmptyTags false,
					// the grid shows one cell.
					filteredTagsArray = new ArrayList<FCodesTag>();
					for(FCodesTag tag:tagsArray){
						if(showEmptyTags){
							filteredTagsArray.add(tag);
						}else{
							// Only add those tags that has msg
							if(app.fcMgr.isMessagesOnTag(tag)){
								filteredTagsArray.add(tag);
							}
						}
					}
					tagsAdapter.updateTagsArray(filteredTagsArray);
					tagsListView.invalidate();
					break;

				default: 
					break;
				}
			}
		};

		private FCodesListener.OnFCInitListener initListener = new FCodesListener.OnFCInitListener() {

			@Override
			public void onUpdateProgress(int progress) {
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

				default:
					break;
				}

				Message msg = Message.obtain(uiHandler, HANDLE_UPDATE_STATUS);
				msg.obj = progressString;
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onComplete() {
				// Start FCodesManager 
				app.fcMgr.start();
				hud.hide();
				hud.toast(0, "Ready!");

				// Set accuracyOffset
				String accuracyOffsetString = 
						PreferenceManager.getDefaultSharedPreferences(
								getActivity().getApplicationContext()).getString("prefAccuracyOffset", "0");
				int accuracyOffset = Integer.parseInt(accuracyOffsetString);
				app.fcMgr.setData("AccuracyOffset", accuracyOffset);
			}

			@Override
			public void onFailure(int code, List<String> reasons) {
				StringBuilder sb = new StringBuilder();
				for (String reason : reasons) {
					sb.append(reason + ", ");
				}

				hud.hide();
				hud.toast(0, sb.toString());
			}
		};

		private FCodesListener.OnFCMonitoringListener monitoringListener = new FCodesListener.OnFCMonitoringListener() {

			@Override
			public void didStartMonitoring() {
			}

			@Override
			public void didStopMonitoring() {

				// Remove tags
				tagsArray.removeAll(tagsArray);

				// Reload cell to display nothing
				Message msg = Message.obtain(uiHandler, HANDLE_RELOAD_LISTVIEW);
				uiHandler.sendMessage(msg);
			}

			@Override
			public void didPointedAtTags(List<FCodesTag> pointedTags) {

				// Compare with existing array
				if(!compareTagsArray(tagsArray, pointedTags)){
					tagsArray.removeAll(tagsArray);
					tagsArray.addAll(pointedTags);
				}

				// Refresh cell
				Message msg = Message.obtain(uiHandler, HANDLE_RELOAD_LISTVIEW);
				uiHandler.sendMessage(msg);
			}
		};

		private static final int HANDLE_RELOAD_LISTVIEW = 1;
		private static final int HANDLE_UPDATE_STATUS = 2;

		/**
		 * Returns true when both lists have the same size and every tag in the first has an ID
		 * match in the second. The check runs in one direction only, so [A, A] against [A, B]
		 * gives true. Two empty lists also give true.
		 */
		private boolean compareTagsArray(List<FCodesTag> tagsArray1, List<FCodesTag> tagsArray2){

			boolean result = false;

			if (tagsArray1.size()==tagsArray2.size()){

				for(FCodesTag tag1: tagsArray1){
					boolean found = false;
					for(FCodesTag tag2: tagsArray2){
						if(tag2.getId()==tag1.getId()){
							found = true;
							break;
						}
					}
					if(!found){
						return result;
					}
				}

				// All tags are in the tagArray2
				result = true;
			}else{
				result = false;
			}

			return result;
		}
	}

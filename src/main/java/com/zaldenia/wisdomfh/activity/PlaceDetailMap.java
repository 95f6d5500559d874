/*
 * Shows one place's details and lets the user play a downloaded audio file for it and save the
 * place as a favourite. The place comes first from the intent's "place" extra and is then replaced
 * by the NetHelper response, which also fills the texts and builds the audio file path. Playback
 * runs elsewhere: this activity sends broadcasts to the music receiver and redraws the play button
 * and seek bar from the ChangeViewListener callbacks and the static MusicService.mp player. The
 * receiver is registered in onResume and unregistered in onPause, and both onResume and play use
 * views that onCreate must set up first.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.adapter.HomeADImageAdapter;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MCollect;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.db.Music;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.receive.MusicReceive;
import com.zaldenia.wisdomfh.service.MusicService;
import com.zaldenia.wisdomfh.utils.BitMapUtil;
import com.zaldenia.wisdomfh.widget.CircleFlowIndicator;
import com.zaldenia.wisdomfh.widget.ViewFlow;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the click handler for its own views, the listener for the place-detail request and the
 * view listener that MusicReceive calls back.
 */
public class PlaceDetailMap extends InitImageLoaderActivity implements View.OnClickListener,
		NetHelper.OnResponseListener, MusicReceive.ChangeViewListener {

	private MusicReceive musicReceive ;

	private ViewFlow viewFlow;

	private ArrayList<Fragment> mFragmentList;

	private RelativeLayout mTabIntroduce;

	private LinearLayout mTabMap;

	private TextView mTxtIntroduce;

	private TextView mTxtMap;

	/**
	 * Static, so each instance that runs initMusicView replaces it and the newest one owns the
	 * bar.
	 */
	public static SeekBar seekbar;

	private ImageView mPlaceImg;

	private TextView mTxtName;

	private TextView mTxtContent;

	private TextView mTxtAddress;

	private TextView mTxtTheme1;

	private TextView mTxtTheme2;

	private TextView mTxtTheme3;

	private TextView mTxtUpTime;

	private MPlace mPlace;

	private DisplayImageOptions mOption;

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Set by initViewData from the application music list at index MyApplication.mMusicId.
	 */
	public static Music currmusic;


	private boolean mIsPlay = false;

	/**
	 * Stays true until the first play press sends NEWMUSIC, or until ChangeSeekBar reports this
	 * place's track; after that, play sends PLAYMUSIC instead.
	 */
	private boolean mIsPlayNew = true;

	private TextView mTxtTotalTime;

	private TextView mTxtCurrentTime;

	private ImageButton mImageBtnPlay;

	/**
	 * Built in OnResponse from NetHelper.SAVE_PATH, the place's download id and its download name;
	 * play sends nothing until a file exists at this path.
	 */
	private String currentPath = "";

	private TextView mTitle;

	private ImageButton collectImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be read before setActionBarLayout, which puts mPlace's name in the title when the
		// extra is present.
		Intent i = getIntent();
		if (i != null) {
			this.mPlace = i.getParcelableExtra("place");
		}
		setContentView(R.layout.activity_place_map_detail);
		setActionBarLayout(R.layout.actionbar_custom_activity_layout);
		initTab();
		initView();
		// onResume uses mImageBtnPlay and seekbar, so these views must be found here first.
		initMusicView();
		mOption = initImgLoadRound(0, R.drawable.test2);
		if (mPlace != null) {
			mImageLoader.displayImage(mPlace.getImgUrl(), mPlaceImg, mOption,
					mAnimateFirstListener);
		}	
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// Runs on every start, so returning to the activity requests the details again; the result
		// arrives in OnResponse.
		NetHelper.requestGetScenspaceDetail(mPlace.getId(), this);

	}
	
	@Override
	public void onPause(){
		// registered again on resume
		unregisterReceiver(this.musicReceive);
	  super.onPause();
	}


	@Override
	public void onResume(){
		MyApplication.mPlayFlag = 1;
		// A new receiver is made on each resume and removed in onPause, so playback broadcasts
		// only reach this activity while it is in the foreground.
		this.musicReceive = new MusicReceive(this);
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(MusicReceive.LYRICSURFACE);
		filter.addAction(MusicReceive.STOPMUSIC);
		filter.addAction(MusicReceive.NEXTMUSIC);

		registerReceiver(this.musicReceive,filter);
		// Each resume shows the idle controls; ChangeSeekBar enables them again once the service
		// reports this place's track.
		mImageBtnPlay.setBackgroundResource(R.drawable.play);
		seekbar.setEnabled(false);
		super.onResume();
	}

	void initView() {
		mPlaceImg = (ImageView) findViewById(R.id.place_img);
		mTxtName = (TextView) findViewById(R.id.place_name_cn);
		mTxtContent = (TextView) findViewById(R.id.place_descript);
		mTxtAddress = (TextView) findViewById(R.id.place_place);
		mTxtTheme1 = (TextView) findViewById(R.id.theme1);
		mTxtTheme2 = (TextView) findViewById(R.id.theme2);
		mTxtTheme3 = (TextView) findViewById(R.id.theme3);
		mTxtUpTime = (TextView) findViewById(R.id.up_time);

	}

	public void play(View v){

		if(!fileIsExists(currentPath)){
			
			Toast.makeText(this, "您还没下载或正在解压中", Toast.LENGTH_SHORT).show();
		}else{
			// The first press sends NEWMUSIC so the receiver loads the track with its path and
			// name; later presses send PLAYMUSIC with the same extras.
			if (mIsPlayNew) {
				Intent intent = new Intent();
				intent.putExtra("path", this.currentPath);
				intent.putExtra("name", mPlace.getName());
				intent.setAction(MusicReceive.NEWMUSIC);
				this.sendBroadcast(intent);
				mImageBtnPlay.setBackgroundResource(R.drawable.play);
				seekbar.setEnabled(false);
				mIsPlayNew = false;
			} else {

				Intent intent = new Intent();
				intent.putExtra("path", this.currentPath);
				intent.putExtra("name", mPlace.getName());
				intent.setAction(MusicReceive.PLAYMUSIC);
				this.sendBroadcast(intent);
				mImageBtnPlay.setBackgroundResource(R.drawable.play);
				seekbar.setEnabled(false);
			}
			// sendBroadcast is asynchronous, so this reads the shared player as it was before the
			// request above is handled: if it was playing, the play icon shows and the bar is
			// disabled; otherwise the stop icon shows and the bar is enabled.
			if (MusicService.mp.isPlaying()) {
				mImageBtnPlay.setBackgroundResource(R.drawable.play);
				seekbar.setEnabled(false);
			} else {
				mImageBtnPlay.setBackgroundResource(R.drawable.stop);
				seekbar.setEnabled(true);

			}
			// Sends the bar's current position as "pos" so the receiver can seek to where the bar
			// stands.
			Intent intent = new Intent();
			intent.putExtra("pos", seekbar.getProgress());
			intent.setAction(MusicReceive.SEEKBAR);
			this.sendBroadcast(intent);
		}

	}
	
	/**
	 * 判断文件是否存在
	 * @param url
	 * @return boolean 返回是否存在
	 */
	public boolean fileIsExists(String url) {
		// Returns false both when the file is absent and when building the File throws, for
		// example a NullPointerException for a null url.
		try {
			File f = new File(url);
			if (!f.exists()) {
				return false;
			}
			

		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		// When there is no action bar, collectImg and mTitle stay null, and onClick and OnResponse
		// rely on them.
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			// The layout's search button is reused as the favourite toggle; onClick handles it
			// under R.id.search.
			collectImg = (ImageButton) v.findViewById(R.id.search);
			collectImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect));
			collectImg.setOnClickListener(this);
			
			// Hides the default title view; title2 shows the place name instead.
			View button = v.findViewById(R.id.title);
			
			button.setVisibility(View.GONE);
			mTitle = (TextView) v.findViewById(R.id.title2);
			
			mTitle.setText("");
			if(mPlace!=null)
			mTitle.setText(mPlace.getName());
			// The tv1 view closes the activity through onClick.
			v.findViewById(R.id.tv1).setOnClickListener(this);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

			actionBar.setCustomView(v, layout);
		}
	}

	void initTab() {
		mTabIntroduce = (RelativeLayout) findViewById(R.id.place_detail_introduce);
		mTabMap = (LinearLayout) findViewById(R.id.place_detail_all_item);

		mTxtIntroduce = (TextView) findViewById(R.id.place_detail_introduce_txt);
		mTxtMap = (TextView) findViewById(R.id.place_detail_all_item_txt);

		// Only the map tab gets a listener; the introduce tab is drawn as the selected one by
		// colouring its text.
		mTabMap.setOnClickListener(this);
		mTxtIntroduce.setTextColor(getResources().getColor(R.color.slowblue));
	}

	@SuppressWarnings("deprecation")
	void initMusicView() {
		// Assigns the static bar, so the instance that ran this last owns it.
		seekbar = (SeekBar) findViewById(R.id.seekBar);
		mImageBtnPlay = (ImageButton) findViewById(R.id.play);
		
		mTxtTotalTime = (TextView) findViewById(R.id.total_time);
		mTxtTotalTime.setText("     ");
		mTxtCurrentTime = (TextView) findViewById(R.id.current_time);
		mTxtCurrentTime.setText("0:00");
		seekbar.setEnabled(false);
		seekbar.setOnSeekBarChangeListener(new SeekBarChangeEvent());

	}

	/**
	 * Seeks only when the user lets go of the bar, sending the final position as "pos" in a
	 * SEEKBAR broadcast.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// when the progress value has changed
			if (progress != seekBar.getMax()) {
				// A value equal to the maximum is not stored: with a max of 200000, reaching
				// 200000 leaves the field at the last value below it.
				this.progress = progress; // keep the new progress value
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			Intent intent = new Intent();
			intent.putExtra("pos", seekBar.getProgress());
			intent.setAction(MusicReceive.SEEKBAR);
			PlaceDetailMap.this.sendBroadcast(intent);
		}
	}

	void initDataTest() {
		// onQueryComplete reads TITLE, ARTIST and _ID by position (0, 2 and 3), so this order must
		// hold; DATA and DURATION are looked up by name.
		String[] media_music_info = new String[] { MediaStore.Audio.Media.TITLE, // 标题
				MediaStore.Audio.Media.DURATION, // 时间长度
				MediaStore.Audio.Media.ARTIST, // 艺术家
				MediaStore.Audio.Media._ID, // ID
				MediaStore.Audio.Media.DISPLAY_NAME,// 显示名称
				MediaStore.Audio.Media.DATA, // 路径
				MediaStore.Audio.Media.ALBUM_ID // 专辑ID
		};
		// The query runs off the main thread and its rows are sorted by title.
		MyQueryHandler query = new MyQueryHandler(getContentResolver());
		// 开启一个异步查询，结果由 MyQueryHandler 处理
		query.startQuery(1, null,
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, media_music_info,
				null, null, MediaStore.Audio.Media.TITLE);
	}

	class MyQueryHandler extends AsyncQueryHandler {
		public MyQueryHandler(ContentResolver cr) {
			super(cr);
		}

		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			
			ArrayList<Music> list = new ArrayList<Music>();
			// The local ids count rows from 1 in title order and do not depend on the media _ID.
			int i = 1;
			while (cursor.moveToNext()) {
				Music m = new Music();
				m.set_ids(i);
				m.setMusicid(cursor.getInt(3));
				m.set_artists(cursor.getString(2));
				m.set_titles(cursor.getString(0));
				m.set_path(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)));
				Log.d("geek", m.get_path());
				m.setDuration(cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));

				list.add(m);
				i++;
			}
			// initViewData reads entry mMusicId from this list, so mMusicId must be a valid index
			// into it.
			MyApplication.setMusiclist(list);
			initViewData();
		}
	}

	void initViewData() {

		// The duration is turned into the total-time text by BitMapUtil.toTime.
		currmusic = MyApplication.getMusiclist().get(MyApplication.mMusicId);
		mTxtTotalTime.setText(BitMapUtil.toTime(currmusic.getDuration()));
		mTxtCurrentTime.setText("0:00");
	}

	void initViewFlow() {
		this.viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		this.viewFlow.setAdapter(new HomeADImageAdapter(this));

		// The side buffer and time span are set, and the indicator is attached, before the auto
		// timer starts.
		this.viewFlow.setmSideBuffer(3); // 实际的图片张数，
		this.viewFlow.setTimeSpan(3000);
		this.viewFlow.setSelection(3000); // 设置初始位置
		CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		this.viewFlow.setFlowIndicator(indic);
		this.viewFlow.startAutoFlowTimer(); // 启动自动播放
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv1:
				finish();
			break;
		case R.id.search:
			// Looks up a saved entry for this place with reference type 1, the same type used when
			// saving below; a result of 0 or more means it is already saved, so the press removes
			// it.
			long id = DBHelper.getIfSave(mPlace.getId(), 1);
			if(id >= 0){
				
				DBHelper.deleteCollect(id);
				Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
				collectImg.setBackgroundResource(R.drawable.collect);
			}else{
				id = DBHelper.getCollectLastid();
				MCollect c = new MCollect();
				c.setContent(mPlace.getContent());
				c.setTitle(mPlace.getName());
				// The new id is one past the last one, so if the last entry is 7 the new entry
				// gets 8.
				c.setId(id+1);
				c.setPicUrl(mPlace.getImgUrl());
				c.setRefId(mPlace.getId());
				c.setReftype(1);
				// The icon changes to the saved state only when the save succeeds.
				if(DBHelper.saveCollect(c)){
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					collectImg.setBackgroundResource(R.drawable.collect_p);
				}else{
					Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.place_detail_all_item:
			Intent i = new Intent();
			// Passes mPlace, which after a response is the server's version of the place.
			i.putExtra("place", mPlace);
			i.setClass(PlaceDetailMap.this, PlaceInfoViewer.class);
			startActivity(i);
			break;
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		MPlace place = (MPlace)response;
		// A null response leaves every view as it is.
		if(place!=null){
		
			String [] str = new String[0];
			
			if(place.getTheme()!=null&&!place.getTheme().equals("")){
				// Themes are split on "、" into at most three labels, and any missing label gets a
				// default: "a、b" gives theme1 "a", theme2 "b" and the default for theme3.
				str = place.getTheme().split("、");
			}
			// The image is loaded here only when no place came with the intent; otherwise onCreate
			// already loaded it.
			if(mPlace==null)
				mImageLoader.displayImage(place.getImgUrl(), mPlaceImg, mOption,
					mAnimateFirstListener);
		mTitle.setText(place.getName());
		mTxtName.setText(place.getName());
		mTxtContent.setText(place.getContent());
		// The address and the season fall back to fixed text when they are null or empty.
		mTxtAddress.setText(place.getAddress()!=null&&!place.getAddress().equals("")?"地址："+place.getAddress():"地址：凤凰");
		
		mTxtTheme1.setText(str.length>0?str[0]:"情侣游");
		mTxtTheme2.setText(str.length>1?str[1]:"度假");
		mTxtTheme3.setText(str.length>2?str[2]:"亲子游");
		mTxtUpTime.setText("推荐旅游季节："+(place.getUptime()!=null&&!place.getUptime().equals("")?place.getUptime():"3月-7月"));
		// mPlace is replaced before currentPath is built, so the path uses the server's download
		// id and name.
		mPlace = place;
		currentPath = NetHelper.SAVE_PATH + mPlace.getDownId() + "/"
				+ mPlace.getDownName();
		
		// Marks the favourite icon when the place is already saved; this code never resets it to
		// the unsaved icon.
		long id = DBHelper.getIfSave(mPlace.getId(), 1);
		if(id >= 0){
			collectImg.setBackgroundResource(R.drawable.collect_p);
		}
		
		}

	}

	@Override
	public void ChangeSeekBar(int duration, int position,String path,String name) {
		
		// Progress is applied only when the duration is positive and the broadcast name equals
		// this place's name, so another place's track does not move this bar; mIsPlayNew becomes
		// false so the next press sends PLAYMUSIC.
		if(duration>0&& name.equals(mPlace.getName())){
		seekbar.setMax(duration);
		seekbar.setProgress(position);
		mTxtTotalTime.setText(BitMapUtil.toTime(duration));
		mTxtCurrentTime.setText(BitMapUtil.toTime(position));
		mImageBtnPlay.setBackgroundResource(R.drawable.stop);
		seekbar.setEnabled(true);
		mIsPlayNew=false;
		}
		
		// Whatever track was reported, the controls go idle whenever the shared player is not
		// playing.
		if(!MusicService.mp.isPlaying()){
			mImageBtnPlay.setBackgroundResource(R.drawable.play);
			seekbar.setEnabled(false);
			
		}

	}

	@Override
	public void nextMusic() {
	}
	@Override
	public void stopMusic() {
		// Resets the controls to the idle state and puts the bar back at 0.
		mImageBtnPlay.setBackgroundResource(R.drawable.play);
		seekbar.setProgress(0);
		seekbar.setEnabled(false);
	}

}

/*
 * Shows the scenic places fetched from the server as markers on a Baidu map and as a list, draws a
 * walking route from the device's position to a chosen place, and drives an audio-guide player
 * through broadcasts. The place response is flattened into mPlaceChild, and marker z-indexes, list
 * rows, mMarkerList entries and playList slots are all assigned in that same order, so one
 * position links them. Playback commands go out as broadcast intents carrying a file path and a
 * name. Progress, stop and next-track events come back through the MusicReceive callbacks, which
 * update the seek bar and currentIndex. The map, location client, route search and receiver are
 * created in onCreateView and released in onDestroy.
 */
package com.zaldenia.wisdomfh.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.overlayutil.WalkingRouteOverlay;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.db.Music;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.receive.MusicReceive;
import com.zaldenia.wisdomfh.service.MusicService;
import com.zaldenia.wisdomfh.utils.BitMapUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens to four sources: NetHelper responses (place data), view clicks, route-plan results and
 * MusicReceive player events, all of which read and write the shared fields below.
 */
public class WisdomTravelFragment extends InitImageLoaderFragment implements
		NetHelper.OnResponseListener,
		View.OnClickListener,
		OnGetRoutePlanResultListener, MusicReceive.ChangeViewListener {

	private BaiduMap mBaiduMap;

	private ImageView mLocation, mShowLine;
	private ImageView mPlayPlace;

	private LocationClient mLocClient;
	private MyLocationData locData;
	public MyLocationListener myListener = new MyLocationListener();
	private MapView mMapView = null;

	private float mDirection = 0;
	private Object mGetAllPlace;
	private double mwd;// 纬度
	private double mjd;// 经度
	private boolean isFirstLoc = true; // 是否首次定位
	/**
	 * Top-level places from the last server response; each one holds its own child places.
	 */
	private ArrayList<MPlace> mPlaceLists;
	/**
	 * All child places of every top-level place, in response order; the position in this list is
	 * the marker z-index and the playList slot.
	 */
	private ArrayList<MPlace> mPlaceChild;
	private RoutePlanSearch mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * Position of the first child place, set in setMapData; the route button recenters the map on
	 * it.
	 */
	private LatLng defaultNode;

	private OverlayManager routeOverlay = null;
	/**
	 * Route destination, set by a marker or list selection to the info window's point; it stays
	 * null until something is selected.
	 */
	private LatLng end;
	/**
	 * Device position from the latest location fix; it stays null until the first fix, and the
	 * route and locate buttons depend on it.
	 */
	private LatLng start;
	private LatLng testStart = new LatLng(27.952912, 109.60936); // test
	private RouteLine route = null;

	private ListView mListView;

	private ImageView mPlaceImg;

	private ImageButton mImageBtnPlay;
	private TextView mTxtTotalTime, mTxtCurrentTime;
	public SeekBar seekbar;
	private boolean mIsPlay = false; // 是否播放中
	/**
	 * True until a track has been started, so the play button sends a "new" broadcast instead of a
	 * "play" one.
	 */
	private boolean mIsPlayNew = true; // 是否重新开始播放

	private DisplayImageOptions mOptions;

	private PlayVoiceItem mAdapter;

	private IntentFilter filter;
	private MusicReceive musicReceive;

	/**
	 * Markers in z-index order, so a list row's position picks its marker.
	 */
	private ArrayList<Marker> mMarkerList = new ArrayList<Marker>();

	/**
	 * Index into playList of the current track; -1 means none has been chosen, and the playback
	 * methods treat it as 0.
	 */
	private int currentIndex = -1;
	private String currentPath = "";

	/**
	 * One slot per mPlaceChild entry: the place itself if its audio file exists, otherwise a
	 * placeholder with downId -1.
	 */
	private ArrayList<MPlace> playList = new ArrayList<MPlace>();
	private TextView playTitle; // 播放标题

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mOptions = initImgLoadRound(0, R.drawable.test2);

		mPlaceLists = new ArrayList<MPlace>();
		mPlaceChild = new ArrayList<MPlace>();

		View view = inflater.inflate(R.layout.fragment_wisdom_travel, container,
				false);
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mShowLine = (ImageView) view.findViewById(R.id.showline);
		mLocation = (ImageView) view.findViewById(R.id.location);
		mPlayPlace = (ImageView) view.findViewById(R.id.place_play);

		mShowLine.setOnClickListener(this);
		mLocation.setOnClickListener(this);
		mPlayPlace.setOnClickListener(this);

		mPlaceImg = (ImageView) view.findViewById(R.id.img);

		mListView = (ListView) view.findViewById(R.id.listview);
		seekbar = (SeekBar) view.findViewById(R.id.seekBar);
		mImageBtnPlay = (ImageButton) view.findViewById(R.id.play);
		mImageBtnPlay.setOnClickListener(this);
		mTxtTotalTime = (TextView) view.findViewById(R.id.total_time);
		mTxtTotalTime.setText("");
		playTitle = (TextView) view.findViewById(R.id.tv);
		mTxtCurrentTime = (TextView) view.findViewById(R.id.current_time);
		mTxtCurrentTime.setText("0:00");
		seekbar.setEnabled(false);
		seekbar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		// The adapter must exist before the place request answers, because setMapData ends with
		// mAdapter.notifyDataSetChanged().
		initMap();
		initViewData();
		// The returned object is the request tag; OnResponse compares it by identity to tell this
		// reply from others.
		mGetAllPlace = NetHelper.requestGetAllPPlace(this);

		musicReceive = new MusicReceive(this);
		filter = new IntentFilter();
		filter.addAction(MusicReceive.LYRICSURFACE);
		filter.addAction(MusicReceive.NEXTMUSIC);
		// Registered once, here, and unregistered in onDestroy: a guide ending while the screen
		// is off still moves on to the next one.
		registerReceiver();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Resets the player controls to the idle look on every resume; ChangeSeekBar turns them
		// back on once the service reports progress.
		mMapView.onResume();
		MyApplication.mPlayFlag = 2;

		if (MyApplication.isNeedLoadMusic) {
			seekbar.setProgress(0);
		}

		mImageBtnPlay.setBackgroundResource(R.drawable.play);
		seekbar.setEnabled(false);
		super.onResume();
	}

	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	public void onDestroy() {
		MyApplication.mPlayFlag = 1;

		// Setting mMapView to null below also makes MyLocationListener drop any fix that arrives
		// later.
		mLocClient.stop();
		mSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		getActivity().unregisterReceiver(musicReceive);
		super.onDestroy();
	}

	private void registerReceiver() {
		getActivity().registerReceiver(musicReceive, filter);
	}

	/**
	 * Binds each child place to a row showing its image, name and content; rows are recycled
	 * through the ViewHolder stored as the view tag.
	 */
	class PlayVoiceItem extends BaseAdapter {

		ArrayList<MPlace> mPlaceList = null;
		Context mContext = null;
		ImageLoader mImageLoader;
		DisplayImageOptions mOptions;
		ImageLoadingListener animateFirstListener;
		ArrayList<Music> test;

		public PlayVoiceItem(Context c, ArrayList<MPlace> list,
				ImageLoader il, DisplayImageOptions ido,
				ImageLoadingListener imageLoadingListener) {
			mPlaceList = list;
			mContext = c;
			mImageLoader = il;
			mOptions = ido;
			animateFirstListener = imageLoadingListener;
			// Reads the shared music list once, when the adapter is built.
			test = MyApplication.getMusiclist();
		}

		@Override
		public int getCount() {
			return mPlaceList.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlaceList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder vh = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_wisdom_travel, null);
				vh = new ViewHolder();
				vh.placeImg = (ImageView) convertView.findViewById(R.id.img);
				vh.playImg = (ImageView) convertView.findViewById(R.id.play);
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.content = (TextView) convertView.findViewById(R.id.content);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// Image loading is handed to the shared ImageLoader, which fills the recycled
			// ImageView when the download finishes.
			mImageLoader.displayImage(mPlaceList.get(position).getImgUrl(),
					vh.placeImg, mOptions, WisdomTravelFragment.this.mAnimateFirstListener);
			vh.name.setText(mPlaceList.get(position).getName());
			vh.content.setText(mPlaceList.get(position).getContent());
			return convertView;
		}

		class ViewHolder {
			ImageView placeImg;
			ImageView playImg;
			TextView name;
			TextView content;
		}

	}

	/**
	 * 封装数据
	 */
	void initListViewData() {

		// The adapter holds mPlaceChild itself rather than a copy, so refilling that list in
		// setMapData and notifying the adapter is enough to refresh the rows.
		mAdapter = new PlayVoiceItem(getActivity(), mPlaceChild, mImageLoader,
				mOptions, mAnimateFirstListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds playList first so the playback check in onBaiDuMarkClick sees newly
				// downloaded files.
				if (MyApplication.isNeedLoadMusic)
					isDownLoad();
				// Flag 1 also recenters the map and may start this place's audio; row position and
				// marker position match because both follow mPlaceChild order.
				onBaiDuMarkClick(mMarkerList.get(position), 1);
			}
		});

	}

	/**
	 * 初始化
	 */
	private void initViewData() {
		mTxtTotalTime.setText("    ");
		mTxtCurrentTime.setText("0:00");
		initListViewData();

	}

	void initMapData() {

	}

	/**
	 * 播放
	 */
	public void play(View view) {
		if (currentIndex == -1)
			currentIndex = 0;

		if (MyApplication.isNeedLoadMusic)
			isDownLoad();

		// Every mPlaceChild entry adds a slot, so playList stays empty only when no places have
		// loaded.
		if (playList.size() == 0) {
			Toast.makeText(getActivity(), "您还没下载或正在解压中", Toast.LENGTH_SHORT)
					.show();
		} else {

			// The first press starts the first downloaded entry with a "new" broadcast; later
			// presses send "play" for currentPath.
			if (mIsPlayNew) {
				// the first downloaded entry: placeholders (downId -1) have no file
				currentIndex = 0;
				// Skips placeholders but stops at the last slot; for [placeholder, A, B] it picks
				// index 1, and if every slot is a placeholder it ends on the last one.
				while (currentIndex < playList.size() - 1 && playList.get(currentIndex).getDownId() == -1)
					currentIndex++;
				// Audio files sit at SAVE_PATH + downId + "/" + downName; the same path is rebuilt
				// in several methods and compared in ChangeSeekBar.
				currentPath = NetHelper.SAVE_PATH
						+ playList.get(currentIndex).getDownId() + "/"
						+ playList.get(currentIndex).getDownName();
				Intent intent = new Intent();
				intent.putExtra("path", currentPath);
				intent.putExtra("name", playList.get(currentIndex).getName());
				intent.setAction(MusicReceive.NEWMUSIC);
				getActivity().sendBroadcast(intent);

				mImageBtnPlay.setBackgroundResource(R.drawable.play);
				seekbar.setEnabled(false);
				mIsPlayNew = false;
			} else {
				Intent intent = new Intent();
				intent.putExtra("path", currentPath);
				intent.putExtra("name", playList.get(currentIndex).getName());
				intent.setAction(MusicReceive.PLAYMUSIC);
				getActivity().sendBroadcast(intent);
				mImageBtnPlay.setBackgroundResource(R.drawable.play);
				seekbar.setEnabled(false);
			}

			// sendBroadcast returns before receivers run, so isPlaying still reports the state
			// before this press, and the icon and seek bar are set to the opposite of that state.
			if (MusicService.mp.isPlaying()) {
				mImageBtnPlay.setBackgroundResource(R.drawable.play);
				seekbar.setEnabled(false);
			} else {
				mImageBtnPlay.setBackgroundResource(R.drawable.stop);
				seekbar.setEnabled(true);
			}

		}
	}

	/**
	 * Any exception while checking the path is swallowed and reported as false.
	 */
	public boolean fileIsExists(String strFile) {
		boolean bisexists = false;
		try {
			File f = new File(strFile);
			if (f.exists()) {
				bisexists = true;
			}
		} catch (Exception e) {
		}
		return bisexists;
	}

	/**
	 * 开始地图
	 */
	public void startMap() {

	}

	public void initMap() {

		mBaiduMap = mMapView.getMap();
		// Zoom level 18 shows street-level detail around the places.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mCurrentMode = MyLocationConfigeration.LocationMode.NORMAL;
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfigeration(
						mCurrentMode, true, null));

		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks the location client for a fix every 5000 ms, so start is refreshed every five
		// seconds while the client runs.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// 设置地图点击事件
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi mapPoi) {

				return false;
			}

			@Override
			public void onMapClick(LatLng latlng) {
				// A click on empty map closes the open info window and the place image preview.
				if (mInfoWindow != null) {
					mBaiduMap.hideInfoWindow();
				}
				mPlaceImg.setVisibility(View.GONE);
			}
		});

		// 设置百度地图旗标点击事件
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				onBaiDuMarkClick(marker, 0);
				// Returning true consumes the marker click, so the map's default marker handling
				// does not run.
				return true;
			}
		});

		// 隐藏缩放控件
		int count = mMapView.getChildCount();
		// Hides the built-in zoom buttons by scanning the map view's direct children for
		// ZoomControls.
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.GONE);
			}
		}
		initMapData();
		// 初始化搜索模块，注册搜索事件监听
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);

	}

	private InfoWindow mInfoWindow;

	/**
	 * 点击百度地图旗标事件
	 * 
	 * @param marker
	 * @param flag 1是列表点击，0是旗标点击。
	 */
	private void onBaiDuMarkClick(Marker marker, int flag) {
		// The marker's z-index is its position in mPlaceChild, set in setMapData; indexes beyond
		// the list are ignored.
		int index = marker.getZIndex();
		if (index > mPlaceChild.size() - 1)
			return;
		LatLng ll = marker.getPosition();
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);

		// Moves the point 47 screen pixels upward so the info window sits above the balloon icon
		// rather than on top of it.
		p.y -= 47;

		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

		// The route button later uses this shifted point, not the marker's own position, as the
		// destination.
		end = llInfo;
		String img_url = mPlaceChild.get(marker.getZIndex()).getImgUrl();

		mImageLoader.displayImage(img_url, mPlaceImg, mOptions,
				mAnimateFirstListener);
		mPlaceImg.setVisibility(View.VISIBLE);
		Button mBbarBtn = new Button(getActivity());
		mBbarBtn.setText(mPlaceChild.get(marker.getZIndex()).getName());

		mInfoWindow = new InfoWindow(mBbarBtn, llInfo, null);
		mBaiduMap.showInfoWindow(mInfoWindow);

		// Only list clicks recenter the map and switch the audio; marker taps just show the info
		// window and image.
		if (flag == 1) {
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);

			String file_url = NetHelper.SAVE_PATH
					+ mPlaceChild.get(index).getDownId() + "/"
					+ mPlaceChild.get(index).getDownName();
			// Starts a new track only when this place's file exists and it is not already the
			// current one, so selecting the playing place again does not restart it.
			if (fileIsExists(file_url) && currentIndex != index) {
				currentPath = NetHelper.SAVE_PATH
						+ mPlaceChild.get(index).getDownId() + "/"
						+ mPlaceChild.get(index).getDownName();
				currentIndex = index;
				Intent intent = new Intent();
				intent.putExtra("path", currentPath);
				// The name is read from playList at the same index, which relies on playList
				// matching mPlaceChild slot for slot.
				intent.putExtra("name", playList.get(currentIndex).getName());
				intent.setAction(MusicReceive.NEWMUSIC);
				getActivity().sendBroadcast(intent);
				mImageBtnPlay.setBackgroundResource(R.drawable.play);
				seekbar.setEnabled(false);
				playTitle.setText(playList.get(currentIndex).getName());
				mImageBtnPlay.setBackgroundResource(R.drawable.stop);
				mIsPlayNew = false;
				mIsPlay = true;
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			if (MyApplication.isNeedLoadMusic)
				isDownLoad();
			play(v);
			break;
		case R.id.showline:
			// Recenters on the first place before checking that both ends of the route are known.
			if (defaultNode != null) {
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(defaultNode);
				mBaiduMap.animateMapStatus(u);
			}

			if (start == null) {
				Toast.makeText(getActivity(), "还没有定位到您的坐标", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			if (end == null) {
				Toast.makeText(getActivity(), "请选择您的目的地", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			// Clears the previous route so only the newly requested walking route is drawn; the
			// result arrives in onGetWalkingRouteResult.
			route = null;
			if (routeOverlay != null) {
				routeOverlay.removeFromMap();
			}

			// 构建从的点起点
			PlanNode stNode = PlanNode.withLocation(start);
			// 构建到的点终点
			PlanNode enNode = PlanNode.withLocation(end);

			// 搜索路线(步行搜索)
			mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode)
					.to(enNode));
			break;
		case R.id.location:
			// Shows the latest fix on the map and pans to it.
			mBaiduMap.setMyLocationData(locData);

			LatLng ll = this.start;
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
			mBaiduMap.animateMapStatus(u);
			break;

		case R.id.place_play:
			play(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置地图数据
	 * 
	 * @param list
	 *            景区，景点列表
	 */
	private void setMapData(ArrayList<MPlace> list) {
		// Replaces the place lists with the response and adds one marker per child place.
		mPlaceLists.clear();
		mPlaceLists.addAll(list);
		mPlaceChild.clear();
		int index = 0;
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.sendtocar_balloon);

		for (MPlace p : mPlaceLists) {
			ArrayList<MPlace> child = p.getPlaceList();
			mPlaceChild.addAll(child);

			for (MPlace pp : child) {
				LatLng ll = new LatLng(pp.getWd(), pp.getJd());
				OverlayOptions oo = new MarkerOptions().position(ll)
						.icon(bitmap).zIndex(index);

				// Downloaded places enter playList as themselves and clear the shared "need load"
				// flag; others get a downId -1 placeholder so the slots stay aligned.
				if (fileIsExists(NetHelper.SAVE_PATH + pp.getDownId() + "/"
						+ pp.getDownName())) {
					playList.add(pp);
					MyApplication.isNeedLoadMusic = false;
				} else {
					MPlace p1 = new MPlace();
					p1.setDownId(-1L);
					playList.add(p1);
				}
				// Markers are stored in the same order as mPlaceChild so list clicks can find them
				// by position.
				Marker mM = (Marker) (mBaiduMap.addOverlay(oo));
				mMarkerList.add(mM);
				index++;
			}

		}

		// With no child places, defaultNode stays null and the map is not moved.
		if (mPlaceChild.size() > 0) {
			defaultNode = new LatLng(mPlaceChild.get(0).getWd(), mPlaceChild
					.get(0).getJd());
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(defaultNode);
			mBaiduMap.animateMapStatus(u);
		}
		mAdapter.notifyDataSetChanged();
	}

	int index;

	/**
	 * Rebuilds playList from scratch in mPlaceChild order, using the same exists-or-placeholder
	 * rule as setMapData, so files downloaded since then become playable.
	 */
	private void isDownLoad() {
		playList.clear();
		for (MPlace pp : mPlaceChild) {
			if (fileIsExists(NetHelper.SAVE_PATH + pp.getDownId() + "/"
					+ pp.getDownName())) {
				playList.add(pp);
				MyApplication.isNeedLoadMusic = false;
			} else {
				MPlace p1 = new MPlace();
				p1.setDownId(-1L);
				playList.add(p1);
			}
			index++;
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// The fix is kept in locData for the locate button and is only shown on the map when
			// that button is pressed.
			locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.latitude(location.getLatitude()).direction(mDirection)
					.longitude(location.getLongitude()).build();

			mjd = location.getLongitude();
			mwd = location.getLatitude();
			if (isFirstLoc) {
				isFirstLoc = false;
			}
			// Latitude comes first in LatLng; start is the origin for the next walking-route
			// search.
			start = new LatLng(mwd, mjd);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

	// 定位相关
	private MyLocationConfigeration.LocationMode mCurrentMode;

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult arg0) {
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult arg0) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		try {
			// The toast covers every failure; ambiguous addresses then return early without
			// drawing anything.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT)
						.show();
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				// 起终点或途经点地址有岐义
				return;
			}
			// Draws only the first returned route; routeOverlay is kept so the next search can
			// remove it.
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				route = result.getRouteLines().get(0);
				MyWalkingRouteOverlay overlay = new MyWalkingRouteOverlay(
						mBaiduMap);
				routeOverlay = overlay;
				overlay.setData(result.getRouteLines().get(0));
				overlay.addToMap();
				// Fits the map view to the whole route.
				overlay.zoomToSpan();

			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {

		// Only the reply to the all-places request is handled; any other tag is ignored.
		if (mGetAllPlace == tag) {
			if (response != null) {
				ArrayList<MPlace> list = (ArrayList<MPlace>) response;
				if (list != null) {
					setMapData(list);
				}
			}
		}

	}

	/** 定制overlay **/
	private class MyWalkingRouteOverlay extends WalkingRouteOverlay {

		public MyWalkingRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		/**
		 * Both route ends use the same balloon icon as the place markers.
		 */
		@Override
		public BitmapDescriptor getStartMarker() {

			return BitmapDescriptorFactory
					.fromResource(R.drawable.sendtocar_balloon);
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.sendtocar_balloon);
		}
	}

	@Override
	public void ChangeSeekBar(int duration, int pos, String path, String playName) {
		// Called by MusicReceive with the duration and position, both passed to setMax/setProgress
		// and BitMapUtil.toTime, and the path and name of the playing track.
		if (currentIndex == -1)
			currentIndex = 0;

		currentPath = path;
		// A duration of 0 or less leaves the seek bar and times unchanged.
		if (duration > 0) {
			seekbar.setMax(duration);
			// 更新进度条的进度
			seekbar.setProgress(pos);
			mTxtTotalTime.setText(BitMapUtil.toTime(duration));
			mTxtCurrentTime.setText(BitMapUtil.toTime(pos));
			mImageBtnPlay.setBackgroundResource(R.drawable.stop);
			seekbar.setEnabled(true);
			mIsPlayNew = false;
		}

		// The title is read at the current index before the index is re-synced below, so after a
		// track change it shows the new name from the next call onward.
		if (playList.size() > 0)
			playTitle.setText(playList.get(currentIndex).getName());

		if (!MusicService.mp.isPlaying()) {
			mImageBtnPlay.setBackgroundResource(R.drawable.play);
			seekbar.setEnabled(false);
		}

		if (playList != null && playList.size() > 0) {
			// When the reported path differs from the current slot's path, currentIndex moves to
			// the slot whose path matches; if several match, the last one wins.
			if (!path.equals(NetHelper.SAVE_PATH
					+ playList.get(currentIndex).getDownId() + "/"
					+ playList.get(currentIndex).getDownName())) {
				for (int i = 0; i < playList.size(); i++) {
					if ((NetHelper.SAVE_PATH + playList.get(i).getDownId()
							+ "/" + playList.get(i).getDownName()).equals(path)) {
						currentIndex = i;
					}
				}
				return;
			}
		}

	}

	/**
	 * 清空UI
	 */
	@Override
	public void stopMusic() {
		// Clears the seek bar range and progress and disables it so no seek can be sent while
		// nothing plays.
		mImageBtnPlay.setBackgroundResource(R.drawable.play);
		seekbar.setMax(0);
		seekbar.setProgress(0);
		seekbar.setEnabled(false);
	}

	@Override
	public void nextMusic() {
		// Wraps around: after the last slot the search starts again at slot 0.
		if (currentIndex + 1 == playList.size())
			currentIndex = -1;

		// Placeholders are skipped by advancing and recursing; with [A, placeholder, C] and
		// currentIndex 0, slot 1 is skipped and C at slot 2 starts.
		if (playList.get(currentIndex + 1).getDownId() == -1) {
			currentIndex++;
			nextMusic();
		} else if (playList.size() > (currentIndex + 1)) {
			currentIndex++;

			currentPath = NetHelper.SAVE_PATH
					+ playList.get(currentIndex).getDownId() + "/"
					+ playList.get(currentIndex).getDownName();

			Intent intent = new Intent();
			intent.putExtra("path", currentPath);
			intent.putExtra("name", playList.get(currentIndex).getName());
			intent.setAction(MusicReceive.NEWMUSIC);
			getActivity().sendBroadcast(intent);
			playTitle.setText(playList.get(currentIndex).getName());
			mIsPlayNew = false;
			mIsPlay = true;
		} else {
			mImageBtnPlay.setBackgroundResource(R.drawable.play);
			seekbar.setProgress(0);
			mTxtCurrentTime.setText("0:00");
			mIsPlay = false;
		}
	}

	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// A progress equal to the maximum is not stored in the field.
			if (progress == seekBar.getMax()) {

			} else {
				this.progress = progress;
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			Intent intent = new Intent();
			// Only the final thumb position is sent, once tracking ends, as "pos" in a SEEKBAR
			// broadcast.
			intent.putExtra("pos", seekBar.getProgress());
			intent.setAction(MusicReceive.SEEKBAR);
			getActivity().sendBroadcast(intent);
		}
	}
}

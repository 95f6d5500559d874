/*
 * An Android activity for planning a trip of up to five days on a Baidu map. It fills the map with
 * one marker for each child place from a network reply, and it tracks the device position. Tapping
 * a marker adds that place to the day currently selected, and the list below shows that day. Each
 * day's places live in one map keyed "1" to "5". The `list` field always points at the selected
 * day's entry in that map, so adapter updates and deletions change the map directly. Saving writes
 * days 1 to 4 through DBHelper, and startup reads them back.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.DBHelper;
import com.zaldenia.wisdomfh.db.MLineItem;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.db.Music;
import com.zaldenia.wisdomfh.net.NetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Needs `InitImageLoaderActivity` to provide `mImageLoader`, `mAnimateFirstListener` and
 * `initImgLoadRound`, because the adapter and onCreate call them directly.
 */
public class RoadDiyTravelFragment extends InitImageLoaderActivity implements NetHelper.OnResponseListener,
        View.OnClickListener {
    ListView listview = null;
    LinearLayout home_place = null;
    ImageView im_back = null;
    ImageView iv_save = null;
    ImageView iv_load = null;
    ImageView iv_change = null;
    TextView tv_back = null;
    TextView tv_collect = null;
    TextView tv_road = null;
    TextView tv_road_diy_first = null;
    TextView tv_road_diy_sec = null;
    TextView tv_load;
    TextView tv_setting;
    MPlace m;
    MLineItem c;
    long id;
    ImageView iv_road_diy_remove;
    ImageView tv_add;
    TextView tv_third;
    TextView tv_forth;
    /**
     * Number of day tabs on screen, starting with two. The add and remove buttons keep it between
     * 2 and 4.
     */
    int count = 2;
    /**
     * Top-level places from the last network reply; setMapData refills it on each reply.
     */
    private ArrayList<MPlace> mPlaceLists;
    DisplayImageOptions mOptions;
    /**
     * Every child place from the last reply, flattened in marker order. The marker with z-index i
     * stands for element i.
     */
    private ArrayList<MPlace> mPlaceChild;
    private Object mGetAllPlace;
    private InfoWindow mInfoWindow;
    private ImageView mLocation;
    private ImageView mShowLine;
    ArrayList<Music> testList;

    /**
     * Set in initMap. It is used by the marker, location and click handlers, so initMap must run
     * before any of them fire.
     */
    private BaiduMap mBaiduMap;
    MyLocationConfigeration.LocationMode mCurrentMode;
    /**
     * Latest position fix as latitude and longitude. It stays null until the first location
     * callback.
     */
    private LatLng start;

    RoutePlanSearch mSearch = null;
    private LatLng end;
    OverlayManager routeOverlay = null;
    RouteLine route = null;

    /**
     * A fixed coordinate that the route search uses as its start node.
     */
    private LatLng testStart = new LatLng(27.952912, 109.609360);
    /**
     * Longitude of the latest fix, written by the location listener.
     */
    private double mjd;
    /**
     * Latitude of the latest fix, written by the location listener.
     */
    private double mwd;

    public MyLocationListener myListener = new MyLocationListener();
    /**
     * Map key of the selected day, from "1" to "5". Every tab handler sets it together with
     * `list`.
     */
    private String dijitian = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.road_diy_travel);
        setActionBarLayout(R.layout.actionbar_custom_activity_layout);
        // These options are replaced on every adapter getView call, so the placeholder given here
        // holds only until the list first draws a row.
        mOptions = initImgLoadRound(0, R.drawable.test2);
        mPlaceLists = new ArrayList<MPlace>();
        mPlaceChild = new ArrayList<MPlace>();

        mMapView = (MapView) findViewById(R.id.bmapView);
        mListView = (ListView) findViewById(R.id.listview);

        tv_third = (TextView) findViewById(R.id.tv_third);
        tv_forth = (TextView) findViewById(R.id.tv_forth);
        tv_add = (ImageView) findViewById(R.id.tv_add);

        tv_road_diy_first = (TextView) findViewById(R.id.tv_road_diy_first);
        tv_road_diy_sec = (TextView) findViewById(R.id.tv_road_diy_sec);

        tv_collect = (TextView) findViewById(R.id.tv_collect);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_load = (ImageView) findViewById(R.id.iv_load);

        listview = (ListView) findViewById(R.id.listview);
        mPlaceChild = new ArrayList<MPlace>();
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_load = (ImageView) findViewById(R.id.iv_load);
        iv_change = (ImageView) findViewById(R.id.iv_change);

        iv_road_diy_remove = (ImageView) findViewById(R.id.iv_road_diy_remove);
        // The remove button stays hidden until the fourth tab is long-pressed.
        iv_road_diy_remove.setVisibility(View.GONE);
        iv_road_diy_remove.setOnClickListener(this);

        iv_save.setOnClickListener(this);

        iv_load.setOnClickListener(this);
        iv_change.setOnClickListener(this);
        tv_add.setOnClickListener(this);

        tv_road_diy_first.setOnClickListener(this);
        tv_road_diy_sec.setOnClickListener(this);
        tv_third.setOnClickListener(this);
        tv_forth.setOnClickListener(this);

        scenListAdapter1 = new MyAdapter1();

        // Long-pressing a row asks before deleting it from the selected day.
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> a, View v, int position, long id) {
                // The position is kept in a field so the dialog callback can read it after this
                // method returns.
                index = position;
                new AlertDialog.Builder(RoadDiyTravelFragment.this).setTitle("注意")
                        .setMessage("您确定要删除吗？")
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                // `list` is the same object as the selected day's map entry, so
                                // the deletion also reaches what iv_save writes.
                                list.remove(index);
                                scenListAdapter1.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                            }
                        }).show();
                return true;
            }
        });
        // Tapping a row opens the detail screen with a copy of that place's name, content, image
        // URL and id.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                Intent intent = new Intent(RoadDiyTravelFragment.this, PlaceDetailMap.class);
                String title = list.get(position).getName();
                String description = list.get(position).getContent();
                String imgUrl = list.get(position).getImgUrl();
                long id = list.get(position).getId();
                MPlace place = new MPlace();
                place.setName(title);
                place.setContent(description);
                place.setImgUrl(imgUrl);
                place.setId(id);
                intent.putExtra("place", place);
                startActivity(intent);
            }
        });
        // A long press on the fourth-day tab shows the button that hides that tab again.
        tv_forth.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                iv_road_diy_remove.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // Order matters. initDijitianMap guarantees all five day keys exist even with no saved
        // lines. initData may then swap in new lists. fillFirstDay fetches the day-1 list again so
        // `list` points at the list now in the map.
        initMap();
        initDijitianMap();
        initData();
        fillFirstDay();
    }

    /**
     * Deletes through DBHelper using an MLineItem created here with none of its fields set.
     */
    public void deleteData() {
        MLineItem line = new MLineItem();
        DBHelper.deleteLine(line);
    }

    /**
     * Rebuilds the day lists from the saved lines, grouped by type 1 to 5. Lines of any other type
     * are skipped. With no saved lines, or a null result, the map from initDijitianMap stays as it
     * is.
     */
    private void initData() {
        // Starts empty. If loadAllLine returns null, the loop below does nothing and the map is
        // left as it was.
        List<MLineItem> data = new ArrayList<MLineItem>();
        if (DBHelper.loadAllLine() != null) {
            List<MLineItem> item = DBHelper.loadAllLine();
            // loadAllLine is called a second time here. If this second call returns null, the
            // method ends before any list is built.
            if (item == null)
                return;
            data.addAll(item);
        }

        ArrayList<MPlace> diyitian = new ArrayList<MPlace>();
        ArrayList<MPlace> diertian = new ArrayList<MPlace>();
        ArrayList<MPlace> disantian = new ArrayList<MPlace>();
        ArrayList<MPlace> disitian = new ArrayList<MPlace>();
        ArrayList<MPlace> diwutian = new ArrayList<MPlace>();

        for (MLineItem mLineItem : data) {
            MPlace mPlace = new MPlace();
            mPlace.setId(mLineItem.getPlaceId());
            // Example: a saved line with type 3 and place id 42 becomes an MPlace with id 42 plus
            // the line's name, content and image URL, and is appended to `disantian`, which goes
            // in under key "3".
            switch (mLineItem.getType()) {

                case 1:// 第一天
                    mPlace.setContent(mLineItem.getContent());
                    mPlace.setName(mLineItem.getName());
                    mPlace.setImgUrl(mLineItem.getImgUrl());
                    diyitian.add(mPlace);
                    break;

                case 2:
                    mPlace.setContent(mLineItem.getContent());
                    mPlace.setName(mLineItem.getName());
                    mPlace.setImgUrl(mLineItem.getImgUrl());
                    diertian.add(mPlace);
                    break;

                case 3:
                    mPlace.setContent(mLineItem.getContent());
                    mPlace.setName(mLineItem.getName());
                    mPlace.setImgUrl(mLineItem.getImgUrl());
                    disantian.add(mPlace);
                    break;
                case 4:
                    mPlace.setContent(mLineItem.getContent());
                    mPlace.setName(mLineItem.getName());
                    mPlace.setImgUrl(mLineItem.getImgUrl());
                    disitian.add(mPlace);
                    break;
                case 5:
                    mPlace.setContent(mLineItem.getContent());
                    mPlace.setName(mLineItem.getName());
                    mPlace.setImgUrl(mLineItem.getImgUrl());
                    diwutian.add(mPlace);
                    break;
            }
            // This block runs once for every saved line, so the map is cleared and refilled each
            // time. After the last line it holds all five lists, now complete, and the empty lists
            // from initDijitianMap are replaced.
            if (dijitianmap != null) {
                dijitianmap.clear();
            } else {
                dijitianmap = new HashMap<String, ArrayList<MPlace>>();
            }
            dijitianmap.put("1", diyitian);
            dijitianmap.put("2", diertian);
            dijitianmap.put("3", disantian);
            dijitianmap.put("4", disitian);
            dijitianmap.put("5", diwutian);
        }
    }

    /**
     * Maps a day key ("1" to "5") to that day's places. The tab handlers, the marker handler and
     * iv_save all read it.
     */
    private Map<String, ArrayList<MPlace>> dijitianmap;

    /**
     * The selected day's list. The adapter reads this field on every call, so pointing it at
     * another list and notifying the adapter swaps what the list shows.
     */
    private ArrayList<MPlace> list;

    /**
     * Creates the map with five empty days only when none exists yet, so later lookups by day key
     * never return null. It then points `list` at the selected day.
     */
    private void initDijitianMap() {
        if (dijitianmap == null) {
            dijitianmap = new HashMap<String, ArrayList<MPlace>>();
            dijitianmap.put("1", new ArrayList<MPlace>());
            dijitianmap.put("2", new ArrayList<MPlace>());
            dijitianmap.put("3", new ArrayList<MPlace>());
            dijitianmap.put("4", new ArrayList<MPlace>());
            dijitianmap.put("5", new ArrayList<MPlace>());
        }
        list = dijitianmap.get(dijitian);
    }

    private MyAdapter1 scenListAdapter1;

    /**
     * Puts a custom view in the action bar: a back button that finishes the activity, a hidden
     * search button, a hidden first title, and a second title showing the screen name. Nothing
     * happens when the activity has no action bar.
     */
    public void setActionBarLayout(int layoutId) {
        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The view is inflated with no parent, and the LayoutParams given below decide its
            // size in the bar.
            View v = inflator.inflate(layoutId, null);
            ImageButton search = (ImageButton) v.findViewById(R.id.search);
            ImageView btnBack = (ImageView) v.findViewById(R.id.btnBack);
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RoadDiyTravelFragment.this.finish();
                }
            });
            search.setVisibility(View.GONE);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setVisibility(View.GONE);

            TextView title2 = (TextView) v.findViewById(R.id.title2);
            title2.setText("自定行程");

            ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
                    ActionBar.LayoutParams.FILL_PARENT);
            actionBar.setCustomView(v, layout);
        }
    }

    /**
     * Collects tab TextViews.
     */
    private ArrayList<TextView> tabList = new ArrayList<TextView>();
    /**
     * Cleared by the first location fix and not read anywhere else in this class.
     */
    private boolean isFirstLoc = true;
    ArrayList<Marker> mMarkerList = new ArrayList<Marker>();// 标注点集合
    /**
     * Cleared by the first onResume.
     */
    private boolean isFirstLaunch = true;
    /**
     * Row position picked by the last long press, read by the delete dialog.
     */
    int index = 0;

    void initMapData() {
    };

    // 判断文件是否存在
    public boolean fileIsExists(String strFile) {
        // Returns false when the file does not exist or when the check throws, for example for a
        // null path that makes the File constructor throw. Otherwise it returns true.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    LocationClient mLocClient;
    MyLocationData locData;
    BitmapDescriptor mCurrentMarker;
    ListView mListView;

    /**
     * Builds the map at zoom 18, turns on the my-location layer, and starts the location client
     * with GPS in bd09ll coordinates and a scan span of 5000 ms, so a fix arrives every five
     * seconds. It then sets up the click listeners and hides the zoom buttons.
     */
    void initMap() {
        // 百度地图初始化
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18f));
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        // `mCurrentMode` is passed here before the next line assigns it.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfigeration(mCurrentMode, true, null));
        mCurrentMode = MyLocationConfigeration.LocationMode.NORMAL;
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
        mLocClient.start();
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng arg0) {
                // A tap on empty map hides the info window only when `mInfoWindow` has been set.
                if (mInfoWindow != null) {
                    mBaiduMap.hideInfoWindow();
                }
            }
        });
        // 点击景点标注后将该景点加入当天行程
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker arg0) {
                // The marker's z-index is its position in `mPlaceChild`, set by setMapData.
                // Example: place A has two children and place B has three, so markers 0 to 4 are
                // created and marker 3 maps to B's second child.
                int i = arg0.getZIndex();
                if (list == null) {
                    list = new ArrayList<MPlace>();
                }
                String imgUrl = mPlaceChild.get(i).getImgUrl();
                String description = mPlaceChild.get(i).getContent();
                String title = mPlaceChild.get(i).getName();
                Long id = mPlaceChild.get(i).getId();
                // Duplicates are found by name, not by id. A second place with the same name as
                // one already in the day is turned away with a toast.
                for (MPlace lis : list) {
                    if (title.equals(lis.getName())) {
                        Toast.makeText(RoadDiyTravelFragment.this, "您已经选择了该景点！", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
                m = new MPlace();
                m.setImgUrl(imgUrl);
                m.setContent(description);
                m.setName(title);
                m.setId(id);
                // Adds the place to the end of the selected day and redraws the list.
                list.add(m);
                scenListAdapter1.notifyDataSetChanged();
                return false;
            }
        });
        // 隐藏缩放控件
        int count = mMapView.getChildCount();
        // Scans the MapView's direct children and hides any ZoomControls found.
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.GONE);
            }
        }
        initMapData();
    }

    /**
     * Receives the location client's fixes on its own. Each fix updates the my-location dot and
     * `start`, which the route and re-centre handlers read.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // The heading always comes from `mDirection`, which nothing in this class changes, so
            // it stays 0.
            locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(location.getLatitude())
                    .direction(mDirection)
                    .longitude(location.getLongitude())
                    .build();
            mBaiduMap.setMyLocationData(locData);

            mjd = location.getLongitude();
            mwd = location.getLatitude();
            if (isFirstLoc) {
                isFirstLoc = false;

            }
            // Built with latitude first, then longitude.
            start = new LatLng(mwd, mjd);
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private MapView mMapView = null;
    /**
     * Heading for the location dot. It stays 0.
     */
    private float mDirection = 0;

    @Override
    public void onClick(View v) {
        // Handles every clickable view this class registers, choosing the branch by view id.
        switch (v.getId()) {
            case R.id.showline:// 规划路线
                // The route search runs only when both a fix and a destination exist. Otherwise a
                // toast explains which one is missing.
                if (start == null) {
                    Toast.makeText(RoadDiyTravelFragment.this, "还没有定位到您的坐标", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (end == null) {
                    Toast.makeText(RoadDiyTravelFragment.this, "请选择您的目的地", Toast.LENGTH_SHORT).show();
                    break;
                }
                route = null;
                // 设置起终点信息
                PlanNode stNode = PlanNode.withLocation(testStart);
                // The walking route goes from `testStart` to `end`. The live fix in `start` is
                // used only in the null check above.
                PlanNode enNode = PlanNode.withLocation(end);
                mSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));

                break;
            case R.id.location:// 点击后回到自己的定位位置
                // Moves the camera to the latest fix. This branch does not check `start` for null
                // the way the route branch does.
                mBaiduMap.setMyLocationData(locData);
                LatLng ll = start;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
                break;
            case R.id.iv_save:// 保存
                Toast.makeText(getApplicationContext(), "保存成功!", Toast.LENGTH_LONG).show();

                // Only days 1 to 4 are written, each line typed with its day number. Day 5 is
                // never saved. The saved days are replaced, so a spot deleted from a day goes too.
                DBHelper.deleteAllLine();
                // The same steps repeat for days 2, 3 and 4. Example: day 2 holding two places
                // gives two rows, each with type 2 and its place id, name, content and image URL.
                ArrayList<MPlace> diyitian = dijitianmap.get("1");

                for (MPlace mPlaceChild : diyitian) {
                    // A row is written only when getIfLineSave returns false for this place id and
                    // day number.
                    if (!DBHelper.getIfLineSave(mPlaceChild.getId(), 1)) {
                        DBHelper.getLineLastid();
                        MLineItem c = new MLineItem();
                        c.setContent(mPlaceChild.getContent());
                        c.setName(mPlaceChild.getName());
                        c.setImgUrl(mPlaceChild.getImgUrl());
                        c.setPlaceId(mPlaceChild.getId());
                        c.setType(1);
                        DBHelper.saveLine(c);
                    }
                }

                ArrayList<MPlace> diertian = dijitianmap.get("2");

                for (MPlace mPlaceChild : diertian) {
                    if (!DBHelper.getIfLineSave(mPlaceChild.getId(), 2)) {
                        DBHelper.getLineLastid();
                        MLineItem c = new MLineItem();
                        c.setName(mPlaceChild.getName());
                        c.setContent(mPlaceChild.getContent());
                        c.setImgUrl(mPlaceChild.getImgUrl());
                        c.setPlaceId(mPlaceChild.getId());
                        c.setType(2);
                        DBHelper.saveLine(c);
                    }
                }
                ArrayList<MPlace> disantian = dijitianmap.get("3");

                for (MPlace mPlaceChild : disantian) {
                    if (!DBHelper.getIfLineSave(mPlaceChild.getId(), 3)) {
                        DBHelper.getLineLastid();
                        MLineItem c = new MLineItem();
                        c.setContent(mPlaceChild.getContent());
                        c.setName(mPlaceChild.getName());
                        c.setImgUrl(mPlaceChild.getImgUrl());
                        c.setPlaceId(mPlaceChild.getId());
                        c.setType(3);
                        DBHelper.saveLine(c);
                    }
                }
                ArrayList<MPlace> list = dijitianmap.get("4");

                for (MPlace mPlaceChild : list) {
                    if (!DBHelper.getIfLineSave(mPlaceChild.getId(), 4)) {
                        DBHelper.getLineLastid();
                        MLineItem c = new MLineItem();
                        c.setName(mPlaceChild.getName());
                        c.setContent(mPlaceChild.getContent());
                        c.setImgUrl(mPlaceChild.getImgUrl());
                        c.setPlaceId(mPlaceChild.getId());
                        c.setType(4);
                        DBHelper.saveLine(c);
                    }
                }
                break;
            case R.id.iv_load:// 导入
                // Opens DownLoadActivity. No result comes back to this screen.
                Intent intent2 = new Intent(RoadDiyTravelFragment.this, DownLoadActivity.class);
                startActivity(intent2);
                break;

            case R.id.iv_change:// 切换目的地
                // Only shows a toast.
                Toast.makeText(getApplicationContext(), "抱歉，暂时没有目的地切换!", Toast.LENGTH_LONG).show();
                break;

            case R.id.tv_road_diy_first:
                fillFirstDay();

                break;

            // Each day tab does the same steps in a slightly different order. It colours itself
            // blue and the other tabs light yellow, rebinds the adapter, points `dijitian` and
            // `list` at its day, and notifies the adapter.
            case R.id.tv_road_diy_sec:
                tv_road_diy_sec.setTextColor(Color.BLUE);
                tv_road_diy_first.setTextColor(getResources().getColor(R.color.lightyellow));
                listview.setAdapter(scenListAdapter1);
                tv_third.setTextColor(getResources().getColor(R.color.lightyellow));

                tv_forth.setTextColor(getResources().getColor(R.color.lightyellow));

                dijitian = "2";
                // The list is taken from the map and not copied, so marker taps and deletions made
                // while this tab is selected change day 2 itself.
                this.list = dijitianmap.get("2");
                scenListAdapter1.notifyDataSetChanged();
                break;

            case R.id.tv_third:
                dijitian = "3";
                this.list = dijitianmap.get("3");
                tv_third.setTextColor(Color.BLUE);
                tv_forth.setTextColor(getResources().getColor(R.color.lightyellow));
                tv_road_diy_sec.setTextColor(getResources().getColor(R.color.lightyellow));
                tv_road_diy_first.setTextColor(getResources().getColor(R.color.lightyellow));
                listview.setAdapter(scenListAdapter1);

                scenListAdapter1.notifyDataSetChanged();
                break;
            // The fourth tab behaves like the other day tabs, with key "4".
            case R.id.tv_forth:

                dijitian = "4";
                this.list = dijitianmap.get("4");
                tv_forth.setTextColor(Color.BLUE);
                tv_third.setTextColor(getResources().getColor(R.color.lightyellow));
                tv_road_diy_sec.setTextColor(getResources().getColor(R.color.lightyellow));
                tv_road_diy_first.setTextColor(getResources().getColor(R.color.lightyellow));
                listview.setAdapter(scenListAdapter1);

                scenListAdapter1.notifyDataSetChanged();
                break;

            case R.id.iv_road_diy_remove:
                // Hides the fourth tab but leaves its list in the map, so iv_save still writes day
                // 4.
                tv_forth.setVisibility(View.GONE);
                iv_road_diy_remove.setVisibility(View.GONE);
                // the fourth day can be added again
                --count;
                break;

            case R.id.tv_add:
                // Example: starting from count 2, the first tap gives 3 and labels the third tab.
                // The second gives 4 and shows the fourth tab. The third gives 5, which is stepped
                // back to 4 with a toast.
                ++count;
                switch (count) {
                    case 3:
                        tv_third.setText("第三天");
                        break;
                    case 4:
                        tv_forth.setText("第四天");
                        tv_forth.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        --count;
                        Toast.makeText(RoadDiyTravelFragment.this, "最多支持四天", Toast.LENGTH_SHORT).show();
                        break;

                }

                break;
        }
    }

    /**
     * Switches the list to day 1 and marks its tab. Also used at startup so `list` and the adapter
     * agree after initData.
     */
    private void fillFirstDay() {
        // Tab colours are set first, then the adapter is bound, then the key and `list` point at
        // day 1 and the adapter is notified.
        tv_road_diy_first.setTextColor(Color.BLUE);
        tv_road_diy_sec.setTextColor(getResources().getColor(R.color.lightyellow));
        tv_forth.setTextColor(getResources().getColor(R.color.lightyellow));
        tv_third.setTextColor(getResources().getColor(R.color.lightyellow));

        listview.setAdapter(scenListAdapter1);
        dijitian = "1";
        list = dijitianmap.get("1");
        scenListAdapter1.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // The Baidu MapView has to receive the activity's pause and resume calls.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        // A new request for all places goes out on every resume. The returned tag is kept so
        // OnResponse can pick out the matching reply.
        mGetAllPlace = NetHelper.requestGetAllPPlace(this);

        if (isFirstLaunch)
            isFirstLaunch = false;
        mMapView.onResume();
        super.onResume();
    }

    /**
     * Stops the location client before the map is destroyed, so fixes stop reaching a map being
     * torn down.
     */
    @Override
    public void onDestroy() {
        mLocClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // After this, the listener's null check on `mMapView` drops any late fix.
        mMapView = null;
        super.onDestroy();
    }

    /**
     * Reads the outer `list` field on each call instead of holding its own copy. This is how the
     * day tabs change what is shown without creating a new adapter.
     */
    private class MyAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty day counts as zero rows.
            return (list == null || list.size() == 0) ? 0 : list.size();
        }

        @Override
        public Object getItem(int arg0) {
            // For a null or empty day it returns a boxed 0, not an MPlace.
            return (list == null || list.size() == 0) ? 0 : list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return (list == null || list.size() == 0) ? 0 : arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            // Reuses the recycled row view when there is one and inflates scenery_list_item only
            // when there is none.
            if (arg1 == null) {
                arg1 = LayoutInflater.from(RoadDiyTravelFragment.this).inflate(R.layout.scenery_list_item, null);
            }
            ImageView iv_icon = (ImageView) arg1.findViewById(R.id.iv_icon);
            TextView tv_description = (TextView) arg1.findViewById(R.id.tv_description);
            TextView tv_title = (TextView) arg1.findViewById(R.id.tv_title);
            String urlString = list.get(arg0).getImgUrl();
            // Creates new image options for each row, replacing the ones from onCreate with the
            // ic_launcher placeholder.
            mOptions = initImgLoadRound(0, R.drawable.ic_launcher);
            mImageLoader.displayImage(urlString, iv_icon, mOptions, mAnimateFirstListener);

            tv_description.setText(list.get(arg0).getContent());
            tv_title.setText(list.get(arg0).getName());
            return arg1;
        }

    }

    @Override
    public void OnResponse(Object tag, Object response) {

        // A reply is handled only when its tag is the same object that the last
        // requestGetAllPPlace call returned.
        if (mGetAllPlace == tag) {
            if (response == null)
                return;
            // The reply is assumed to be a list of MPlace. A reply of another type would fail at
            // this cast.
            @SuppressWarnings("unchecked")
            ArrayList<MPlace> list = (ArrayList<MPlace>) response;
            if (list != null) {
                setMapData(list);
            }
        }
    }

    /**
     * Rebuilds the markers from a new reply. It copies the places, flattens their children into
     * `mPlaceChild`, adds one marker per child with z-index equal to its flat position, and moves
     * the camera to the first child.
     */
    private void setMapData(ArrayList<MPlace> list) {

        mPlaceLists.clear();
        mPlaceLists.addAll(list);
        mPlaceChild.clear();
        // the markers of an earlier reply go, so that a resume does not pile them up
        for (Marker m : mMarkerList) {
            // Removing each marker from the map before the list is cleared keeps markers from an
            // earlier reply off the map.
            m.remove();
        }
        mMarkerList.clear();

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.sendtocar_balloon);
        // Runs across all parents and is never reset, so the z-indexes stay unique and follow
        // `mPlaceChild` order exactly.
        int i = 0;
        // 添加景点和周边景点资源的覆盖物Marker
        for (MPlace p : mPlaceLists) {
            ArrayList<MPlace> child = p.getPlaceList();

            // Children go in the same order their markers are created below. The marker tap
            // handler depends on this order.
            mPlaceChild.addAll(child);
            for (MPlace pp : child) {
                // Each child gives its latitude from getWd and its longitude from getJd.
                LatLng ll = new LatLng(pp.getWd(), pp.getJd());
                OverlayOptions oo = new MarkerOptions().position(ll).icon(bitmap).zIndex(i);
                // The overlay returned by addOverlay is cast to Marker and kept so the next reply
                // can remove it.
                mMarkerList.add((Marker) (mBaiduMap.addOverlay(oo)));
                i++;
            }
        }

        // 地图跳转到第一个景点的位置
        if (mPlaceChild.size() > 0) {
            // Runs only when at least one child exists, so an empty reply leaves the camera where
            // it is.
            LatLng ll = new LatLng(mPlaceChild.get(0).getWd(), mPlaceChild.get(0).getJd());
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
        }
    }
}

/*
 * Sets up process-wide services once when the Android application starts, and exposes them through
 * static accessors that go through the single instance stored in sInstance. onCreate records
 * sInstance first. It then initializes the image loader, takes a one-time network snapshot,
 * initializes the Baidu map SDK, and opens the "btravel" greenDAO database and its session;
 * finalizeDB, run from onTerminate, closes them again. Static fields hold playback and list state
 * that other screens read and write directly. Every static accessor goes through sInstance, so it
 * only works after onCreate has assigned it.
 */
package com.zaldenia.wisdomfh.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.mapapi.SDKInitializer;
import com.lormenia.sdk.FCodesManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zaldenia.wisdomfh.db.DaoMaster;
import com.zaldenia.wisdomfh.db.DaoSession;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.db.Music;

import java.util.ArrayList;

public class MyApplication extends Application{

	/**
	 * Null until onCreate runs, so any static getter called earlier throws a NullPointerException.
	 */
	private static MyApplication sInstance;
	/**
	 * Name of the private preferences file read by getSharedConfig and written by setSharedConfig.
	 */
	private static String SHARED_PREFERENCE_NAME="wisdomfh";
	public FCodesManager fcMgr = null;
	//数据库操作对象
	private SQLiteDatabase mDB;
	private DaoMaster mDaoMaster;
	/**
	 * Created in initDB and handed out by getDaoSession; it is set back to null in finalizeDB.
	 */
	private DaoSession mDaoSession;

    /**
     * Set once by initNetwork at startup; after that it changes only through setNetworkAvailable,
     * because nothing here refreshes it.
     */
    private boolean  mIsNetworkAvailable;
    /**
     * Holds the ConnectivityManager type of the network that was active at startup; it keeps its
     * default 0 when nothing was connected, so read it together with mIsNetworkAvailable.
     */
    private int      mNetworkType; 
    
    //播放有关参数
    private static ArrayList<Music> mMusicList;
    public static int mMusicId=0;
    public static int mPlayFlag=1;
    public static int mSeekBarProcess=0;
    public static int mSeekBarTotalLength=0;
    public static boolean mIsStart=true;
    //歌曲列表当前播放
    public static int currentIndex=-1;
    //是否需要在播放页面重新加载歌曲
    public static boolean isNeedLoadMusic=true;
    public static ArrayList<MPlace> mPlaceList = new ArrayList<>();
    public static ArrayList<String> mADList = new ArrayList<>();
    public static boolean mIsRegisterFalyCode = false;
    
    //显示的时候地点列表
    private ArrayList<MPlace> mPPlace;
    public ArrayList<MPlace> getmPPlace() {
		// Reads through sInstance rather than this, which is the same object once onCreate has
		// run.
		return sInstance.mPPlace;
	}

	public static void setmPPlace(ArrayList<MPlace> mPPlace) {
		MyApplication.sInstance.mPPlace = mPPlace;
	}

	public static ArrayList<MPlace> getmPlaceChild() {
		return sInstance.mPlaceChild;
	}

	public static void setmPlaceChild(ArrayList<MPlace> mPlaceChild) {
		MyApplication.sInstance.mPlaceChild = mPlaceChild;
	}

	public static ArrayList<String> getmAdList() {
		return sInstance.mAdList;
	}

	public static void setmAdList(ArrayList<String> mAdList) {
		MyApplication.sInstance.mAdList = mAdList;
	}

	private ArrayList<MPlace> mPlaceChild;
	private ArrayList<String> mAdList;

	@Override
	public void onCreate() {
		super.onCreate();
        // Must come before the init calls, because initImageLoader calls getContext(), which reads
        // sInstance.
        sInstance = this;
        initImageLoader();
        initNetwork();
        initDBMap();
        initDB();
    }
	
	@Override
	public void onTerminate() {
		finalizeDB();
		super.onTerminate();
	}

   
    public static ArrayList<Music> getMusiclist() {
		return mMusicList;
	}

	public static void setMusiclist(ArrayList<Music> musiclist) {
		MyApplication.mMusicList = musiclist;
	}

	private void initDBMap(){
    	SDKInitializer.initialize(this.getApplicationContext());
    }
    
    //使用ImageLoader的默认Config来初始化
    private void initImageLoader(){ 
      ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getContext()));        
    }
    
    //网络初始化检查
	private void initNetwork(){

		ConnectivityManager connectivityManager =  
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  
		// getActiveNetworkInfo returns null when there is no active network, hence the null check
		// before isConnected().
		NetworkInfo nai = connectivityManager.getActiveNetworkInfo(); 
		if (nai != null && nai.isConnected()) { 
			mIsNetworkAvailable=true;
			mNetworkType= nai.getType();		
		}else{ 
			mIsNetworkAvailable=false;
		}
	}
    
    public static Context getContext(){
    	return sInstance.getApplicationContext();
    }

    public static int getNetworkType(){
    	return sInstance.mNetworkType;
    }
    public static void setNetworkType(int networkType){
    	sInstance.mNetworkType=networkType;
    }
    
    public static boolean isNetworkAvailable(){
    	return sInstance.mIsNetworkAvailable;
    }
    public static void setNetworkAvailable(boolean networkAvailable) {
		sInstance.mIsNetworkAvailable = networkAvailable;
	}
    
    private void initDB(){    	 
		// DevOpenHelper drops and recreates every table whenever the stored schema version differs
		// from DaoMaster.SCHEMA_VERSION, so an upgrade discards local rows.
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "btravel", null);				
		// Opening the writable database creates the file on first run and triggers the helper's
		// onCreate or onUpgrade.
		mDB = helper.getWritableDatabase();  
		mDaoMaster = new DaoMaster(mDB);
		// The default session uses a Session identity scope, so repeated loads of the same key
		// return the same cached object.
		mDaoSession = mDaoMaster.newSession();
    }
	
	private void finalizeDB() {	
		//清空sessioncache，再置为null
		mDaoSession.clear(); 
		mDaoSession = null;		
		mDaoMaster = null;		
		mDB.close();		
		mDB=null;		
	}	
	
	public static DaoSession getDaoSession() {
		return sInstance.mDaoSession;
	}
	
	public static String getSharedConfig(String key) { 
		// A missing key yields the empty string, so callers cannot tell an unset key from one
		// stored as "".
		return sInstance.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).getString(key, ""); 
	} 
	
	public static boolean setSharedConfig(String key , String value ){ 
		try { 
			final SharedPreferences sharedPrefs = sInstance.getSharedPreferences( SHARED_PREFERENCE_NAME , Context.MODE_PRIVATE); 
			SharedPreferences.Editor editor = sharedPrefs.edit(); 
			editor.putString( key , value ); 
			// commit() writes synchronously on the calling thread before the method returns.
			editor.commit(); 
			return true ; 
		} catch (Exception e ) { 
			// Any exception, such as the NullPointerException thrown when sInstance is still null,
			// turns into a false result.
			return false; 
		} 
	}
}

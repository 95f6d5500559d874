/*
 * Runs the main tabbed screen: four fragments sit in a CustomViewPager, and four bottom tab labels
 * switch pages, update the custom action bar titles and pause or resume the tag page by hand. On
 * start it may ask NetHelper for a version check; the reply comes back through OnResponse, matched
 * by its tag, and can lead to an update dialog, an APK download with a progress dialog and
 * notification, and an install intent. It also starts MusicService, stopping it in onDestroy, sets
 * up an FCodesManager on the application object, and needs two back presses within two seconds to
 * quit.
 */
package com.zaldenia.wisdomfh.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lormenia.sdk.FCodesListener;
import com.lormenia.sdk.FCodesManager;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.fragment.CaptureFragment;
import com.zaldenia.wisdomfh.fragment.HomeFragment;
import com.zaldenia.wisdomfh.fragment.MoreFragment;
import com.zaldenia.wisdomfh.fragment.WisdomTravelFragment;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.service.MusicService;
import com.zaldenia.wisdomfh.widget.CustomViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("NewApi")
@TargetApi(11)
public class MainActivity extends BaseActivity implements View.OnClickListener,NetHelper.OnResponseListener {


	TextView mActTV1;
	TextView mActTV2;
	TextView mActTV3;
	TextView mActTV4;
	private ImageButton btSearch;
	/**
	 * Tag returned by NetHelper for the version request; OnResponse compares replies against it by
	 * identity and nulls it after the first match.
	 */
	Object mCheckUpdateTag;
	private static String IS_FIRST_START = "IsFirstStart";
	/**
	 * Set by the first back press and reset by mQuitTimer two seconds later; a second press while
	 * it is true finishes the activity.
	 */
	private boolean mIsQuit;
	/**
	 * Page indexes into the pager; they must match the order in which initFragment adds the
	 * fragments.
	 */
	public static final int HOME = 0;
	public static final int WISDOMTRAVEL = 1;
	public static final int TAGFRAGMENT = 2;
	public static final int MOREFRAGMENT = 3;
	private HomeFragment mHomeFragment;
	private WisdomTravelFragment mWisdomTravelFragment;
	private CaptureFragment mCaptureFragment;
	private MoreFragment mMoreFragment;
	private MonitorTagsFragment mTagFragment;
	TextView mTxtHome;
	TextView mTxtTravel;
	TextView mTxtFind;
	TextView mTxtMore;
	public CustomViewPager mPager;
	Notification notification;
	NotificationManager nm ;
	TextView down_tv;
	int notification_id =19172439;
	private FrameLayout firstLayout;
	private MyApplication app;
	/**
	 * Drawable ids shown in order by ImageAdapter; the last one is the image whose tap hides
	 * firstLayout.
	 */
	private static final int[] sHelpImageIds = { R.drawable.w1, R.drawable.w2,
			R.drawable.w3, R.drawable.w4 };
	/**
	 * Installs the custom action bar layout and keeps its four title views and search button in
	 * fields that setActionTitle needs, so this must run before any tab switch; the search button
	 * opens SearchActivity_Modify.
	 */
	@SuppressWarnings("deprecation")
	public void setActionBarLayout(int layoutId)
	{
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			

			mActTV1 = (TextView)v.findViewById(R.id.tv1);
			mActTV2 = (TextView)v.findViewById(R.id.tv2);
			mActTV3 = (TextView)v.findViewById(R.id.tv3);
			mActTV4 = (TextView)v.findViewById(R.id.tv4);
			// 搜索按键
			btSearch = (ImageButton) v.findViewById(R.id.search);
			btSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							SearchActivity_Modify.class);
					startActivity(intent);
				}
			});
					
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.FILL_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}
	/**
	 * Each page shows either the tv1/tv2 pair with the search button, or tv3/tv4 with page text;
	 * for the more and tag pages tv3 is made visible and then hidden, so only tv4 remains. Any
	 * other mCurrentPage value changes nothing.
	 */
	private void setActionTitle()
	{
		if(mCurrentPage == HOME)
		{
			mActTV1.setVisibility(View.VISIBLE);
			mActTV2.setVisibility(View.VISIBLE);
			mActTV3.setVisibility(View.GONE);
			mActTV4.setVisibility(View.GONE);
			btSearch.setVisibility(View.VISIBLE);
		}else if(mCurrentPage == WISDOMTRAVEL)
		{
			mActTV1.setVisibility(View.GONE);
			mActTV2.setVisibility(View.GONE);
			mActTV3.setVisibility(View.VISIBLE);
			mActTV4.setVisibility(View.VISIBLE);
			btSearch.setVisibility(View.GONE);
			mActTV3.setText("凤凰");
			mActTV4.setText("景区");
		}else if(mCurrentPage == MOREFRAGMENT)
		{
			mActTV1.setVisibility(View.GONE);
			mActTV2.setVisibility(View.GONE);
			mActTV3.setVisibility(View.VISIBLE);
			mActTV4.setVisibility(View.VISIBLE);
			mActTV3.setVisibility(View.GONE);
			btSearch.setVisibility(View.GONE);
			mActTV4.setText("更多");
		}else if(mCurrentPage == TAGFRAGMENT){
			mActTV1.setVisibility(View.GONE);
			mActTV2.setVisibility(View.GONE);
			mActTV3.setVisibility(View.VISIBLE);
			mActTV4.setVisibility(View.VISIBLE);
			mActTV3.setVisibility(View.GONE);
			btSearch.setVisibility(View.GONE);
			mActTV4.setText("指一指");
		}
	}

	/**
	 * False only when the starting intent carries isCheck set to false, which skips the version
	 * check and leaves mCheckUpdateTag null.
	 */
	private boolean check = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent=getIntent();
		if(intent!=null){
			check=intent.getBooleanExtra("isCheck", true);
		}
		if(check)
		mCheckUpdateTag =NetHelper.requestVersionCheck(getVersion(),this);

		// Order matters: the action bar fields must exist before setActionTitle runs, the tab
		// labels before mTxtHome is selected, and the fragments must be listed before the pager
		// adapter reads mFragmentList.
		setActionBarLayout(R.layout.actionbar_custom_main_layout);
		initView();
		mTxtHome.setSelected(true);
		// 加载fragment
		initFragment();
		initViewPager();
		Intent intent2 = new Intent(this,MusicService.class);
		startService(intent2);

		app=(MyApplication)this.getApplicationContext();
		// The manager is kept on MyApplication; initListener's onComplete may resume the tag page
		// once setup ends.
		app.fcMgr = new FCodesManager(MainActivity.this);
		app.fcMgr.init(initListener);

	}

	private ProgressDialog progressDialog = null;
	private static final int PROGRESS_DIALOG = 4;
	
	
	/**
	 * Called through showDialog; for PROGRESS_DIALOG a new horizontal ProgressDialog is built and
	 * stored in progressDialog, which the download callbacks then update. Any other id returns
	 * whatever progressDialog already holds, possibly null.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		switch (id) {
        case PROGRESS_DIALOG:
                progressDialog = new ProgressDialog(this);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setTitle("下载中");
                progressDialog.setCanceledOnTouchOutside(false);
                break;
		}
		return progressDialog;
	}
	
	
	@Override
	protected void onDestroy() {
		Intent intent = new Intent(this,MusicService.class);
		stopService(intent);
		// Cancelling the timer drops any pending reset of mIsQuit.
		mQuitTimer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Offers an update for the given URL: the positive button starts showload, while the negative
	 * button or cancelling only dismisses the dialog.
	 */
	protected void showUpdateDialog(final String url) {
		
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		builder.setTitle("更新提醒!");
		
		builder.setPositiveButton("立刻升级", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showload(url);
			}
		});
		builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.show();
		}


	/**
	 * Posts the update notification, shows the progress dialog, then downloads to temp.apk. On
	 * failure both are cleared and showdialog offers a retry with the same URL; on success the
	 * file goes to the package installer through an ACTION_VIEW intent with the APK MIME type.
	 */
	private void showload(final String url) {
		noticenews();
		showDialog(PROGRESS_DIALOG);

		FinalHttp finalHttp = new FinalHttp();
		// The app's own folder: other apps can't put another package in place of the download.
		String sdpath=getExternalFilesDir(null).getAbsolutePath();
		finalHttp.download(url, sdpath+"/temp.apk", false,new AjaxCallBack<File>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				t.printStackTrace();
				progressDialog.dismiss();
				clearNotification();
				showdialog(url);
			}

			@Override
			public void onSuccess(File file) {
				super.onSuccess(file);
				progressDialog.setCancelable(true);
				progressDialog.dismiss();
				clearNotification();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				startActivity(intent);
			}

			@Override
			public void onLoading(long count, long current) {
				// Percent done, worked in long before narrowing: 500 of 2000 bytes gives
				// 500*100/2000 = 25; the max is fixed at 100 so the value reads as a percentage.
				int process = (int) (current * 100 / count);
				progressDialog.setMax(100);
				progressDialog.setProgress(process);
				super.onLoading(count, current);
			}
		});
}

	/**
	 * Retry prompt after a failed download; confirming calls showload again with the same URL,
	 * which posts a new notification and shows the progress dialog again.
	 */
	private void showdialog(final String url) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();

			}
		});
		builder.setTitle("下载失败，是否重新下载？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showload(url);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		builder.show();
	}

	/**
	 * Each tab label routes clicks to onClick, which switches on the view id.
	 */
	private void initView() {
		mTxtHome = (TextView) findViewById(R.id.main_home);
		mTxtTravel = (TextView) findViewById(R.id.main_travel);
		mTxtFind = (TextView) findViewById(R.id.main_find);
		mTxtMore = (TextView) findViewById(R.id.main_more);
		mTxtHome.setOnClickListener(this);
		mTxtTravel.setOnClickListener(this);
		mTxtFind.setOnClickListener(this);
		mTxtMore.setOnClickListener(this);
	}
	private void notice() {
		}
	
	/**
	 * Runs the two-second reset of mIsQuit scheduled in onKeyDown.
	 */
	private Timer mQuitTimer = new Timer();
	/**
	 * False until the tag page is first chosen; until then neither onClick nor initListener calls
	 * onResume on mTagFragment by hand.
	 */
	private boolean tagFragmentIsInit = false;
	
	/**
	 * Creates any missing fragment and appends all four to mFragmentList in index order HOME,
	 * WISDOMTRAVEL, TAGFRAGMENT, MOREFRAGMENT; a second call would list each fragment twice.
	 */
	private void initFragment()
	{
		if (null == mHomeFragment) {
			mHomeFragment = new HomeFragment();
		}
		if (null == mWisdomTravelFragment) {
			mWisdomTravelFragment = new WisdomTravelFragment();
		}
		if (null == mMoreFragment) {
			mMoreFragment = new MoreFragment();
		}
		if(null == mTagFragment)
		{
			mTagFragment = new MonitorTagsFragment();
		}

		mFragmentList.add(mHomeFragment);
		mFragmentList.add(mWisdomTravelFragment);
		mFragmentList.add(mTagFragment);
		mFragmentList.add(mMoreFragment);
		
	}

	/**
	 * Serves pages straight from the list it is given, keeping a reference to it, so the list's
	 * order is the page order.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> ls) {
			super(fm);
			this.list = ls;
		}
		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}
	/**
	 * Saving is turned off on the pager, so its state is not restored with the activity; the pager
	 * starts on HOME.
	 */
	private void initViewPager() {

		mPager = (CustomViewPager) findViewById(R.id.viewpager);
		mPager.setSaveEnabled(false);
		mPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		mPager.setCurrentItem(HOME);
		mPager.setOffscreenPageLimit(0);
		
	}


	private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
	/**
	 * Page last chosen by tab; onClick checks it so that it acts only on a real page change, and
	 * setActionTitle reads it.
	 */
	public int mCurrentPage = HOME;

	/**
	 * Holds the views of one ImageAdapter row so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView img;

		ImageView imgBtn;
	}

	/**
	 * Only the back key is handled and returns true; other keys return false without calling
	 * super. Example: presses at 0 s and 1.5 s quit, while presses at 0 s and 2.5 s only show the
	 * toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (!mIsQuit) {
				mIsQuit = true;
				Toast.makeText(getBaseContext(), "再按一次返回键退出程序",
						Toast.LENGTH_SHORT).show();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						mIsQuit = false;
					}
				};
				mQuitTimer.schedule(task, 2000);
			} else {
				mQuitTimer.cancel();
				finish();
			}
			bRet = true;
		}
		return bRet;
	}

	@Override
	public void onClick(View v) {
		// Each tab case changes page only when it differs from mCurrentPage, pausing mTagFragment
		// by hand when leaving for another tab, then marks the label and refreshes the titles even
		// on a repeat click.
		switch (v.getId()) {
		case R.id.main_home:
			if (mCurrentPage != HOME) {
				mPager.setCurrentItem(HOME);
				mTagFragment.onPause();
			}
			setSelect(v);
			mCurrentPage = HOME;
			setActionTitle();
			break;
		case R.id.main_travel:
			if (mCurrentPage != WISDOMTRAVEL) {
				// Raising the limit to 3 keeps all four pages alive once this tab has been
				// visited.
				mPager.setOffscreenPageLimit(3);
				mPager.setCurrentItem(WISDOMTRAVEL);
				mTagFragment.onPause();
			}
			setSelect(v);
			mCurrentPage = WISDOMTRAVEL;
			setActionTitle();
			break;
		case R.id.main_find:
			if (mCurrentPage != TAGFRAGMENT) {
				// The page is selected before the pages are made, so that the tag page, made
				// here on the first visit, finds itself current when it resumes.
				mPager.setCurrentItem(TAGFRAGMENT);
				mPager.setOffscreenPageLimit(3);
				// On the first visit tagFragmentIsInit is still false, so no manual onResume is
				// made; later visits call it because the page stays alive and was paused by hand.
				if(tagFragmentIsInit)
				mTagFragment.onResume();
				tagFragmentIsInit = true;
			}
			setSelect(v);
			mCurrentPage = TAGFRAGMENT;
			setActionTitle();
			break;
		case R.id.main_more:
			if (mCurrentPage != MOREFRAGMENT) {
				mPager.setOffscreenPageLimit(3);
				mPager.setCurrentItem(MOREFRAGMENT);
				mTagFragment.onPause();
			}
			setSelect(v);
			mCurrentPage = MOREFRAGMENT;
			setActionTitle();
			break;
		default:
			break;
		}

	}
	/**
	 * Clears the selected state on all four labels, then selects the clicked one, so one tab looks
	 * active.
	 */
	void setSelect(View v)
	{
		mTxtHome.setSelected(false);
		mTxtTravel.setSelected(false);
		mTxtFind.setSelected(false);
		mTxtMore.setSelected(false);		
		v.setSelected(true);
	}

	/**
	 * Cancels the notification posted by noticenews, which uses the same id, R.string.app_name.
	 */
	private void clearNotification() {
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

		notificationManager.cancel(R.string.app_name);
	}
	/**
	 * Returns this package's versionCode, or 0 when the lookup throws NameNotFoundException.
	 */
	private int getVersion() {
		int versionCode = 0;
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo( this.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Only the reply to mCheckUpdateTag is handled; clearing the tag first means a repeated reply
	 * with that tag is ignored, and a null response shows no dialog.
	 */
	@Override
	public void OnResponse(Object tag, Object response) {
		if( tag == mCheckUpdateTag )
		{
			mCheckUpdateTag = null;
			if(response != null)
			{
				//获得最新版本下载地址
				showUpdateDialog(response.toString());
			}				
		}
	}

	/**
	 * Adapter over sHelpImageIds that reuses rows through ViewHolder; the tap listener is set only
	 * at the last position, and a recycled view keeps any listener already set on it.
	 */
	private class ImageAdapter extends BaseAdapter {
		Context content;
		private LayoutInflater mInflater;

		public ImageAdapter(Context c) {
			content = c;
			mInflater = (LayoutInflater) content
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return sHelpImageIds.length;
		}

		public Object getItem(int position) {
			return sHelpImageIds[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;

			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.item_waht_new, null);
				vh = new ViewHolder();
				vh.img = (ImageView) convertView.findViewById(R.id.imgView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.img.setImageResource(sHelpImageIds[position]);
			if(position == sHelpImageIds.length -1)
			{
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						firstLayout.setVisibility(View.GONE);
					}
				});
			}
			return convertView;
		}
	}
	
	/**
	 * Posts an auto-cancelling notification under id R.string.app_name, the id clearNotification
	 * cancels on download success or failure.
	 */
	public void noticenews() {				
		NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		  Notification n = new  Notification(R.drawable.logo_new, "智慧凤凰正在更新!",System.currentTimeMillis());
		  n.flags = Notification.FLAG_AUTO_CANCEL;
		  n.setLatestEventInfo(this, "智慧凤凰更新中", null, null);
	      nm.notify(R.string.app_name, n);
	   }
	/**
	 * Setup callbacks for FCodesManager; progress updates are ignored.
	 */
	private FCodesListener.OnFCInitListener initListener = new FCodesListener.OnFCInitListener() {

		@Override
		public void onUpdateProgress(int progress) {
		}

		@Override
		public void onComplete() {
			 // Resumes the tag page only if it was already visited and is on screen, covering
			 // setup that finishes after the user opened that tab.
			 if(tagFragmentIsInit && mCurrentPage == TAGFRAGMENT)
			 {
				 mTagFragment.onResume();
			 }
		}

		@Override
		public void onFailure(int msg,List<String> warnList) {
			// Joins the warnings with a trailing separator, e.g. a and b give "a, b, ", then shows
			// them in a toast through runOnUiThread.
			StringBuilder sb = new StringBuilder();
			for (String warn : warnList)
				sb.append(warn + ", ");
			final String warns = sb.toString();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MainActivity.this, warns, Toast.LENGTH_SHORT).show();
				}
			});
		}

	};
}

/*
 * Shows shops in five category tabs, fetched page by page through NetHelper, plus a keyword search
 * within the current tab. Each tab keeps its last result in its own MShopList, so switching back
 * to a tab shows it again without a new request. Only an empty cache triggers a first-page
 * request, and that request shows a progress dialog. Every request returns a tag that is stored in
 * a per-tab refresh or load-more field, or in searchTag. OnResponse matches each reply's tag by
 * identity to pick which cache to fill and whether to update the shared mShopList that the adapter
 * draws. currentIndex and isSearch together define what is on screen, and they must be set before
 * a request is sent so its tag lands in the right field.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.MShop;
import com.zaldenia.wisdomfh.db.MShopList;
import com.zaldenia.wisdomfh.net.NetHelper;
import com.zaldenia.wisdomfh.utils.DateUtils;
import com.zaldenia.wisdomfh.widget.CustomProgressDialog;
import com.zaldenia.wisdomfh.widget.XListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * Uses mImageLoader, mAnimateFirstListener and initImgLoadRound, which are inherited rather than
 * declared here. The activity itself listens for network replies, clicks and the list's pull
 * gestures.
 */
public class ActivityShopList extends InitImageLoaderActivity implements
		NetHelper.OnResponseListener, View.OnClickListener, XListView.IXListViewListener {

	/**
	 * The tabs, as currentIndex holds them.
	 */
	private static final int CAN_YIN = 0;
	private static final int KE_ZHAN = 1;
	private static final int JIU_BA = 2;
	private static final int GONG_YI = 3;
	private static final int SHI_PIN = 4;
	/**
	 * countTextView holds the "total count" line shown above the list. It is blanked for each
	 * reply that is on screen and rewritten by the branch that matches it.
	 */
	private TextView cyTextView, kzTextView, jbTextView, glTextView, spTextView,
			countTextView;
	private EditText searchText;
	private Button btn;
	/**
	 * Each tag field holds the handle of the outstanding request of its kind for its tab and is
	 * set back to null when its reply is handled. OnResponse compares with ==, so only the exact
	 * object that NetHelper returned will match.
	 */
	private Object cyRefreshTag;
	private Object kzRefreshTag;
	private Object jbRefreshTag;
	private Object glRefreshTag;
	private Object spRefreshTag;
	/**
	 * Load-more tags are kept apart from refresh tags so a tab's two kinds of reply can be told
	 * apart. A refresh reply replaces the cache, while a load-more reply appends to it.
	 */
	private Object cyLoadMoreTag;
	private Object kzLoadMoreTag;
	private Object jbLoadMoreTag;
	private Object glLoadMoreTag;
	private Object spLoadMoreTag;
	/**
	 * Written only while isSearch is true. Its reply changes the screen but never a tab cache.
	 */
	private Object searchTag;

	/**
	 * Per-tab caches. A refresh reply replaces the object, a load-more reply appends to its shop
	 * list, and onLoadMore derives the next page number from its size.
	 */
	private MShopList canyin = new MShopList();
	private MShopList kezhan = new MShopList();
	private MShopList jiuba = new MShopList();
	private MShopList gongli = new MShopList();
	private MShopList shipin = new MShopList();
	private MShopList search = new MShopList();

	private ShopAdapter mAdapter;
	/**
	 * The adapter keeps this exact list, so it is only cleared and refilled in place, followed by
	 * notifyDataSetChanged, and never reassigned.
	 */
	private ArrayList<MShop> mShopList = new ArrayList<MShop>();
	private XListView mListView;
	private CustomProgressDialog mPBar;
	private DisplayImageOptions option;
	/**
	 * Stays at -1 until onCreate's first tab click. Because -1 differs from CAN_YIN, that click
	 * passes onClick's same-tab check and loads the first tab.
	 */
	private int currentIndex = -1;
	/**
	 * True while search results fill the list. Any tab click sets it back to false.
	 */
	private boolean isSearch=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		setActionBarLayout(R.layout.actionbar_custom_activity_layout1);
		option = initImgLoadRound(0, 1);
		// initView must come first because initEvent attaches listeners to the views it finds. The
		// click that follows opens the first tab and, with its cache still empty, requests page 1
		// with the dialog shown.
		initView();
		initEvent();
		onClick(cyTextView);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		cyTextView = (TextView) findViewById(R.id.shop_canyin);
		kzTextView = (TextView) findViewById(R.id.shop_kezhan);
		jbTextView = (TextView) findViewById(R.id.shop_jiuba);
		glTextView = (TextView) findViewById(R.id.shop_gongyi);
		spTextView = (TextView) findViewById(R.id.shop_shipin);
		searchText = (EditText) findViewById(R.id.shop_search_text);
		btn = (Button) findViewById(R.id.shop_search);
		countTextView = (TextView) findViewById(R.id.shop_all_count);
		mListView = (XListView) findViewById(R.id.listview);
		// Load-more stays off until a reply brings a full page of 10.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mAdapter = new ShopAdapter(this, mShopList, mImageLoader, option,
				mAnimateFirstListener);
		mListView.setAdapter(mAdapter);
	}

	private void initEvent() {
		cyTextView.setOnClickListener(this);
		kzTextView.setOnClickListener(this);
		jbTextView.setOnClickListener(this);
		glTextView.setOnClickListener(this);
		spTextView.setOnClickListener(this);
		btn.setOnClickListener(this);
		// 点击列表项进入商家详情
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent();
				// The list's refresh header comes first, so the row's shop is position less the
				// header count in mShopList.
				position -= mListView.getHeaderViewsCount();
				// With one header, a tap at position 3 reads mShopList index 2. All three extras
				// come from that same shop.
				i.putExtra("id", mShopList.get(position).getObjectId());
				i.putExtra("discount", mShopList.get(position).getDiscount());
				i.putExtra("type", mShopList.get(position).getObjectType());
				i.setClass(ActivityShopList.this, BusinessDetail.class);
				startActivity(i);
				overridePendingTransition(R.anim.activity_open_right, 0);
			}
		});
	}

	/**
	 * Builds a new dialog on each call and stores it in mPBar, which OnResponse dismisses when any
	 * reply arrives.
	 */
	private void showDialog() {
		if (this != null) {
			mPBar = CustomProgressDialog.createDialog(this);
			mPBar.setMessage(getResources().getString(R.string.loading));
			mPBar.show();
			Window window = mPBar.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// A dim amount of 0 leaves the screen behind the dialog undarkened.
			lp.dimAmount = 0f;
			window.setAttributes(lp);
		}
	}

	/**
	 * currentIndex and isSearch must be set before calling, because they, not the tag argument,
	 * decide which tag field stores the new request. Refresh requests always ask for page 1.
	 * While isSearch is true, the search box's keyword is asked for again, one page of 30.
	 */
	private void getRefreshData(Object tag, String type, boolean isshow,String keyword,int pagesize) {
		if (isshow) {
			showDialog();
		}
		if(isSearch){
			searchTag=NetHelper.requestGetShopList(type, 1, 30, searchText.getText().toString(), this);
		}else{
			// If currentIndex matches no tab, as at its initial -1, no request is sent.
			switch (currentIndex) {
			case CAN_YIN:
				cyRefreshTag = NetHelper.requestGetShopList(type, 1,pagesize, keyword, this);
				break;
			case KE_ZHAN:
				kzRefreshTag = NetHelper.requestGetShopList(type, 1,pagesize, keyword, this);
				break;
			case JIU_BA:
				jbRefreshTag = NetHelper.requestGetShopList(type, 1,pagesize, keyword, this);
				break;
			case GONG_YI:
				glRefreshTag = NetHelper.requestGetShopList(type, 1,pagesize, keyword, this);
				break;
			case SHI_PIN:
				spRefreshTag = NetHelper.requestGetShopList(type, 1, pagesize,keyword, this);
				break;
			}
		}
		
	}

	/**
	 * Replaces the action bar's content with the given layout and sends clicks on its tv1 view to
	 * onClick, which closes the activity. Nothing happens when there is no action bar.
	 */
	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			v.findViewById(R.id.tv1).setOnClickListener(this);
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}
	};

	/**
	 * Clears the search box, so typed text is dropped on every tab switch. Then un-highlights all
	 * five tabs and highlights only v.
	 */
	private void setTextSelect(TextView v) {
		searchText.setText("");
		cyTextView.setSelected(false);
		kzTextView.setSelected(false);
		jbTextView.setSelected(false);
		glTextView.setSelected(false);
		spTextView.setSelected(false);
		cyTextView.setTextColor(getResources().getColor(R.color.darkgray1));
		kzTextView.setTextColor(getResources().getColor(R.color.darkgray1));
		jbTextView.setTextColor(getResources().getColor(R.color.darkgray1));
		glTextView.setTextColor(getResources().getColor(R.color.darkgray1));
		spTextView.setTextColor(getResources().getColor(R.color.darkgray1));
		v.setSelected(true);
		v.setTextColor(getResources().getColor(R.color.slowblue));
	}

	@Override
	public void onClick(View v) {
		// Tab clicks either show the tab's cache or fetch its first page. The search button either
		// runs a search or, with an empty box, falls back to the current tab.
		switch (v.getId()) {
		case R.id.tv1:
			finish();
			break;
		case R.id.shop_canyin:
			// A repeat click on the tab already shown does nothing. During a search, though, the
			// same tab's click restores its cached list.
			if(currentIndex==CAN_YIN&&!isSearch){
				return;
			}
			currentIndex = CAN_YIN;
			isSearch=false;
			setTextSelect(cyTextView);
			// The cache is empty here, so the conditional always passes true and the dialog is
			// shown.
			if (canyin.getShop().size() == 0) {
				getRefreshData(cyRefreshTag, "restaurant",
						canyin.getShop().size() == 0 ? true : false, "",10);
			} else {
				// addAll copies the cache's entries into mShopList, so later clearing mShopList
				// does not empty the cache.
				mShopList.clear();
				mShopList.addAll(canyin.getShop());
				mAdapter.notifyDataSetChanged();
				// Load-more is enabled only when the cache holds whole pages. For example, 20 rows
				// turn it on, while 23 rows mean the last page was short and turn it off.
				if(canyin.getShop().size()%10>0){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				countTextView.setText("共" + canyin.getAllCount() + "家餐饮，排名无先后");
			}
			break;
		case R.id.shop_kezhan:
			if(currentIndex==KE_ZHAN&&!isSearch){
				return;
			}
			currentIndex = KE_ZHAN;
			isSearch=false;
			setTextSelect(kzTextView);
			if (kezhan.getShop().size() == 0) {
				getRefreshData(kzRefreshTag, "hotel",
						kezhan.getShop().size() == 0 ? true : false, "",10);
			} else {
				mShopList.clear();
				mShopList.addAll(kezhan.getShop());
				mAdapter.notifyDataSetChanged();
				if(kezhan.getShop().size()%10>0){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				countTextView.setText("共" + kezhan.getAllCount() + "家客栈，排名无先后");
			}
			break;
		case R.id.shop_jiuba:
			if(currentIndex==JIU_BA&&!isSearch){
				return;
			}
			currentIndex = JIU_BA;
			isSearch=false;
			setTextSelect(jbTextView);
			if (jiuba.getShop().size() == 0) {
				getRefreshData(jbRefreshTag, "bar",
						jiuba.getShop().size() == 0 ? true : false, "",10);
			} else {
				mShopList.clear();
				mShopList.addAll(jiuba.getShop());
				mAdapter.notifyDataSetChanged();
				if(jiuba.getShop().size()%10>0){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				countTextView.setText("共" + jiuba.getAllCount() + "个酒吧，排名无先后");
			}
			break;
		case R.id.shop_gongyi:
			if(currentIndex==GONG_YI&&!isSearch){
				return;
			}
			currentIndex = GONG_YI;
			isSearch=false;
			setTextSelect(glTextView);
			if (gongli.getShop().size() == 0) {
				getRefreshData(glRefreshTag, "art",
						gongli.getShop().size() == 0 ? true : false,"",10);
			} else {
				mShopList.clear();
				mShopList.addAll(gongli.getShop());
				mAdapter.notifyDataSetChanged();
				if(gongli.getShop().size()%10>0){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				countTextView.setText("共" + gongli.getAllCount() + "个商家，排名无先后");
			}
			break;
		case R.id.shop_shipin:
			if(currentIndex==SHI_PIN&&!isSearch){
				return;
			}
			currentIndex = SHI_PIN;
			isSearch=false;
			setTextSelect(spTextView);
			if (shipin.getShop().size() == 0) {
				getRefreshData(spRefreshTag, "food",
						shipin.getShop().size() == 0 ? true : false,"",10);
			} else {
				mShopList.clear();
				mShopList.addAll(shipin.getShop());
				mAdapter.notifyDataSetChanged();
				if(shipin.getShop().size()%10>0){
					mListView.setPullLoadEnable(false);
				}else{
					mListView.setPullLoadEnable(true);
				}
				countTextView.setText("共" + shipin.getAllCount() + "个商家，排名无先后");
			}
			break;
		case R.id.shop_search:
			hideIME();
			// isSearch is set before getRefreshData so the request is stored in searchTag, not in
			// the tab's refresh tag.
			isSearch=true;
			if (!searchText.getText().toString().equals("")) {
				switch (currentIndex) {
				case CAN_YIN:
					getRefreshData(searchTag, "restaurant",
							false, searchText
							.getText().toString(),30);
					break;
				case KE_ZHAN:
					getRefreshData(searchTag, "hotel",false, searchText
							.getText().toString(),30);
					break;
				case JIU_BA:
					getRefreshData(searchTag, "bar",
							false, searchText
							.getText().toString(),30);
					break;
				case GONG_YI:
					getRefreshData(searchTag, "art",false, searchText
							.getText().toString(),30);
					break;
				case SHI_PIN:
					getRefreshData(searchTag, "food",false, searchText
							.getText().toString(),30);
					break;
				}
			} else {
				// With an empty box this re-clicks the current tab. Since isSearch is now true,
				// the same-tab early return is skipped and the tab's cache is shown again.
				switch (currentIndex) {
				case CAN_YIN:
					onClick(cyTextView);
					break;
				case KE_ZHAN:
					onClick(kzTextView);
					break;
				case JIU_BA:
					onClick(jbTextView);
					break;
				case GONG_YI:
					onClick(glTextView);
					break;
				case SHI_PIN:
					onClick(spTextView);
					break;
				}
			}
			break;
		}
	}

	/**
	 * Closes the soft keyboard opened for the search box.
	 */
	public void hideIME() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
	}

	@Override
	public void onRefresh() {
		// A pull-down asks for page 1 of the current tab without the dialog. While a search is
		// shown, getRefreshData turns this into a repeat of the search.
		switch (currentIndex) {
		case CAN_YIN:
			getRefreshData(cyRefreshTag, "restaurant", false, "",10);
			break;
		case KE_ZHAN:
			getRefreshData(kzRefreshTag, "hotel", false, "",10);
			break;
		case JIU_BA:
			getRefreshData(jbRefreshTag, "bar", false, "",10);
			break;
		case GONG_YI:
			getRefreshData(glRefreshTag, "art", false, "",10);
			break;
		case SHI_PIN:
			getRefreshData(spRefreshTag, "food", false, "",10);
			break;
		}
	}

	@Override
	public void onLoadMore() {
		
		// The next page number is the cached row count divided by 10, plus one. For example, 20
		// cached rows request page 3 with 10 rows per page.
		switch (currentIndex) {
		case CAN_YIN:
			cyLoadMoreTag = NetHelper.requestGetShopList("restaurant",
					canyin.getShop().size() / 10 + 1, 10, "", this);
			break;
		case KE_ZHAN:
			kzLoadMoreTag = NetHelper.requestGetShopList("hotel",
					kezhan.getShop().size() / 10 + 1, 10, "", this);
			break;
		case JIU_BA:
			jbLoadMoreTag = NetHelper.requestGetShopList("bar",
					jiuba.getShop().size() / 10 + 1, 10, "", this);
			break;
		case GONG_YI:
			glLoadMoreTag = NetHelper.requestGetShopList("art",
					gongli.getShop().size() / 10 + 1, 10, "", this);
			break;
		case SHI_PIN:
			spLoadMoreTag = NetHelper.requestGetShopList("food",
					shipin.getShop().size() / 10 + 1, 10, "", this);
			break;
		}
	}

	/**
	 * Always stops the pull-down header and stamps the current time on it. The adapter is redrawn
	 * only on success.
	 */
	public void setRefreshCompleted(boolean success) {
		mListView.stopRefresh();
		mListView.setRefreshTime(DateUtils.dateToString(new Date()));
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Always stops the load-more footer. The adapter is redrawn only on success.
	 */
	public void setLoadMoreCompleted(boolean success) {
		mListView.stopLoadMore();
		if (success) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void OnResponse(Object tag, Object response) {
		// A null reply is treated as an empty list, so the branches below can read it without
		// further checks.
		MShopList shop = (MShopList) response;
		if (shop == null) {
			shop = new MShopList();
		}
		// Only a reply for what is on screen (the current tab, or the search) changes the list and
		// the count line; a late reply for another tab fills just that tab's cache.
		boolean shown = isSearch ? tag == searchTag
				: tag == new Object[] { cyRefreshTag, kzRefreshTag, jbRefreshTag, glRefreshTag, spRefreshTag }[currentIndex]
				|| tag == new Object[] { cyLoadMoreTag, kzLoadMoreTag, jbLoadMoreTag, glLoadMoreTag, spLoadMoreTag }[currentIndex];
		// The arrays are indexed by currentIndex. With KE_ZHAN (1), for example, only kzRefreshTag
		// or kzLoadMoreTag counts as shown, and during a search only searchTag does.
		if (shown) {
			// Blanked first so the matching branch below can write the new count.
			countTextView.setText("");
		}
		// A refresh reply for the shown tab fills the list and count. For a hidden tab it only
		// stops the header. Either way it becomes that tab's cache.
		if (cyRefreshTag == tag) {
			if (shown) {
				refreshList(shop);
				countTextView.setText("共" + shop.getAllCount() + "家餐馆，排名无先后");
			} else {
				// Stopping the header still matters here, because the pull that started it may
				// have been on a tab that is no longer shown.
				setRefreshCompleted(false);
			}
			if (shop != null) {
				canyin = shop;
			}
			cyRefreshTag = null;
		}

		if (kzRefreshTag == tag) {
			if (shown) {
				refreshList(shop);
				countTextView.setText("共" + shop.getAllCount() + "家客栈，排名无先后");
			} else {
				setRefreshCompleted(false);
			}
			if (shop != null) {
				kezhan = shop;
			}
			kzRefreshTag = null;
		}

		if (jbRefreshTag == tag) {
			if (shown) {
				refreshList(shop);
				countTextView.setText("共" + shop.getAllCount() + "个酒吧，排名无先后");
			} else {
				setRefreshCompleted(false);
			}
			if (shop != null) {
				jiuba = shop;
			}
			jbRefreshTag = null;
		}

		if (glRefreshTag == tag) {
			if (shown) {
				refreshList(shop);
				countTextView.setText("共" + shop.getAllCount() + "个商家，排名无先后");
			} else {
				setRefreshCompleted(false);
			}
			if (shop != null) {
				gongli = shop;
			}
			glRefreshTag = null;
		}

		if (spRefreshTag == tag) {
			if (shown) {
				refreshList(shop);
				countTextView.setText("共" + shop.getAllCount() + "个商家，排名无先后");
			} else {
				setRefreshCompleted(false);
			}
			if (shop != null) {
				shipin = shop;
			}
			spRefreshTag = null;
		}

		/**--------加载更多-----------*/

		if (cyLoadMoreTag == tag) {
			// A load-more reply for the shown tab appends to the screen list. In every case the
			// page is also appended to the tab cache, so cache and list keep the same size.
			if (shown) {
				countTextView.setText("共" + shop.getAllCount() + "家餐馆，排名无先后");
				loadMoreList(shop);
			} else {
				setLoadMoreCompleted(false);
			}
			cyLoadMoreTag = null;
			// Keeps the cache size as the base for the next page. For example, 10 cached rows plus
			// 10 new rows make 20, so the next request asks for page 3.
			canyin.getShop().addAll(shop.getShop());
		}

		if (kzLoadMoreTag == tag) {
			if (shown) {
				countTextView.setText("共" + shop.getAllCount() + "家客栈，排名无先后");
				loadMoreList(shop);
			} else {
				setLoadMoreCompleted(false);
			}
			kzLoadMoreTag = null;
			kezhan.getShop().addAll(shop.getShop());
		}

		if (jbLoadMoreTag == tag) {
			if (shown) {
				countTextView.setText("共" + shop.getAllCount() + "个酒吧，排名无先后");
				loadMoreList(shop);
			} else {
				setLoadMoreCompleted(false);
			}
			jbLoadMoreTag = null;
			jiuba.getShop().addAll(shop.getShop());
		}

		if (glLoadMoreTag == tag) {
			if (shown) {
				countTextView.setText("共" + shop.getAllCount() + "个商家，排名无先后");
				loadMoreList(shop);
			} else {
				setLoadMoreCompleted(false);
			}
			glLoadMoreTag = null;
			gongli.getShop().addAll(shop.getShop());
		}

		if (spLoadMoreTag == tag) {
			if (shown) {
				countTextView.setText("共" + shop.getAllCount() + "个商家，排名无先后");
				loadMoreList(shop);
			} else {
				setLoadMoreCompleted(false);
			}
			spLoadMoreTag = null;
			shipin.getShop().addAll(shop.getShop());
		}
		
		// A search reply replaces the list with a single page and switches load-more off. It is
		// not cached, so leaving the search shows the tab's cache again.
		if(searchTag==tag && shown){
			mShopList.clear();
			if (shop != null) {
				countTextView.setText("共" + shop.getAllCount() + "个结果，排名无先后");
				mShopList.addAll(shop.getShop());
			}
			mListView.setPullLoadEnable(false);
			setRefreshCompleted(true);
		}
		

		// Runs for every reply, matched or not, so the dialog closes as soon as any reply arrives.
		if (mPBar != null) {
			mPBar.dismiss();
		}
	}

	/**
	 * Replaces the screen list with page 1. A short page (for example 7 rows) turns load-more off,
	 * and a full page of 10 turns it on.
	 */
	private void refreshList(MShopList shop) {
		mShopList.clear();
		if (shop != null) {
			mShopList.addAll(shop.getShop());
		}
		if (shop != null && shop.getShop() != null && shop.getShop().size() < 10) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		setRefreshCompleted(true);
	}

	/**
	 * Appends one page. A null or short page marks the end and turns load-more off.
	 */
	private void loadMoreList(MShopList shop) {
		if (shop != null) {
			mShopList.addAll(shop.getShop());
		}
		if (shop == null || (shop != null && shop.getShop().size() < 10)) {
			mListView.setPullLoadEnable(false);
		} else {
			mListView.setPullLoadEnable(true);
		}
		setLoadMoreCompleted(true);
	}

	/**
	 * Draws one row per entry of the list it was given, which is the activity's mShopList itself.
	 * Rows therefore follow whatever that list holds when notifyDataSetChanged runs.
	 */
	class ShopAdapter extends BaseAdapter {
		ArrayList<MShop> shopList;
		Context mContext;
		ImageLoader mImageLoader;
		DisplayImageOptions mOptions;
		ImageLoadingListener animateFirstListener;

		public ShopAdapter(Context context, ArrayList<MShop> list,
				ImageLoader imageLoader, DisplayImageOptions options,
				ImageLoadingListener animateFirstListener) {
			shopList = list;
			mContext = context;
			mImageLoader = imageLoader;
			mOptions = options;
			this.animateFirstListener = animateFirstListener;
		}

		@Override
		public int getCount() {
			return shopList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder vh;
			// A new row is inflated only when there is no recycled view. Its child views are found
			// once and kept in a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_shop, null);
				vh = new ViewHolder();
				vh.img = (ImageView) convertView.findViewById(R.id.shop_mg);
				vh.name = (TextView) convertView.findViewById(R.id.shop_name);
				vh.address = (TextView) convertView
						.findViewById(R.id.shop_address);
				vh.tel = (TextView) convertView.findViewById(R.id.shop_tel);
				vh.zhekou = (TextView) convertView
						.findViewById(R.id.shop_zhekou);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The image is requested on every bind, including recycled rows, so the row's old
			// image is replaced.
			mImageLoader.displayImage(shopList.get(position).getImageUrl(),
					vh.img, mOptions, animateFirstListener);
			MShop shop = shopList.get(position);
			vh.name.setText(shop.getName());
			vh.address.setText(shop.getAddress());
			vh.tel.setText(shopList.get(position).getTel());
			// A discount of "10" shows the no-discount text. Otherwise every "0" is removed and 折
			// is appended, so "85" becomes "85折" and "80" becomes "8折".
			if (shop.getDiscount().equals("10")) {
				vh.zhekou.setText("无折扣");
			} else {
				vh.zhekou.setText(shop.getDiscount().replace("0", "") + "折");
			}
			return convertView;
		}

		/**
		 * Holds a row's child views so that recycled rows skip findViewById.
		 */
		class ViewHolder {
			public ImageView img;
			public TextView name, address, tel, zhekou;
		}

	}

}

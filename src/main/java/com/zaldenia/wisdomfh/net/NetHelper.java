/*
 * Builds GET URLs for the tour service, runs each request on a NetAsyncTask and turns the JSON
 * reply into model objects. Each requestX method checks connectivity, appends path segments to
 * SERVICE_HOST_NAME and starts a task that carries a method-name string. In the background the
 * task fetches the body through WebAccessTools, and processResponse looks up parse<name>Result by
 * reflection to parse it. The parsed object, or null on any failure, goes to the listener with the
 * task itself as tag. Callers keep the returned task to pass to cancel; a null return means no
 * request was made.
 */
package com.zaldenia.wisdomfh.net;

import android.os.Environment;
import android.widget.Toast;

import com.lidroid.xutils.http.HttpHandler;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.db.DownloadInfo;
import com.zaldenia.wisdomfh.db.MImage;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.db.MPlan;
import com.zaldenia.wisdomfh.db.MPlanDetail;
import com.zaldenia.wisdomfh.db.MShop;
import com.zaldenia.wisdomfh.db.MShopList;
import com.zaldenia.wisdomfh.db.MTraffic;
import com.zaldenia.wisdomfh.db.ShopImage;
import com.zaldenia.wisdomfh.utils.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetHelper {

	/**
	 * Every URL starts with this value and has its path appended with no separator, so it has to
	 * end with a slash. The wisdomfh.host system property replaces the default when it is set.
	 */
	public static final String SERVICE_HOST_NAME = System.getProperty(
			"wisdomfh.host", "http://openapi.service.example/app/");
	
	public static final String SERVICE_NAME_SPACE = "";
	
	/**
	 * Root on external storage for guide packages; each package gets its own folder named by its
	 * guide id.
	 */
	public static final String SAVE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/TourPackage/";

	String test = "http://m.weather.com.cn/data/101010100.html";

	/**
	 * Every request method uses this as its gate. With no connection it shows a short toast on
	 * each call and returns false, and the request method then returns null.
	 */
	public static boolean isNetworkAvailable() {
		boolean available = MyApplication.isNetworkAvailable();

		if (!available) {
			Toast.makeText(MyApplication.getContext(), "无网络连接!",
					Toast.LENGTH_SHORT).show();
		}

		return available;
	}

	/**
	 * 请求网络获取版本信息
	 * 
	 * @param versionid
	 *            当前版本号
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestVersionCheck(int versionid,
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			// For versionid 7 the path ends in getappinfo/1/7.
			String url = SERVICE_HOST_NAME + "getappinfo/" + 1
					+ "/" + versionid;

			// This string is a lookup key: processResponse turns "GetAppInfo" into
			// parseGetAppInfoResult. If the two names stop matching, every reply yields null with
			// no other sign.
			String method = "GetAppInfo";

			task = new NetAsyncTask(url, method, listener);

			// The task is started before it is returned, so callers only ever hold a running task.
			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	private static Object parseGetAppInfoResult(String result) {
		// Gives apkurl only when isUpdate is 1. Any other value, a missing key or bad JSON gives
		// null, so null covers both "no update" and an unreadable reply.
		Object apkurl = null;
		try {
			JSONObject ob = new JSONObject(result);

			Integer isUpdate = ob.getInt("isUpdate");

			if (isUpdate == 1) {

				apkurl = ob.get("apkurl");
			}

		} catch (JSONException e) {
		}

		return apkurl;
	}

	/**
	 * 请求获取名店列表
	 * 
	 * @param pageindex
	 *            第几页
	 * @param pagesize
	 *            一页显示的条数
	 * @param keywords
	 *            搜索条件
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */

	public static Object requestGetShopList(String type, int pageindex,
			int pagesize, String keywords, OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			// type, pageindex and pagesize go in as raw path segments; only keywords is
			// URL-encoded into the query.
			String url = SERVICE_HOST_NAME + "query_shop_list/" + type + "/"
					+ pageindex + "/" + pagesize + "?search=" + encode(keywords);

			String method = "GetShopList";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */

	private static Object parseGetShopListResult(String result) {
		MShopList mShopList;
		try {

			mShopList = new MShopList();
			JSONObject ob = new JSONObject(result);

			int allCount = ob.getInt("totalcount");
			
			mShopList.setAllCount(allCount);

			ArrayList<MShop> shopList = new ArrayList<MShop>();

			JSONArray arr = ob.getJSONArray("shopList");
			
			int len = arr.length();
			
			// Rows keep the order of the reply's shopList array; totalcount is stored separately
			// and is not checked against the row count.
			for (int i = 0; i < len; i++) {

				JSONObject temp = arr.getJSONObject(i);

				MShop shop = new MShop();

				shop.setId(temp.getLong("ID"));
				shop.setObjectId(temp.getLong("OBJECTID"));
				shop.setName(temp.getString("OBJECTNAME"));
				shop.setType(temp.getString("SUBTYPE"));
				shop.setObjectType(temp.getString("OBJECTTYPE"));
				// For ADDRESS, PICTUREPATH and TELEPHONE the literal text "null" becomes an empty
				// string, while DISCOUNTRATIO is stored as it comes.
				shop.setAddress(temp.getString("ADDRESS").equals("null")?"":temp.getString("ADDRESS"));
				shop.setDescripte("");
				shop.setImageUrl(temp.getString("PICTUREPATH").equals("null")?"":temp.getString("PICTUREPATH"));
				shop.setTel(temp.getString("TELEPHONE").equals("null")?"":temp.getString("TELEPHONE"));
				shop.setDiscount(temp.getString("DISCOUNTRATIO"));

				shopList.add(shop);
			}
			
			mShopList.setShop(shopList);
			
		} catch (Exception e) {
			mShopList = null;
		}

		return mShopList;
	}
	
	/**
	 * 请求名店详情
	 * 
	 * @param shop_id
	 *            取得名店ID
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetShopInfo(long shop_id,
			String shop_type,OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = SERVICE_HOST_NAME + "shop_info/" + shop_id + "/" + shop_type;

			String method = "GetShopInfo";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	private static Object parseGetShopInfoResult(String result) {
		MShop shop;
		try {

			shop = new MShop();
			JSONObject ob = new JSONObject(result);

			// shop_id is read as an int and widened to long.
			long id = ob.getInt("shop_id");
			double x = ob.getDouble("x_point");
			String address = ob.getString("shop_address");
			double y = ob.getDouble("y_point");
			String descripte = ob.getString("shop_desc");
			String tel1 = ob.getString("linkman_phone");
			String name = ob.getString("shop_name");
			
			shop.setAddress(address);
			shop.setDescripte(descripte);
			shop.setTel(tel1);
			// y_point is stored through setJd and x_point through setWd.
			shop.setJd(y);
			shop.setWd(x);
			shop.setName(name);
			shop.setId(id);
			
			ArrayList<ShopImage> xmlAreaList = new ArrayList<ShopImage>();
			
			// The pictures array becomes the image list in reply order; each entry needs both
			// pic_title and pic_url.
			JSONArray areary = ob.getJSONArray("pictures");
			int len = areary.length();
			for (int i = 0; i < len; i++) {
				JSONObject areaobj = areary.getJSONObject(i);

				ShopImage shopimage = new ShopImage();
				
				shopimage.setPic_title(areaobj.getString("pic_title"));
				shopimage.setPic_url(areaobj.getString("pic_url"));
				
				xmlAreaList.add(shopimage);
				
			}
			
			shop.setImageList(xmlAreaList);

		} catch (Exception e) {
			shop = null;
		}
		return shop;
	}

	/**
	 * 请求交通信息
	 * 
	 * @param id
	 *            交通ID
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetTraffic(long id,
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = SERVICE_HOST_NAME + "traffic-detail/" + id;

			String method = "GetTraffic";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	private static Object parseGetTrafficResult(String result) {
		ArrayList<MTraffic> list = null;
		try {

			list = new ArrayList<MTraffic>();
			JSONArray ary = new JSONArray(result);
			// The reply is a bare array, and each element needs all three traffic keys or the
			// whole list becomes null.
			for (int i = 0; i < ary.length(); i++) {
				JSONObject ob = ary.getJSONObject(i);

				String introduce = ob.getString("traffic_introduce");
				String name = ob.getString("traffic_name");
				String imageUrl = ob.getString("traffic_url");

				MTraffic t = new MTraffic();

				t.setContent(introduce);
				t.setName(name);
				t.setImgUrl(imageUrl);

				list.add(t);

			}

		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * 请求场景图列表
	 * 
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetPlaceImge(long id,
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			// Same endpoint as requestGetAllPPlace, but the GetPlaceImge tag sends the reply to a
			// parser that hands back the raw string.
			String url = SERVICE_HOST_NAME + "allscenspot";

			String method = "GetPlaceImge";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	private static Object parseGetPlaceImgeResult(String result) {
		String list = null;
		try {

			list = result;

		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	
	/**
	 * 请求所有场景
	 * 
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetAllPPlace(
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = SERVICE_HOST_NAME + "allscenspot";

			String method = "GetPPlace";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	public static Object parseGetPPlaceResult(String result) {
		ArrayList<MPlace> pList = null;
		try {
			JSONArray jary = new JSONArray(result);

			pList = new ArrayList<MPlace>();

			// Each top-level entry is a scenic spot, and its "spaces" array becomes that spot's
			// child list, giving a two-level tree.
			for (int i = 0,len = jary.length(); i < len; i++) {
				ArrayList<MPlace> tList = new ArrayList<MPlace>();
				MPlace pPlace = new MPlace();
				JSONObject ob = jary.getJSONObject(i);

				String introduce = ob.getString("spot_introduce");
				String address = ob.getString("spot_address");
				long id = ob.getLong("spot_id");
				String name = ob.getString("spot_name");
				String imageUrl = ob.getString("spot_theme_url");
				String themes = ob.getString("spot_recommendtype");
				String uptime = ob.getString("spot_recommendtime");
				String pPlay = ob.getString("voice_url");

				pPlace.setContent(introduce);
				pPlace.setAddress(address);
				pPlace.setId(id);
				pPlace.setName(name);
				pPlace.setImgUrl(imageUrl);
				pPlace.setTheme(themes);
				pPlace.setUptime(uptime);
				pPlace.setPlayUrl(pPlay);

				JSONArray jarychild = ob.getJSONArray("spaces");
				for (int j = 0; j < jarychild.length(); j++) {
					JSONObject tob = jarychild.getJSONObject(j);
					MPlace tPlace = new MPlace();
					tPlace.setName(tob.getString("space_name"));
					tPlace.setContent(tob.getString("space_introduce"));
					tPlace.setImgUrl(tob.getString("space_image_url"));
					tPlace.setId(tob.getLong("space_id"));
					tPlace.setJd(tob.getDouble("longitude"));
					tPlace.setWd(tob.getDouble("latitude"));
					// A guide_id that reads as the text "null" becomes -1; any other value is read
					// as a long.
					tPlace.setDownId(tob.getString("guide_id").equals("null")?-1:tob.getLong("guide_id"));
					tPlace.setDownName(tob.getString("guide_voice_name"));
					tList.add(tPlace);
				}

				pPlace.setPlaceList(tList);
				pList.add(pPlace);
			}

		} catch (Exception e) {
			pList = null;
		}
		return pList;
	}

	/**
	 * 请求首页广告图片
	 * 
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetHomeAD(OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = SERVICE_HOST_NAME + "trun-ad/" + 1;

			String method = "GetHomeAD";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	private static Object parseGetHomeADResult(String result) {
		// Only ad_url of each entry is kept, in reply order.
		ArrayList<String> list = null;
		try {
			list = new ArrayList<String>();
			JSONArray ary = new JSONArray(result);
			int len = ary.length();
			for (int i = 0; i < len; i++) {
				JSONObject ob = ary.getJSONObject(i);
				list.add(ob.getString("ad_url"));
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * 请求搜索结果
	 * 
	 * @param name
	 *            搜索关键字
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetSearch(String name,
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			// URLEncoder writes spaces as "+", which this path segment needs as %20. For example
			// "west lake" becomes "west+lake" and then "west%20lake". A literal plus in the input
			// is already encoded as %2B, so this replace does not touch it.
			String url = SERVICE_HOST_NAME + "search_spot_space/" + encode(name).replace("+", "%20") + "";

			String method = "GetSearch";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */

	private static Object parseGetSearchResult(String result) {

		ArrayList<MPlace> list;
		try {
			list = new ArrayList<MPlace>();
			// Search hits are flattened to MPlace objects carrying only id, image, introduce and
			// name.
			JSONArray jary = new JSONArray(result);
			int length = jary.length();
			for (int i = 0; i < length; i++) {
				MPlace place = new MPlace();
				JSONObject job = jary.getJSONObject(i);
				place.setId(job.getLong("id"));
				place.setImgUrl(job.getString("image_url"));
				place.setContent(job.getString("introduce"));
				place.setName(job.getString("name"));
				list.add(place);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * 请求场所详情
	 * 
	 * @param id
	 *            场所ID
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetScenspaceDetail(long id,
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = SERVICE_HOST_NAME + "scenspace-detail/" + id + "";

			String method = "Scenspacedetail";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */

	private static Object parseScenspacedetailResult(String result) {

		MPlace place;
		try {
			place = new MPlace();
			JSONObject c_obj = new JSONObject(result);
			place.setId(c_obj.getLong("space_id"));
			place.setName(c_obj.getString("space_name"));
			place.setContent(c_obj.getString("space_introduce"));
			place.setImgUrl(c_obj.getString("space_theme_url"));
			// Same rule as the spaces list: the text "null" becomes -1.
			place.setDownId(c_obj.getString("guide_id").equals("null")?-1:c_obj.getLong("guide_id"));
			place.setDownName(c_obj.getString("guide_voice_name"));
			JSONArray imgary = c_obj.getJSONArray("space_map");
			ArrayList<MImage> imglist = new ArrayList<MImage>();
			for (int j = 0, len = imgary.length(); j < len; j++) {
				JSONObject io = imgary.getJSONObject(j);
				MImage image = new MImage();
				// Each map URL has "imag/" rewritten to "image/" before it is stored; e.g.
				// .../imag/a.png becomes .../image/a.png.
				image.setUrl(io.getString("url").replace("imag/", "image/"));
				imglist.add(image);
			}
			place.setMapImageList(imglist);
		} catch (JSONException e) {
			place = null;
			e.printStackTrace();
		}
		return place;
	}

	/**
	 * 请求场景item详情
	 * 
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetPlaceItemDetail(long id,
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = SERVICE_HOST_NAME + "scenspot-detail/" + id;

			String method = "Scenspotdetail";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	public static Object parseScenspotdetailResult(String result) {
		// The detail reply is one spot object. Wrapping it in brackets lets the list parser handle
		// it, so the listener gets a one-element list or null.
		return parseGetPPlaceResult("[" + result + "]");
	}

	/**
	 * 请求旅游计划详情
	 * 
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetTravelPlanDetail(long id,
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = SERVICE_HOST_NAME + "travel-plan/" + id;

			String method = "Travelplan";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	public static Object parseTravelplanResult(String result) {
		ArrayList<MPlan> mPlans = new ArrayList<MPlan>();
		try {
			JSONArray array = new JSONArray(result);
			// Three levels are built: one MPlan per travel_type, one MPlanDetail per route day,
			// and the places of each day.
			for (int i = 0; i < array.length(); i++) {
				ArrayList<MPlanDetail> mPlanDetails = new ArrayList<MPlanDetail>();
				JSONObject jsonObject = array.getJSONObject(i);
				String travel_type = jsonObject.getString("travel_type");
				JSONArray route_detail = jsonObject.getJSONArray("route_detail");
				for (int j = 0; j < route_detail.length(); j++) {
					JSONObject jsonObject1 = route_detail.getJSONObject(j);

					String spot_name = jsonObject1.getString("spot_name");
					String travel_day = jsonObject1.getString("travel_day");
					// travel_day, space_num and travel_km stay as strings.
					String space_num = jsonObject1.getString("space_num");
					String travel_km = jsonObject1.getString("travel_km");
					JSONArray space = jsonObject1.getJSONArray("space");
					ArrayList<MPlace> listPlace = new ArrayList<MPlace>();
					for (int k = 0; k < space.length(); k++) {
						JSONObject jsonObject2 = space.getJSONObject(k);
						MPlace place = new MPlace();
						String space_introduce = jsonObject2
								.getString("space_introduce");
						String space_imgage_url = jsonObject2
								.getString("space_imgage_url");
						String space_name = jsonObject2
								.getString("space_name");
						// space_id is read as an int and widened to long.
						long space_id = jsonObject2.getInt("space_id");

						place.setContent(space_introduce);
						place.setImgUrl(space_imgage_url);
						place.setName(space_name);
						place.setId(space_id);

						listPlace.add(place);
					}
					MPlanDetail mPlanDetail = new MPlanDetail(spot_name,
							travel_day, space_num, travel_km, listPlace);
					mPlanDetails.add(mPlanDetail);
				}

				MPlan plan = new MPlan(travel_type, mPlanDetails);
				mPlans.add(plan);
			}
		} catch (JSONException e) {
			mPlans = null;
			e.printStackTrace();
		}
		return mPlans;
	}

	/**
	 * 请求热门场所
	 * 
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetHotPlace(
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = SERVICE_HOST_NAME + "hotscenspace/" + 1;

			String method = "Hotscenspace";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	public static Object parseHotscenspaceResult(String result) {
		ArrayList<MPlace> list = null;
		try {

			list = new ArrayList<MPlace>();
			JSONArray array = new JSONArray(result);
			int paryLength = array.length();
			for (int i = 0; i < paryLength; i++) {
				JSONObject ob = array.getJSONObject(i);
				MPlace place = new MPlace();
				place.setContent(ob.getString("space_introduce"));
				place.setId(ob.getLong("space_id"));
				place.setName(ob.getString("space_name"));
				place.setImgUrl(ob.getString("hot_url"));
				// This is the only parser here that sets a parent id, and every hot place gets the
				// same -11L.
				place.setParentId(-11L);
				list.add(place);
			}
		} catch (Exception e) {
			list = null;
		}
		return list;
	}

	/**
	 * 请求导览包列表
	 * 
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object requestGetPackage(
			OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = SERVICE_HOST_NAME + "guide-pack/" + 1;

			String method = "GetPackage";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	private static Object parseGetPackageResult(String result) {
		ArrayList<DownloadInfo> list = null;
		try {

			list = new ArrayList<DownloadInfo>();
			JSONArray ary = new JSONArray(result);

			int arylength = ary.length();

			for (int i = 0; i < arylength; i++) {

				JSONObject jsonObject = ary.getJSONObject(i);

				DownloadInfo dInfo = new DownloadInfo();

				dInfo.setAutoRename(false);
				dInfo.setAutoResume(true);
				dInfo.setSrcId(jsonObject.getInt("guide_id"));
				dInfo.setFileName(jsonObject.getString("guide_name"));
				dInfo.setDownloadUrl(jsonObject.getString("guide_url"));
				// The target is SAVE_PATH/<guide_id>/<guide_name>.zip.bak; for id 5 and name city
				// that is .../TourPackage/5/city.zip.bak.
				String savePath = SAVE_PATH + dInfo.getSrcId() + "/"
						+ dInfo.getFileName() + ".zip.bak";
				// A guide_name with separators or ".." could resolve outside the id folder. Such
				// entries are skipped, while the rest of the list is still built.
				if (!isInsideFolder(new File(SAVE_PATH + dInfo.getSrcId()),
						new File(savePath))) {
					continue;
				}
				dInfo.setFileSavePath(savePath);
				// The installed version is the name of the first sub-directory, "0" if none
				File downfile = new File(SAVE_PATH + dInfo.getSrcId() + "/");
				if (downfile.exists()) {
					String[] files = downfile.list();
					dInfo.setCurrentVersion("0");
					// File.list promises no order, so with several sub-directories the one chosen
					// depends on the file system.
					for (String str : files) {
						File temp = new File(SAVE_PATH + dInfo.getSrcId() + "/"
								+ str);
						if (temp.isDirectory()) {
							dInfo.setCurrentVersion(str);
							break;
						}
					}
				} else {
					dInfo.setCurrentVersion("0");
				}
				String tempp = jsonObject.getString("guide_version");
				// An empty or "null" guide_version becomes "0", the same value used when nothing
				// is installed locally.
				if (tempp.isEmpty() || tempp.equals("null"))
					tempp = "0";
				dInfo.setNewVersion(tempp);
				// Every parsed package starts in the WAITING state.
				dInfo.setState(HttpHandler.State.WAITING);
				System.out.println(dInfo.toString());
				list.add(dInfo);
			}
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	/** The text as it goes into a URL: UTF-8, reserved characters escaped. */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}

	private static boolean isInsideFolder(File base, File file)
			throws IOException {
		// The trailing separator keeps a sibling folder from matching. With base
		// .../TourPackage/1, the path .../TourPackage/12/x does not start with .../TourPackage/1/.
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * 请求测试
	 * 
	 * @return 网络不可用时返回 null 否则生成实际请求并返回异步请求者NetAsyncTask
	 */
	public static Object test(OnResponseListener listener) {
		NetAsyncTask task;
		if (!isNetworkAvailable()) {
			task = null;
		} else {
			String url = "http://192.168.1.98:8082/app/getappinfo/1/2";

			String method = "test";

			task = new NetAsyncTask(url, method, listener);

			task.execute();
		}

		return task;
	}

	/*
	 * 解析服务器返回结果
	 */
	private static Object parsetestResult(String result) {
		String obj = null;
		try {
			obj = result;
		} catch (Exception e) {

			obj = null;
		}
		return obj;
	}

	/**
	 * One instance per request. It does the work and is also the tag given to the listener and
	 * accepted by cancel.
	 */
	private static class NetAsyncTask extends
			AsyncTask<BasicNameValuePair, Integer, Object> {

		private String mServiceUrl;

		private String mServiceMethod;

		/**
		 * Held weakly so a pending request does not keep its listener alive; if the listener has
		 * been collected, the result is dropped.
		 */
		private final WeakReference<OnResponseListener> mListenerReference;

		public NetAsyncTask(String mServiceUrl, String mServiceMethod,
				OnResponseListener listener) {
			super();
			this.mServiceUrl = mServiceUrl;
			this.mServiceMethod = mServiceMethod;
			this.mListenerReference = new WeakReference<NetHelper.OnResponseListener>(
					listener);
		}

		@Override
		protected Object doInBackground(final BasicNameValuePair... params) {
			// A task cancelled before this point skips the network call entirely.
			if (isCancelled()) {
				return null;
			}

			// The fetched body goes straight to the parser chosen by mServiceMethod.
			String response = WebAccessTools.getWebContent(mServiceUrl);

			return processResponse(mServiceMethod, response);
		}

		@Override
		protected void onPostExecute(final Object obj) {
			// A cancelled task never calls back, even when the fetch has finished.
			if (isCancelled()) {
				return;
			}

			final OnResponseListener listener = mListenerReference.get();
			if (listener != null) {
				// Passing this task as tag lets a listener serving several requests match each
				// result to the object the request method returned.
				listener.OnResponse(this, obj);
			}
		}

	}

	/*
	 * 通过反射调用对应的 parse<method>Result 方法解析结果
	 */
	private static Object processResponse(String method, String response) {
		Object obj = null;
		try {
			// getDeclaredMethod also finds private parsers, which is why setAccessible follows.
			// For example, "Hotscenspace" resolves to parseHotscenspaceResult(String).
			Method parseM = NetHelper.class.getDeclaredMethod("parse" + method
					+ "Result", String.class);
			if (parseM != null) {
				parseM.setAccessible(true);
				// The parsers are static, so the receiver is null.
				obj = parseM.invoke(null, response);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return obj;
	}

	public static interface OnResponseListener {

		/**
		 * Gets the task as tag and the parsed result, or null when fetching or parsing gave
		 * nothing usable.
		 */
		public void OnResponse(Object tag, Object obj);

	}

	/**
	 * Takes whatever a request method returned. Null (no request made) and objects of other types
	 * are ignored, and a cancelled task no longer calls its listener.
	 */
	public static void cancel(Object tag) {
		if (tag != null && tag instanceof NetAsyncTask) {
			((NetAsyncTask) tag).cancel(true);
		}
	}

}

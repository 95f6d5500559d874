/*
 * Sends each NetHelper request, waits for its listener and checks the parsed model objects against
 * the data of the server at server.base. Each request method returns a tag and later calls
 * OnResponse with that tag and the parsed result, and request wraps this for the tests. The last
 * test switches the network off to check that nothing is sent.
 */
package com.zaldenia.wisdomfh.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zaldenia.wisdomfh.AppTest;
import com.zaldenia.wisdomfh.app.MyApplication;
import com.zaldenia.wisdomfh.db.DownloadInfo;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.db.MPlan;
import com.zaldenia.wisdomfh.db.MShop;
import com.zaldenia.wisdomfh.db.MShopList;
import com.zaldenia.wisdomfh.db.MTraffic;
import com.zaldenia.wisdomfh.db.ShopImage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.Function;

public class NetHelperTest extends AppTest {

	/** NetHelper holds its listener weakly: the test keeps it alive as a screen would. */
	private static NetHelper.OnResponseListener kept;

	/** Sends a request as the screens do and waits for the listener on the UI thread. */
	public static Object request(Function<NetHelper.OnResponseListener, Object> send) {
		// Slot 0 gets the tag and slot 1 the result; an array is needed because the anonymous
		// listener can only capture effectively final locals.
		final Object[] got = new Object[2];
		NetHelper.OnResponseListener listener = new NetHelper.OnResponseListener() {
			@Override
			public void OnResponse(Object tag, Object obj) {
				got[0] = tag;
				got[1] = obj;
			}
		};
		kept = listener;
		Object tag = send.apply(listener);
		// Waiting on the tag instead of the result lets a null result, such as the version
		// check's, still count as an answer.
		waitFor(() -> got[0] != null);
		// Compared by identity, so the listener must get the very object the send returned.
		assertTrue("the listener answered with the request's tag", got[0] == tag);
		return got[1];
	}

	@SuppressWarnings("unchecked")
	@Test
	public void placesAdsAndSearch() {
		ArrayList<MPlace> hot = (ArrayList<MPlace>) request(l -> NetHelper.requestGetHotPlace(l));
		assertEquals(3, hot.size());
		assertEquals("沱江吊脚楼", hot.get(0).getName());
		// Hot places arrive with parent id -11, the mark DBHelper uses to keep them offline.
		assertEquals(Long.valueOf(-11), hot.get(0).getParentId());

		ArrayList<String> ads = (ArrayList<String>) request(l -> NetHelper.requestGetHomeAD(l));
		// Ad paths come back as absolute URLs on the server's base address.
		assertEquals(server.base + "files/ad1.png", ads.get(0));

		ArrayList<MPlace> spots = (ArrayList<MPlace>) request(l -> NetHelper.requestGetAllPPlace(l));
		assertEquals(2, spots.size());
		MPlace child = spots.get(1).getPlaceList().get(0);
		assertEquals("长城城楼", child.getName());
		assertEquals(Long.valueOf(2), child.getDownId());
		assertEquals("201.wav", child.getDownName());
		assertEquals(27.9832, child.getWd(), 1e-9);

		ArrayList<MPlace> found = (ArrayList<MPlace>) request(l -> NetHelper.requestGetSearch("虹", l));
		assertEquals(1, found.size());
		// Place 102 is the only match for 虹. A term 虹#1 cut short at an unencoded # would find it
		// too, so the empty answer below shows the whole term was sent.
		assertEquals(Long.valueOf(102), found.get(0).getId());
		// a term with reserved characters reaches the server whole
		assertEquals(0, ((ArrayList<MPlace>) request(l -> NetHelper.requestGetSearch("虹#1", l))).size());

		// each space has its own guide, or none
		String spotJson = "{'spot_introduce':'','spot_address':'','spot_id':3,'spot_name':'','spot_theme_url':'',"
				+ "'spot_recommendtype':'','spot_recommendtime':'','voice_url':'','guide_id':1,'spaces':[%s,%s]}";
		String spaceJson = "{'space_name':'','space_introduce':'','space_image_url':'','space_id':%d,'longitude':0,"
				+ "'latitude':0,'guide_id':%s,'guide_voice_name':''}";
		// The single-quoted JSON is parsed directly, with no request. Space 301, with guide 2,
		// gets down id 2; space 302, with a null guide, gets -1.
		ArrayList<MPlace> own = (ArrayList<MPlace>) NetHelper.parseGetPPlaceResult("[" + String.format(spotJson,
				String.format(spaceJson, 301, "2"), String.format(spaceJson, 302, "null")) + "]");
		assertEquals(Long.valueOf(2), own.get(0).getPlaceList().get(0).getDownId());
		assertEquals(Long.valueOf(-1), own.get(0).getPlaceList().get(1).getDownId());

		MPlace space = (MPlace) request(l -> NetHelper.requestGetScenspaceDetail(102, l));
		assertEquals(Long.valueOf(1), space.getDownId());
		assertEquals(2, space.getMapImageList().size());

		ArrayList<MPlace> spot = (ArrayList<MPlace>) request(l -> NetHelper.requestGetPlaceItemDetail(1, l));
		assertEquals("凤凰古城", spot.get(0).getName());
		assertEquals(3, spot.get(0).getPlaceList().size());

		ArrayList<MTraffic> traffic = (ArrayList<MTraffic>) request(l -> NetHelper.requestGetTraffic(1, l));
		assertEquals("火车", traffic.get(1).getName());

		ArrayList<MPlan> plans = (ArrayList<MPlan>) request(l -> NetHelper.requestGetTravelPlanDetail(56, l));
		assertEquals("两日游", plans.get(1).getTravel_type());
		assertEquals("南方长城", plans.get(1).getRoute_detail().get(1).getSpot_name());
	}

	@Test
	public void shopsPageSearchAndDetail() {
		MShopList first = (MShopList) request(l -> NetHelper.requestGetShopList("restaurant", 1, 10, "", l));
		// With 12 shops in all and 10 per page, page 1 gives 10 and page 2 the remaining 2.
		assertEquals(12, (int) first.getAllCount());
		assertEquals(10, first.getShop().size());
		MShopList second = (MShopList) request(l -> NetHelper.requestGetShopList("restaurant", 2, 10, "", l));
		assertEquals(2, second.getShop().size());
		MShop noAddress = first.getShop().get(1);
		// A shop without an address or phone gets empty strings, not null.
		assertEquals("", noAddress.getAddress());
		assertEquals("", noAddress.getTel());

		MShopList search = (MShopList) request(l -> NetHelper.requestGetShopList("hotel", 1, 30, "客栈2", l));
		assertEquals(1, search.getShop().size());
		// As with place search, 客栈2#x cut at the # would match 客栈2号, so no result shows the term
		// arrived whole.
		MShopList none = (MShopList) request(l -> NetHelper.requestGetShopList("hotel", 1, 30, "客栈2#x", l));
		assertEquals(0, none.getShop().size());
		MShop hit = search.getShop().get(0);

		// The detail is fetched with the object id and type the search hit carried.
		MShop detail = (MShop) request(l -> NetHelper.requestGetShopInfo(hit.getObjectId(), hit.getObjectType(), l));
		assertEquals("客栈2号", detail.getName());
		assertEquals(109.6032, detail.getJd(), 0);
		assertEquals(27.9498, detail.getWd(), 0);
		assertEquals(server.base + "files/shop.png", ((ShopImage) detail.getImageList().get(0)).getPic_url());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void packagesAndVersion() {
		ArrayList<DownloadInfo> packs = (ArrayList<DownloadInfo>) request(l -> NetHelper.requestGetPackage(l));
		assertEquals(2, packs.size());
		// The save path joins SAVE_PATH, a folder, the zip's name and a .bak suffix.
		assertEquals(NetHelper.SAVE_PATH + "1/凤凰古城导览.zip.bak", packs.get(0).getFileSavePath());
		assertEquals("0", packs.get(0).getCurrentVersion());
		assertEquals("2", packs.get(0).getNewVersion());

		assertEquals(server.base + "files/wisdomfh.apk", request(l -> NetHelper.requestVersionCheck(1, l)));
		// Version 2 gets a null result, while version 1 gets the app's download URL.
		assertNull(request(l -> NetHelper.requestVersionCheck(2, l)));
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		MyApplication.setNetworkAvailable(false);
		final boolean[] called = { false };
		// With no network the request returns a null tag and only shows a toast.
		Object tag = NetHelper.requestGetHotPlace((t, obj) -> called[0] = true);
		// Running the main looper's queued work first means any late listener call would already
		// have set called.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(tag);
		assertEquals("无网络连接!", ShadowToast.getTextOfLatestToast());
		assertTrue(!called[0]);
	}
}

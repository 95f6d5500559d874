/*
 * Lists the ways to reach a place. onCreate shows an empty list, sets the title to the place name
 * and asks NetHelper for the traffic of the place's id. OnResponse then fills the list through
 * TrafficAdapter.
 */
package com.zaldenia.wisdomfh.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.adapter.TrafficAdapter;
import com.zaldenia.wisdomfh.db.MPlace;
import com.zaldenia.wisdomfh.db.MTraffic;
import com.zaldenia.wisdomfh.net.NetHelper;

import java.util.ArrayList;

/**
 * How to reach the place handed in as "place": the ways of travel the server lists for it.
 */
public class PlaceTraffic extends InitImageLoaderActivity implements NetHelper.OnResponseListener {

	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ListView(this);
		setContentView(mList);
		MPlace place = getIntent().getParcelableExtra("place");
		setTitle(place.getName());
		NetHelper.requestGetTraffic(place.getId(), this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnResponse(Object tag, Object obj) {
		// A null result leaves the list empty; any other value is cast to a list of MTraffic.
		if (obj != null) {
			mList.setAdapter(new TrafficAdapter(this, (ArrayList<MTraffic>) obj, mImageLoader,
					initImgLoadRound(0, R.drawable.test2), mAnimateFirstListener));
		}
	}
}

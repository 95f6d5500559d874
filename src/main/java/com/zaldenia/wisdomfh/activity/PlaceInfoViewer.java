/*
 * Shows the map images of the place passed in the intent, one zoomable page per image address. The
 * images are loaded through the shared image loader with square corners and a placeholder.
 */
package com.zaldenia.wisdomfh.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.adapter.PlaceMapPagerAdapter;
import com.zaldenia.wisdomfh.db.MImage;
import com.zaldenia.wisdomfh.db.MPlace;

import java.util.ArrayList;

/**
 * Pages through the map images of the place handed in as "place", each one zoomable.
 */
public class PlaceInfoViewer extends InitImageLoaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "place" extra is required, since its name and image list are read at once.
		MPlace place = getIntent().getParcelableExtra("place");
		setTitle(place.getName());
		ArrayList<String> urls = new ArrayList<String>();
		for (MImage image : place.getMapImageList()) {
			urls.add(image.getUrl());
		}
		ViewPager pager = new ViewPager(this);
		// The pager gets a fixed id so it can save and restore its current page.
		pager.setId(R.id.viewpager);
		setContentView(pager);
		pager.setAdapter(new PlaceMapPagerAdapter(this, urls, mImageLoader,
				initImgLoadRound(0, R.drawable.test2), mAnimateFirstListener));
	}
}

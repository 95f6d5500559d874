/*
 * Feeds images to a ViewFlow as an endless sequence. With a list of addresses, each view is loaded
 * through the given ImageLoader, options and listener. The one-argument constructor sets no list,
 * so two built-in drawables alternate. Positions wrap by modulo of the size, which lets getCount
 * report Integer.MAX_VALUE.
 */
package com.zaldenia.wisdomfh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;

import java.util.List;

/**
 * Images for a ViewFlow, repeated without end: the ad images from their addresses, or, with no
 * list, the built-in pictures.
 */
public class HomeADImageAdapter extends BaseAdapter {

	private static final int[] ids = { R.drawable.test2, R.drawable.test3 };

	private final Context mContext;
	private List<String> mImageList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ImageLoadingListener mListener;

	public HomeADImageAdapter(Context context) {
		mContext = context;
	}

	public HomeADImageAdapter(Context context, List<String> imageList, ImageLoader imageLoader,
			DisplayImageOptions options, ImageLoadingListener listener) {
		this(context);
		mImageList = imageList;
		mImageLoader = imageLoader;
		mOptions = options;
		mListener = listener;
	}

	private int size() {
		// Without a list the size is the two drawables; an empty list gives 0.
		return mImageList == null ? ids.length : mImageList.size();
	}

	/**
	 * An empty list reports no items, so getView and getItem are never asked for a position and
	 * the modulo by zero never runs.
	 */
	@Override
	public int getCount() {
		// An endless loop: position n shows image n % size.
		return size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example: with 3 addresses, position 7 gives entry 7 % 3 = 1.
		return mImageList == null ? ids[position % size()] : mImageList.get(position % size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused; any other view is replaced.
		ImageView img = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(mContext);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (mImageList == null) {
			img.setImageResource(ids[position % size()]);
		} else {
			mImageLoader.displayImage(mImageList.get(position % size()), img, mOptions, mListener);
		}
		return img;
	}
}

/*
 * Gives fragment subclasses the same image-loading helpers as InitImageLoaderActivity: the shared
 * ImageLoader, a first-display listener and rounded display options.
 */
package com.zaldenia.wisdomfh.fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.activity.InitImageLoaderActivity;

/**
 * A fragment that shows images from the network, as InitImageLoaderActivity does for screens.
 */
public class InitImageLoaderFragment extends BaseFragment {

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	protected ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Delegates to the activity's roundOptions, so fragments and screens build their options in
	 * one place.
	 */
	protected DisplayImageOptions initImgLoadRound(int round, int defaultImg) {
		return InitImageLoaderActivity.roundOptions(round, defaultImg);
	}

	/**
	 * Adds nothing; it lets fragment code name the listener through this class.
	 */
	public static class AnimateFirstDisplayListener extends
			InitImageLoaderActivity.AnimateFirstDisplayListener {
	}
}

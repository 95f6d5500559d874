package com.zaldenia.wisdomfh.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A screen that shows images from the network through the shared ImageLoader.
 */
public class InitImageLoaderActivity extends BaseActivity {

	protected ImageLoader mImageLoader = ImageLoader.getInstance();

	protected ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Options for images with corners rounded by round pixels (0: square), showing the drawable
	 * defaultImg while loading, for an empty address and on failure. Images are cached in memory
	 * and on disk.
	 */
	protected DisplayImageOptions initImgLoadRound(int round, int defaultImg) {
		return roundOptions(round, defaultImg);
	}

	public static DisplayImageOptions roundOptions(int round, int defaultImg) {
		// A resource id carries its package in the top byte; a number without one (such as 1)
		// names no drawable, and then no placeholder is shown.
		if (defaultImg >>> 24 == 0) {
			defaultImg = 0;
		}
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImg)
				.showImageForEmptyUri(defaultImg).showImageOnFail(defaultImg)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(round > 0 ? new RoundedBitmapDisplayer(round) : new SimpleBitmapDisplayer())
				.build();
	}

	/**
	 * Fades an image in the first time its address is shown.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
				FadeInBitmapDisplayer.animate(view, 500);
			}
		}
	}
}

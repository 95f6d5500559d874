/*
 * A title bar that builds its own children in code: a centred title, an image at each side with an
 * inset from SystemUtils.dip2px(16.0f), and a thin bottom bar over the bg_title background.
 * initLayout reads the TitleBar XML attributes when present, taking each one either as a resource
 * reference resolved through Resources or as an inline value from the TypedArray. The setters
 * change text and images afterwards, and a null drawable hides that image. Clicks on the side
 * images reach OnLeftClickListener or OnRightClickListener with the bar itself as the view.
 */
package com.zaldenia.wisdomfh.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.utils.SystemUtils;

public class TitleBar extends RelativeLayout {
	private TextView mText;
	private ImageView mLeftImage;
	private ImageView mRightImage;

	public TitleBar(Context context) {
		super(context);
		initLayout(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	private void initLayout(Context context, AttributeSet attrs) {
		Resources res = context.getResources();
		mText = new TextView(context);
		mLeftImage = new ImageView(context);
		mRightImage = new ImageView(context);
		View shadow = new View(context);
		// Zero means no size was given; it becomes WRAP_CONTENT when the layout params are built.
		int leftImageWidth = 0;
		int leftImageHeight = 0;
		int rightImageWidth = 0;
		int rightImageHeight = 0;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.TitleBar);
			// A nonzero resource id means the attribute references a string resource; 0 means it
			// is absent or an inline literal, so getString is used instead.
			int textRid = typedArray.getResourceId(R.styleable.TitleBar_text, 0);
			if (textRid != 0) {
				mText.setText(res.getString(textRid));
			} else {
				mText.setText(typedArray.getString(R.styleable.TitleBar_text));
			}
			@SuppressWarnings("unused")
			int textAppearanceRid = typedArray.getResourceId(R.styleable.TitleBar_textAppearance, 0);
			// The size is fixed at 18dip whatever the attributes say.
			mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			int textColorRid = typedArray.getResourceId(R.styleable.TitleBar_textColor, 0);
			if (textColorRid != 0) {
				mText.setTextColor(res.getColor(textColorRid));
			} else {
				// White is used when no color is given.
				mText.setTextColor(typedArray.getColor(R.styleable.TitleBar_textColor, Color.WHITE));
			}
			int leftImageRid = typedArray.getResourceId(R.styleable.TitleBar_leftImage, 0);
			if (leftImageRid != 0) {
				mLeftImage.setImageDrawable(res.getDrawable(leftImageRid));
			} else {
				// With no leftImage attribute, getDrawable gives null and the view stays in place
				// with nothing drawn, since visibility is not changed here.
				mLeftImage.setImageDrawable(typedArray.getDrawable(R.styleable.TitleBar_leftImage));
			}
			int leftImageWidthRid = typedArray.getResourceId(R.styleable.TitleBar_leftImageWidth, 0);
			if (leftImageWidthRid != 0) {
				leftImageWidth = res
						.getDimensionPixelSize(leftImageWidthRid);
			} else {
				// Defaults to 0 when absent, which the later check turns into WRAP_CONTENT.
				leftImageWidth = typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftImageWidth, 0);
			}
			int leftImageHeightRid = typedArray.getResourceId(R.styleable.TitleBar_leftImageHeight, 0);
			if (leftImageHeightRid != 0) {
				leftImageHeight = res
						.getDimensionPixelSize(leftImageHeightRid);
			} else {
				leftImageHeight = typedArray.getDimensionPixelSize(R.styleable.TitleBar_leftImageHeight, 0);
			}
			int rightImageRid = typedArray.getResourceId(R.styleable.TitleBar_rightImage, 0);
			if (rightImageRid != 0) {
				mRightImage.setImageDrawable(res.getDrawable(rightImageRid));
			} else {
				mRightImage.setImageDrawable(typedArray.getDrawable(R.styleable.TitleBar_rightImage));
			}
			int rightImageWidthRid = typedArray.getResourceId(R.styleable.TitleBar_rightImageWidth, 0);
			if (rightImageWidthRid != 0) {
				rightImageWidth = res
						.getDimensionPixelSize(rightImageWidthRid);
			} else {
				rightImageWidth = typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightImageWidth, 0);
			}
			int rightImageHeightRid = typedArray.getResourceId(R.styleable.TitleBar_rightImageHeight, 0);
			if (rightImageHeightRid != 0) {
				rightImageHeight = res
						.getDimensionPixelSize(rightImageHeightRid);
			} else {
				rightImageHeight = typedArray.getDimensionPixelSize(R.styleable.TitleBar_rightImageHeight, 0);
			}	
			// Every read happens before recycle, as a recycled TypedArray must not be used again.
			typedArray.recycle();
		}

		// The title is centred in the parent independently of the side images, so long text may
		// run under them.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(mText, params);
		// For example, with no leftImageWidth attribute, the width stays 0 and is replaced by
		// WRAP_CONTENT, so the image takes its drawable's size.
		if (leftImageWidth == 0)
			leftImageWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
		if (leftImageHeight == 0)
			leftImageHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params = new RelativeLayout.LayoutParams(leftImageWidth, leftImageHeight);
		params.leftMargin = SystemUtils.dip2px(context, 16.0f);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(mLeftImage, params);
		if (rightImageWidth == 0)
			rightImageWidth = RelativeLayout.LayoutParams.WRAP_CONTENT;
		if (rightImageHeight == 0)
			rightImageHeight = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params = new RelativeLayout.LayoutParams(rightImageWidth,rightImageHeight);
		params.rightMargin = SystemUtils.dip2px(context, 16.0f);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(mRightImage, params);
		
		// A full-width strip of height dip2px(2.0f) pinned to the bottom; its color is set at the
		// end of this method.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dip2px(context, 2.0f));
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.addView(shadow, params);
		// setBackground exists only from Jelly Bean, so older versions take the deprecated
		// setBackgroundDrawable; the method's annotations cover both calls.
		if (SystemUtils.hasJellyBean()) {
			this.setBackground(res.getDrawable(R.drawable.bg_title));
		} else {
			this.setBackgroundDrawable(res.getDrawable(R.drawable.bg_title));
		}

		shadow.setBackgroundColor(Color.argb(255, 0, 103, 154));
	}

	public void setText(CharSequence charSequence) {
		mText.setText(charSequence);
	}

	/**
	 * This uses TextView's default unit, which is scaled sp, unlike the 18dip set in initLayout.
	 */
	public void setTextSize(float size) {
		mText.setTextSize(size);
	}

	public void setTextColor(int color) {
		mText.setTextColor(color);
	}

	/**
	 * A null drawable sets the image GONE so it takes no space, and any other drawable makes it
	 * VISIBLE again.
	 */
	public void setLeftImage(Drawable drawable) {
		mLeftImage.setImageDrawable(drawable);
		if (drawable == null) {
			mLeftImage.setVisibility(View.GONE);
		} else {
			mLeftImage.setVisibility(View.VISIBLE);
		}
	}

	public void setRightImage(Drawable drawable) {
		mRightImage.setImageDrawable(drawable);
		if (drawable == null) {
			mRightImage.setVisibility(View.GONE);
		} else {
			mRightImage.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each call replaces the previous click handler on the image. The listener is invoked without
	 * a null check, so it must be non-null.
	 */
	public void setOnLeftClickListener(final OnLeftClickListener listener) {
		mLeftImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The TitleBar itself is passed rather than the clicked ImageView.
				listener.OnLeftClick(TitleBar.this);
			}
		});
	}

	public void setOnRightClickListener(final OnRightClickListener listener) {
		mRightImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.OnRightClick(TitleBar.this);
			}
		});
	}

	public interface OnLeftClickListener {
		void OnLeftClick(View view);
	}

	public interface OnRightClickListener {
		void OnRightClick(View view);
	}
}

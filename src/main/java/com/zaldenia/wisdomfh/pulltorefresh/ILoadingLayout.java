package com.zaldenia.wisdomfh.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * 为加载布局自定义接口
 * <p/>
 * 设置刷新表格的文字类型
 */
public interface ILoadingLayout {

    /**
     * Set the typeface used for the labels.
     *
     * @param typeface - Typeface to set
     */
    public void setTextTypeface(Typeface typeface);

    /**
     * Set the last updated label.
     *
     * @param label - Label to set
     */
    public void setLastUpdatedLabel(CharSequence label);

    /**
     * Set the drawable used in the loading layout.
     *
     * @param imageDrawable - Drawable to display
     */
    public void setLoadingDrawable(Drawable imageDrawable);

    /**
     * Set the label displayed when the user has pulled passed the threshold
     * point.
     *
     * @param pullLabel - CharSequence to display
     */
    public void setPullLabel(CharSequence pullLabel);

    /**
     * Set the label displayed when the user is currently refreshing.
     *
     * @param refreshingLabel - CharSequence to display
     */
    public void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * Set the label displayed when the user can release.
     *
     * @param releaseLabel - CharSequence to display
     */
    public void setReleaseLabel(CharSequence releaseLabel);

}

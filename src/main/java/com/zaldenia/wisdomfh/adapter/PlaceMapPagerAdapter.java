package com.zaldenia.wisdomfh.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.utils.SystemUtils;
import com.zaldenia.wisdomfh.utils.Util;
import com.zaldenia.wisdomfh.widget.ZoomImageView;

import java.util.ArrayList;

public class PlaceMapPagerAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    ArrayList<String> mImageList;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;
    ImageLoadingListener animateFirstListener;

    public PlaceMapPagerAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PlaceMapPagerAdapter(Context context,ArrayList<String> maplist,ImageLoader imageLoader,DisplayImageOptions options,ImageLoadingListener animFirstListener){
        mImageList=maplist;
        mContext=context;
        mImageLoader=imageLoader;
        mOptions=options;
        animateFirstListener=animFirstListener;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mWidth= SystemUtils.getScreenWidth(mContext);
        mHeight=SystemUtils.getScreenHeight(mContext);
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page's key object is the view itself, because instantiateItem returns the view it
        // added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ZoomImageView imageView = new ZoomImageView(mContext);
		/*
		 * 设置ImageView的scaleType属性
		 * MATRIX 时是可以自由缩放
		 */
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The page position doubles as the view id.
        imageView.setId(position);
        // This Handler is bound to the looper of the thread calling instantiateItem, so
        // setImageBitmap runs there and not on the download thread. An arg1 of 0 marks a loaded
        // bitmap.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.arg1 == 0)
                    imageView.setImageBitmap(getNewBitMap((Bitmap) msg.obj));
            }
        };
        //网络图片在子线程中加载，本地图片直接读取
        if(mImageList.get(position).startsWith("http://") || mImageList.get(position).startsWith("https://")){
            new Thread() {
                public void run() {
                    try {
                    	// If the download throws, the stack trace is printed and no message is
                    	// sent, so the page stays blank.
                    	Bitmap b = Util.getImage(mImageList.get(position));
                        Message msg = new Message();
                        msg.arg1 = 0;
                        msg.obj = b;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }else{
        	// Local paths are decoded synchronously on the calling thread before the view is added
        	// to the container.
        	Bitmap b = Util.GetLocalBitmap(mImageList.get(position));
        	imageView.setImageBitmap(b);
        }

        container.addView(imageView);
        return imageView;
    }

    //改变图片的大小
    private Bitmap getNewBitMap(Bitmap bm) {
        if (bm == null) {
            return null;
        } else {
            int w = bm.getWidth();
            int h = bm.getHeight();
            int width = mWidth;
            // Height keeps the aspect ratio at screen width. For example, a 500x250 bitmap on a
            // 1080-wide screen gives 1080*250/500 = 540, and both scale factors come out at 2.16.
            // Integer division truncates the height.
            int height= width*h/w;
            //横向缩放的比例
            float scaleWidth = (float) width / w;
            float scaleHeight = (float) height / h;
            Matrix m = new Matrix();
            m.postScale(scaleWidth, scaleHeight);
            // Passing true enables filtering, which smooths the scaled pixels.
            Bitmap btm = Bitmap.createBitmap(bm, 0, 0, w, h, m, true);
            return btm;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added for this page.
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

}

/*
 * Fills a list or grid with square cells, one per place, each showing an image, a name and a
 * description. When the place list is null, six fixed drawables are shown instead, all with the
 * same caption. getCount, getItem and getView all branch on that same null check, so the list is
 * either given at construction or left null throughout. Images for real places go through the
 * supplied ImageLoader with the caller's options and listener.
 */
package com.zaldenia.wisdomfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.MPlace;

import java.util.ArrayList;

public class HotPlaceAdapter extends BaseAdapter {

	/**
	 * Indexed directly by position; while mPlaceList is null, getCount returns this array's length
	 * of six, which keeps positions in range.
	 */
	private static final int[] testids=new int[]{R.drawable.test2,R.drawable.test2,R.drawable.test3,R.drawable.test2,R.drawable.test2,R.drawable.test3};
	Context mContext;
	/**
	 * Built once from the constructor's wh argument, so every cell is wh by wh pixels; for
	 * example, wh=200 gives 200x200 cells.
	 */
	AbsListView.LayoutParams mLayoutParams;
	ArrayList<MPlace> mPlaceList;
	ImageLoader mImageLoader;
	DisplayImageOptions mOptions;

	ImageLoadingListener animateFirstListener;

	public HotPlaceAdapter(Context context,ArrayList<MPlace> placelist,ImageLoader imageLoader,DisplayImageOptions options,ImageLoadingListener animFirstListener,int wh){
		mPlaceList=placelist;
		mContext=context;
		mImageLoader=imageLoader;
		mOptions=options;
		animateFirstListener=animFirstListener;
		mLayoutParams = new AbsListView.LayoutParams(wh, wh);
	}

	@Override
	public int getCount() {
		return mPlaceList==null?testids.length:mPlaceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlaceList==null?testids[position]:mPlaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder vh;
		if (convertview ==null){
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_hot_place, null);
			// Set only when a view is first inflated; recycled views already carry these params
			// because all cells share one size.
			convertview.setLayoutParams(mLayoutParams);
			vh=new ViewHolder();
			vh.img=(ImageView)convertview.findViewById(R.id.img);
			vh.name=(TextView)convertview.findViewById(R.id.place_name);
			vh.des=(TextView)convertview.findViewById(R.id.place_descripte);
			convertview.setTag(vh);
		}else {
			vh=(ViewHolder)convertview.getTag();
		}
		//imgview的加图片
		if(mPlaceList ==null) {
			vh.img.setImageResource(testids[position]);
			vh.name.setText("智慧凤凰");
			vh.des.setText("智慧凤凰");
		}else
		{
			mImageLoader.displayImage(mPlaceList.get(position).getImgUrl(), vh.img, mOptions, animateFirstListener);
			vh.name.setText(mPlaceList.get(position).getName());
			vh.des.setText(mPlaceList.get(position).getContent());
		}
		return convertview;
	}


	class ViewHolder{
		public ImageView img;
		public TextView name;
		public TextView des;
	}

}

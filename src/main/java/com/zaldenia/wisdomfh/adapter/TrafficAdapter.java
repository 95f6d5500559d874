/*
 * Lists traffic entries; each row shows an image loaded through the caller's ImageLoader with its
 * options and listener, plus the name and description of an MTraffic item. Child views are looked
 * up once per inflated row and kept in a ViewHolder tag, so recycled rows skip the lookups. The
 * constructor's list is used directly for the count and for every row.
 */
package com.zaldenia.wisdomfh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.MTraffic;

import java.util.ArrayList;

public class TrafficAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<MTraffic> mTrafficList;

	ImageLoader mImageLoader;
	DisplayImageOptions mOptions;
	ImageLoadingListener animateFirstListener;

	public TrafficAdapter(Context context,ArrayList<MTraffic> trafficList,ImageLoader imageLoader,DisplayImageOptions options,ImageLoadingListener animFirstListener){
		mTrafficList=trafficList;
		mContext=context;
		mImageLoader=imageLoader;
		mOptions=options;
		animateFirstListener=animFirstListener;
	}

	@Override
	public int getCount() {
		return mTrafficList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the MTraffic object, so callers must index the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		ViewHolder vh;
		// A null convertview means a new row must be inflated and its children found. Otherwise
		// the holder saved as the tag is reused, and the binding below overwrites the image and
		// both texts left from the previous item.
		if (convertview ==null){
			convertview = LayoutInflater.from(mContext).inflate(R.layout.item_traffic, null);
			vh=new ViewHolder();
			vh.img=(ImageView)convertview.findViewById(R.id.traffic_img);
			vh.name=(TextView)convertview.findViewById(R.id.traffic_name);
			vh.des=(TextView)convertview.findViewById(R.id.traffic_descript);
			convertview.setTag(vh);
		}else {
			vh=(ViewHolder)convertview.getTag();
		}
		//imgview的加图片
		mImageLoader.displayImage(mTrafficList.get(position).getImgUrl(), vh.img, mOptions, animateFirstListener);
		vh.name.setText(mTrafficList.get(position).getName());
		vh.des.setText(mTrafficList.get(position).getContent());
		return convertview;
	}


	class ViewHolder{
		public ImageView img;
		public TextView name;
		public TextView des;
	}

}

/*
 * Shows FCodesTag entries as cells half the screen wide and 40% of the screen high, each with a
 * name, a distance in metres and an image from the ImageLoader singleton. The list comes from the
 * two-argument constructor or is replaced later through updateTagsArray, which triggers a redraw.
 * A null list gives zero rows. getView keeps child views in a ViewHolder stored as the view's tag.
 */
package com.zaldenia.wisdomfh.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormenia.sdk.FCodesTag;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.utils.SystemUtils;

import java.util.List;

/**
 * Adapter for FCodesTag rows. Both constructors set up the inflater, loader, options and cell
 * size.
 */
public class MonitorTagsAdapter extends BaseAdapter {

	private Context context;
	private List<FCodesTag> tagsArray;
	private LayoutInflater inflater = null;
	public ImageLoader imageLoader;
	private DisplayImageOptions option;
	AbsListView.LayoutParams paras;
	public MonitorTagsAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		imageLoader = ImageLoader.getInstance();
		
		// The loading drawable covers three cases: while an image loads, when the URI is empty,
		// and when loading fails. RGB_565 uses two bytes per pixel, half of ARGB_8888.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();


		int screenHeight=SystemUtils.getScreenHeight(this.context);
		int screenWidth=SystemUtils.getScreenWidth(this.context);

		// A 1080x1920 screen yields 540 by 768 pixel cells; the int casts drop any fraction.
		paras=new AbsListView.LayoutParams((int)(screenWidth*0.5),(int)(0.4*screenHeight));

	}
	public MonitorTagsAdapter(Activity activity,List<FCodesTag> array){
		this(activity);
		this.tagsArray = array;
	}

	@Override
	public int getCount() {
		return tagsArray == null ? 0 : tagsArray.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        // With a null list or a position past its end, nothing is bound and convertView is
        // returned as it was passed in.
        if (null!=tagsArray && position<tagsArray.size()) {
        	
        	ViewHolder holder;
        	if(null==convertView){
        		holder=new ViewHolder();
        		convertView=inflater.inflate(R.layout.row_montagslist, null);

        		holder.tagImage=(ImageView)convertView.findViewById(R.id.imageViewBackground);
        		holder.tagName=(TextView)convertView.findViewById(R.id.textViewTagName);
        		holder.tagDist=(TextView)convertView.findViewById(R.id.textViewTagDist);
        		convertView.setTag(holder);
        	}else{
        		holder=(ViewHolder)convertView.getTag();
        	}
			// Applied on every call, including to recycled views, so each cell keeps the computed
			// size.
			convertView.setLayoutParams(paras);
        	FCodesTag tag=tagsArray.get(position);
        	holder.tagName.setText(tag.getName());
        	holder.tagDist.setText("距离："+tag.getDistance()+" m");

			// The tag's image URL is loaded asynchronously into the cell with the shared options,
			// so a stale image may show briefly on recycled cells.
			imageLoader.displayImage(tag.getImageUrl(),
					holder.tagImage, option);

		}
        

        return convertView;
	}
	
	public void updateTagsArray(List<FCodesTag> array){
		this.tagsArray = array;
		// Makes the attached list call getCount and getView again against the new list.
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		public TextView tagName;
		public TextView tagDist;
		public ImageView tagImage;
	}


}

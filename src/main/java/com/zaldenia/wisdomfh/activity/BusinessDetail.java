/*
 * Shows one shop's details. onCreate reads the id, type and discount extras and fills the discount
 * label, and onStart sends a shop info request with that id and type. When the reply with the same
 * tag arrives, OnResponse stores the MShop and init fills the image, name, address, phone and
 * description views. The map and phone buttons use the coordinates and phone text that init set,
 * opening MapActivity or the dialer.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.db.MShop;
import com.zaldenia.wisdomfh.net.NetHelper;

public class BusinessDetail extends InitImageLoaderActivity implements NetHelper.OnResponseListener ,View.OnClickListener{
    String name,url,des,address,tel,ddiscount;
    double x,y;
    String type;
    long id;
	TextView business_name_intro;
	TextView business_name;
	TextView discount;
	TextView business_tel;
	TextView business_address;
	ImageView place_img;
	ImageView map_btn;
	ImageView tel_btn;
	ListView pro_list;
	MShop msShop;
	DisplayImageOptions mOptions;
	Object mGetPlanTag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);
        setActionBarLayout(R.layout.actionbar_custom_activity_layout);
        Intent i = getIntent();
        if(i!=null){
        	// A missing id extra becomes 0.
        	id = i.getLongExtra("id", 0);
        	type = i.getStringExtra("type");
        	ddiscount=i.getStringExtra("discount");
        }
        	place_img= (ImageView) findViewById(R.id.place_img);
        	business_name = (TextView) findViewById(R.id.business_name);
        	discount = (TextView) findViewById(R.id.discount);
        	business_name_intro = (TextView) findViewById(R.id.business_name_intro);
        	business_tel = (TextView) findViewById(R.id.business_tel);
        	business_address = (TextView) findViewById(R.id.business_address);
        	map_btn= (ImageView) findViewById(R.id.map_btn);
        	tel_btn= (ImageView) findViewById(R.id.tel_btn);
        	pro_list= (ListView) findViewById(R.id.pro_list);
    	  // Any value other than "10" loses every "0" character and gets 折 appended, so "80" shows
    	  // as 8折. Exactly "10" shows the no-discount text.
    	  if(!ddiscount.equals("10")){
    		  discount.setText(ddiscount.replace("0", "")+"折");		  
    	  }else{
    		  discount.setText("暂无优惠");  
    	  }
        	tel_btn.setOnClickListener(this);
        	map_btn.setOnClickListener(this);      
    }
    //全角转换为半角
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            // 12288 is the full-width ideographic space and becomes an ordinary space (32).
            // Full-width characters 65281 to 65374 are shifted down by 65248 to ASCII 33 to 126;
            // for example, full-width A (65313) becomes 65. All other characters are left
            // unchanged.
            if (c[i] == 12288) {
            c[i] = (char) 32;
            continue;
            }if (c[i]> 65280&& c[i]< 65375)
               c[i] = (char) (c[i] - 65248);
            }
        return new String(c);
     }
    public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {

			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			// Hides the search button and the first title, and shows a fixed label on title2
			// instead.
			ImageButton search=(ImageButton) v.findViewById(R.id.search);
			ImageView btnBack = (ImageView) v.findViewById(R.id.btnBack);
			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					BusinessDetail.this.finish();
				}
			});
			search.setVisibility(View.GONE);
			TextView title =  (TextView) v.findViewById(R.id.title);
			title.setVisibility(View.GONE);
			title =  (TextView) v.findViewById(R.id.title2);
			title.setText("商家名称");
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.map_btn:
			Intent i = new Intent(BusinessDetail.this,MapActivity.class);
			// The coordinates stay 0 until init has run from a reply.
			i.putExtra("x", x);
			i.putExtra("y", y);
			startActivity(i);
			break;
		case R.id.tel_btn:
			String number = business_tel.getText().toString();
		    // ACTION_DIAL only opens the dialer with the number filled in and does not place the
		    // call. With no phone on record the button is hidden.
		    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)); 
		    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(intent);
		    break;
		}
	}
	
	@Override
	public void OnResponse(Object tag, Object response) {
		if(mGetPlanTag == tag){
			if(response!=null){
				// Only a reply that matches the latest request tag is used.
				MShop msShop=(MShop) response;
				if(msShop!=null){
					this.msShop=msShop;
					init();
				}
            // The tag is cleared only after a non-null reply.
            mGetPlanTag=null;
			}
		}
	}
	public void init(){
		name = msShop.getName();
		// Only the shop's first image is shown.
		url = msShop.getImageList().get(0).getPic_url();
		des =msShop.getDescripte();
		tel =msShop.getTel();
		address = msShop.getAddress();
		// jd is passed on as x and wd as y to MapActivity.
		x = msShop.getJd();
		y = msShop.getWd();
		mOptions = initImgLoadRound(0, R.drawable.ic_launcher);
		mImageLoader.displayImage(url,
				place_img, mOptions, mAnimateFirstListener);
		business_name.setText(name);
		business_address.setText(address);
		// An empty string or the literal text "null" counts as no address, and the map button is
		// then hidden.
		if(address.equals("")||address.equals("null")){
			business_address.setText("暂无信息");	
			map_btn.setVisibility(View.GONE);
		}else{
		business_address.setText(address);
		}
		if(tel.equals("")||tel.equals("null")){
			business_tel.setText("暂无信息");	
			tel_btn.setVisibility(View.GONE);
		}else{
		business_tel.setText(tel);
		}
		if(des.equals("")||des.equals("null")){
			business_name_intro.setText("   暂无介绍");
		}else{
		// The description is indented by three spaces and converted to half-width characters
		// before it is shown.
		business_name_intro.setText("   "+ToDBC(des));
		}
		business_name_intro.getPaint().setFakeBoldText(true);
	}
	@Override
	public void onStart() {
		super.onStart();
		// A new request is sent on every start, so returning to the screen reloads the shop and
		// replaces the pending tag.
		mGetPlanTag = NetHelper.requestGetShopInfo(id, type, this);  
	}
}

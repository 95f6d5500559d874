/*
 * Lets the user replace the profile picture by taking a photo or picking one, then cropping it
 * square. A click on the picture row opens an action sheet with this activity as its listener, so
 * the sheet's take and select buttons come back into onClick. A photo is saved to a timestamped
 * file from getImagePath, while a pick returns a content Uri. Both go through openCropPage, and
 * the cropped 265 by 265 file is shown in user_img. mImagePath carries the current target file
 * between these steps.
 */
package com.zaldenia.wisdomfh.activity;

import android.app.ActionBar;
import android.app.ActionBar.LayoutParams;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zaldenia.wisdomfh.R;
import com.zaldenia.wisdomfh.widget.ActionSheetPopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ActivityEditUserInfo extends InitImageLoaderActivity implements OnClickListener {
	
	private ImageView user_img;
	private TextView txt_nickName,txt_sex,txt_address;
	private TableRow tr_Img,tr_nickName,tr_sex,tr_address;
	private ActionSheetPopupWindow mActionSheet;
    /**
     * Request codes that onActivityResult switches on to tell the camera, gallery and crop results
     * apart.
     */
    private static final int CODE_TAKE_PHOTO = 1;
    private static final int CODE_PICK_PHOTO = 2;
    private static final int CODE_CROP_PHOTO = 3;
    private DisplayImageOptions option;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_user_info);
		setActionBarLayout(R.layout.actionbar_custom_activity_layout1);
		// findView must run before Event, because Event attaches listeners to the rows it looks
		// up.
		findView();
		Event();
	}
	private void findView(){
		tr_Img=(TableRow) findViewById(R.id.tr_edit_user_img);
		tr_nickName=(TableRow) findViewById(R.id.tr_edit_user_nickname);
		tr_sex=(TableRow) findViewById(R.id.tr_edit_user_sex);
		tr_address=(TableRow) findViewById(R.id.tr_edit_user_city);
		user_img=(ImageView) findViewById(R.id.edit_user_img);
		txt_nickName=(TextView) findViewById(R.id.edit_user_nickname);
		txt_sex=(TextView) findViewById(R.id.edit_user_sex);
		txt_address=(TextView) findViewById(R.id.edit_user_city);
	}
	private void Event(){
		tr_Img.setOnClickListener(this);
		tr_nickName.setOnClickListener(this);
		tr_sex.setOnClickListener(this);
		tr_address.setOnClickListener(this);
	}
	
	
	public void setActionBarLayout(int layoutId) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflator.inflate(layoutId, null);
			TextView title = (TextView) v.findViewById(R.id.title);
			title.setText("个人中心");
			// tv1 in the custom bar also sends its clicks to this activity's onClick.
			v.findViewById(R.id.tv1).setOnClickListener(this);
			ActionBar.LayoutParams layout = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(v, layout);
		}
	}
	
	private void showCustomDialog(int types) {
		
	}
	
	 /**
     * 获取保存图片的路径
     */
    private String mImagePath;
	private String getImagePath() {
        // Returns null when external storage is not mounted or the folder cannot be made.
        // Otherwise it returns a file: URI string under DCIM/wisdomfh, named with a 14-digit
        // timestamp plus .jpg.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File externalStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String path = externalStorageDirectory.getAbsolutePath()+ File.separator + "wisdomfh";
            File folder = new File(path);
            if (folder != null) {
                // mkdirs returns false when the folder already exists, so only a false result with
                // no folder present counts as failure.
                if (!folder.mkdirs() && !folder.exists()) {
                    return null;
                }
            } else {
                return null;
            }
            // Names have one-second resolution, so two calls within the same second return the
            // same path.
            SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            long currentTime = System.currentTimeMillis();
            String imageFileName = timeFormatter.format(new Date(currentTime));
            return "file://" + folder + File.separator + imageFileName + ".jpg";
        }
        return null;
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tr_edit_user_img:
			mActionSheet = new ActionSheetPopupWindow(this, this);
            // The sheet is anchored at the bottom centre. The two sheet-button cases below dismiss
            // mActionSheet, so they rely on this click having created it first.
            mActionSheet.showAtLocation((View) findViewById(R.id.tr_edit_user_img), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.camare_take:
			mActionSheet.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mImagePath = getImagePath();
            // With no writable target the camera is not started, so no result will come back.
            if (mImagePath == null) {
                break;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(mImagePath));
            startActivityForResult(intent, CODE_TAKE_PHOTO);
			break;
		case R.id.camare_select:
			mActionSheet.dismiss();
			 Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
             intent2.setType("image/*");
             startActivityForResult(intent2, CODE_PICK_PHOTO);
			break;
		
		}
		
	}
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        ContentResolver resolver = getContentResolver();
	        switch (requestCode) {
	            case CODE_TAKE_PHOTO:
	                if (resultCode == RESULT_OK) {
	                    // The camera photo becomes the crop input, and the crop output gets a name
	                    // of its own beside it.
	                    String oldImagePath = mImagePath;
	                    mImagePath = oldImagePath.replace(".jpg", "_crop.jpg");
	                    openCropPage(Uri.parse(oldImagePath), Uri.parse(mImagePath), 265, 265);
	                }
	                break;
	            case CODE_PICK_PHOTO:
	                if (resultCode == RESULT_OK) {
	                    // The picked image is the crop input. A fresh file from getImagePath takes
	                    // the crop output, and no crop starts if none is available.
	                    Uri originalUri = data.getData();
	                    mImagePath = getImagePath();
	                    if (mImagePath != null) {
	                        openCropPage(originalUri, Uri.parse(mImagePath), 265, 265);
	                    }
	                }
	                break;
	            case CODE_CROP_PHOTO:
	                if (resultCode == RESULT_OK) {
	                	// mImagePath holds the crop output named by whichever branch started the
	                	// crop.
	                	user_img.setImageURI(Uri.parse(mImagePath));
	                }
	                break;
	        }
	    }
	 /**
	     * 启动图片裁剪的过程
	     *
	     * @param inputUri
	     * @param outputUri
	     * @param outW
	     * @param outH
	     */
	    private void openCropPage(Uri inputUri, Uri outputUri, int outW, int outH) {
	        // The result comes back to onActivityResult as CODE_CROP_PHOTO, which reads the
	        // cropped image from the output file.
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(inputUri, "image/*");
	        intent.putExtra("crop", "true");//同样表示可裁剪
	        //下面这些属性，用于指定裁剪比例和大小
	        intent.putExtra("aspectX", 1);
	        intent.putExtra("aspectY", 1);
	        intent.putExtra("outputX", outW);
	        intent.putExtra("outputY", outH);
	        intent.putExtra("scale", true);  //保持同样的缩放比例
	        //下面的属性，用于指定输出的内容到指定的Uri
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);  //设置输出路径
	        intent.putExtra("return-data", false);  //由于需要返回Uri,这里应该为false
	        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());  //设置输出格式
	        intent.putExtra("noFaceDetection", true); // face detection 无人脸检测
	        startActivityForResult(intent, CODE_CROP_PHOTO);
	    }

}

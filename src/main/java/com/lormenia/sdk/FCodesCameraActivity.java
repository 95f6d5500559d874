/*
 * Takes a tag picture with the system camera and reports the outcome to the shared FCodesCore.
 * onCreate reads the tag from the intent and starts the camera. onActivityResult picks one of
 * three core callbacks: cancelled, failed, or picture taken with the tag filled in. It then passes
 * the camera's result code on and finishes.
 */
package com.lormenia.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Takes the picture of a tag with the system camera, then puts the picture, the device's
 * location and its heading on the tag and reports to FCodesCore.
 */
public class FCodesCameraActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	private FCodesTag tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = getIntent().getParcelableExtra(FCodesTag.Parcelable_Key);
		// Only on a fresh start; after the activity is recreated the camera request is already
		// pending, and a second launch would open another camera.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FCodesCore core = FCodesCore.getInstance(this);
		Bitmap image = data == null ? null : (Bitmap) data.getParcelableExtra("data");
		// Cancel is tested first, so a cancelled capture reports cancellation even when no data
		// came back.
		if (resultCode == RESULT_CANCELED) {
			core.onTagCameraCancelled();
		} else if (resultCode != RESULT_OK || image == null || tag == null) {
			core.onTagCameraFailed();
		} else {
			tag.image = image;
			FCodesLocation here = core.getLocation();
			// A new location gets copies of the four fields, so the tag does not hold the object
			// that core returns.
			tag.location = new FCodesLocation();
			tag.location.latitude = here.latitude;
			tag.location.longitude = here.longitude;
			tag.location.radius = here.radius;
			tag.location.type = here.type;
			tag.azi = core.getAzimuth();
			core.onTagCameraPictureTaken(tag);
		}
		setResult(resultCode);
		finish();
	}
}

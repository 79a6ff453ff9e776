/*
 * Shows a crop screen for one image and returns the cropped file's path through a static callback.
 * startCrop stores the consumer and passes the path, target width, height and rotation as intent
 * extras. onCreate loads these into the crop view, using 300, 300 and 0 when an extra is absent.
 * Saving writes the crop as a JPEG named by the current time, calls the consumer if one is set,
 * and closes the screen.
 */
package com.obbero.fastorder.cropview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.obbero.fastorder.R;
import com.obbero.fastorder.util.FileUtil;

public class CropImageUI extends Activity{
	/**
	 * The callback is held statically, so each startCrop call replaces the previous consumer; it
	 * is cleared when the crop screen closes.
	 */
	private static ImageConsumer consumer=null;

	public static void startCrop(Context context, String imagePath, int width, int hight, ImageConsumer consumer,int degreen) {
		  CropImageUI.consumer=consumer;
		  Intent it = new Intent(context, CropImageUI.class);
		  it.putExtra("path", imagePath);
		  it.putExtra("width", width);
		  it.putExtra("height", hight);
		  it.putExtra("degreen", degreen);
		  context.startActivity(it);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		cropImage1();
	}

	@Override
	protected void onDestroy() {
		// isFinishing is false when the activity is destroyed only to be recreated, for example on
		// a configuration change, so the callback is kept then and dropped only when the screen
		// really closes.
		if (isFinishing()) {
			consumer = null;
		}
		super.onDestroy();
	}
	
	private void cropImage1(){
		setContentView(R.layout.fragment_cropimage);
		final CropImageView mCropImage=(CropImageView) findViewById(R.id.cropImg);
		mCropImage.setSourceBitmap(getIntent().getStringExtra("path"),getIntent().getIntExtra("width", 300),getIntent().getIntExtra("height", 300),
				getIntent().getIntExtra("degreen", 0));
		System.out.println("----传入路径："+getIntent().getStringExtra("path"));
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 String filename = System.currentTimeMillis() + ".jpg";
				 String path=FileUtil.SDCARD_PAHT + "/" + filename;
				 FileUtil.writeImage(mCropImage.getCropImage(),path, 100);
				 if(consumer!=null){
					 consumer.onOK(path);
				 }
			     finish();
			}
		});
	}
}

/*
 * Shows one image full screen in a zoomable TouchImageView. The URL comes from the intent's
 * "image" extra, and Universal Image Loader fetches it. The app logo stands in while loading, for
 * an empty URI and when loading fails.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.zalrodor.rajpurohitapp.Utility.TouchImageView;
import com.zalrodor.rajpurohitapp.Utility.TouchImageView.OnTouchImageViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DisplayImageActivity extends Activity {
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private TouchImageView image;
	String imageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_touchimageview);

		imageLoader = ImageLoader.getInstance();

		// RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888 and drops alpha. A 1000×1000
		// image therefore needs about 2 MB rather than 4 MB, cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.rajpurohitlogo)
				.showImageForEmptyUri(R.drawable.rajpurohitlogo)
				.showImageOnFail(R.drawable.rajpurohitlogo).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		image = (TouchImageView) findViewById(R.id.img);
		// The intent must carry extras or this line throws; a missing "image" key gives null,
		// which shows the empty-URI logo.
		imageUrl = getIntent().getExtras().getString("image");

		imageLoader.displayImage(imageUrl, image, options);

		image.setOnTouchImageViewListener(new OnTouchImageViewListener() {

			@Override
			public void onMove() {

			}
		});

	}

}

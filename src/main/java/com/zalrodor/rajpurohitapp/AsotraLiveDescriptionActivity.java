/*
 * Shows one detail entry passed in through Intent extras: the header, a timestamp, an HTML
 * description, an image URL and an address are read in onCreate and put into the views, with the
 * date reformatted and the image loaded through Universal Image Loader. The header's language
 * button becomes a back button that finishes the activity, and tapping the image opens
 * DisplayImageActivity with the same URL. All setup in onCreate runs inside one try block, so any
 * failure stops the rest of it. Analytics sessions span onStart to onStop.
 */
package com.zalrodor.rajpurohitapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AsotraLiveDescriptionActivity extends Activity implements View.OnClickListener {

	private Button languageBtn,plusBtn;
	private TextView headerTitle,headerNameTxt,dateTxt,addressTxt,longDescTxt,emailIdTxt,contactUsTxt;
	
	private ImageView classifiedImage;
	
	private LinearLayout emaillayout,contactLayout;
	/**
	 * Parses the incoming "time" extra, which must match yyyy-MM-dd HH:mm:ss.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Output format: two-digit day, abbreviated month name in the default locale, and four-digit
	 * year, separated by dashes.
	 */
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
	private String headerStr,dateStr,longDescStr,emailStr,contactStr,image,address;
	
	AppDbHelper appDbHelper;
	
	private ImageLoader imageLoader;
	 DisplayImageOptions options;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_classifieddesc);
		try {
			appDbHelper = new AppDbHelper(this);
			appDbHelper.openDataBase();
			
			imageLoader=ImageLoader.getInstance();
			// The logo is shown while loading, for an empty URL and on failure; RGB_565 uses two
			// bytes per pixel instead of four, without transparency.
			options=new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.rajpurohitlogo)
			.showImageForEmptyUri(R.drawable.rajpurohitlogo)
			.showImageOnFail(R.drawable.rajpurohitlogo)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			
			
			classifiedImage = (ImageView)findViewById(R.id.classifiedImage);
			
			headerNameTxt = (TextView)findViewById(R.id.headerNameTxt);
			dateTxt = (TextView)findViewById(R.id.dateTxt);
			addressTxt = (TextView)findViewById(R.id.addressTxt);
			longDescTxt = (TextView)findViewById(R.id.longDescTxt);
			emailIdTxt = (TextView)findViewById(R.id.emailIdTxt);
			contactUsTxt = (TextView)findViewById(R.id.contactUsTxt);
			emaillayout = (LinearLayout)findViewById(R.id.emaillayout);
			contactLayout = (LinearLayout)findViewById(R.id.contactLayout);

			// Email and contact rows are hidden from the start and never shown by this activity.
			emaillayout.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
			headerTitle = (TextView)findViewById(R.id.headerTitle);

			languageBtn = (Button)findViewById(R.id.languageBtn);
			// Reuses the header's language button as a back control; its click finishes the
			// activity.
			languageBtn.setBackgroundResource(R.drawable.header_back_button);
			plusBtn = (Button)findViewById(R.id.plusBtn);
			plusBtn.setVisibility(View.GONE);
			headerTitle.setText(getString(R.string.aotara));
			
			headerStr = getIntent().getExtras().getString("header");	
			dateStr = getIntent().getExtras().getString("time");	
			longDescStr = getIntent().getExtras().getString("desc");	
			image = getIntent().getExtras().getString("image");
			address = getIntent().getExtras().getString("address");
			
			
			// A missing or differently formatted time makes parse throw, which skips the remaining
			// text, both click listeners and the image load.
			Date date = formatter.parse(dateStr);
			
			headerNameTxt.setText(headerStr);
			dateTxt.setText(sdf.format(date));
			// The description is rendered as HTML, so tags in the extra become formatting rather
			// than literal text.
			longDescTxt.setText(Html.fromHtml(longDescStr));
				emailIdTxt.setText(emailStr);
			
			addressTxt.setText(address);
			contactUsTxt.setText(contactStr);
			
			
			languageBtn.setOnClickListener(this);
			classifiedImage.setOnClickListener(this);
			imageLoader.displayImage(image, classifiedImage, options);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.languageBtn:
			finish();
			
			break;
			
		case R.id.classifiedImage:
			// Passes the same URL on so that activity can load the image itself.
			Intent i = new Intent(this,DisplayImageActivity.class);
			i.putExtra("image", image);
			startActivity(i);
			
			break;
		
		default:
			break;
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
}

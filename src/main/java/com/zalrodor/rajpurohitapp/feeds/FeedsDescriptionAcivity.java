/*
 * Shows one feed entry passed in through intent extras: header, description, address, an image
 * loaded by URL, and a time reformatted for display. onCreate builds the screen inside one try
 * block, so a failure skips the remaining steps but leaves the activity open. The header's back
 * button closes the screen, and tapping the image opens DisplayImageActivity with the same URL. An
 * analytics session runs from onStart to onStop.
 */
package com.zalrodor.rajpurohitapp.feeds;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.AppDbHelper;
import com.zalrodor.rajpurohitapp.DisplayImageActivity;
import com.zalrodor.rajpurohitapp.R;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedsDescriptionAcivity extends Activity implements View.OnClickListener {
	private Button plusBtn, languageBtn;
	private ImageView classifiedImage;
	private TextView headerNameTxt, dateTxt, longDescTxt;
	private TextView contactUsTxt, emailIdTxt;
	private TextView addressTxt;
	private TextView headerTitle;
	private LinearLayout emaillayout, contactLayout;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	AppDbHelper appDbHelper;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
	private String headerStr, dateStr, longDescStr;
	private String emailStr, contactStr, image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classifieddesc);
		try {
			appDbHelper = new AppDbHelper(this);
			// Opened here and closed in onDestroy, so the helper stays open for the activity's
			// whole life.
			appDbHelper.openDataBase();
			imageLoader = ImageLoader.getInstance();
			// The logo is shown while loading, for a null URL and on failure. Images are cached in
			// memory and on disk and decoded as RGB_565, which takes two bytes per pixel instead
			// of four.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.rajpurohitlogo).showImageForEmptyUri(R.drawable.rajpurohitlogo)
					.showImageOnFail(R.drawable.rajpurohitlogo).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			classifiedImage = (ImageView) findViewById(R.id.classifiedImage);
			headerNameTxt = (TextView) findViewById(R.id.headerNameTxt);
			dateTxt = (TextView) findViewById(R.id.dateTxt);
			longDescTxt = (TextView) findViewById(R.id.longDescTxt);
			emailIdTxt = (TextView) findViewById(R.id.emailIdTxt);
			contactUsTxt = (TextView) findViewById(R.id.contactUsTxt);
			emaillayout = (LinearLayout) findViewById(R.id.emaillayout);
			contactLayout = (LinearLayout) findViewById(R.id.contactLayout);
			// The email and contact rows start hidden, and nothing in this class shows them again.
			emaillayout.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);
			addressTxt = (TextView) findViewById(R.id.addressTxt);
			headerTitle = (TextView) findViewById(R.id.headerTitle);
			languageBtn = (Button) findViewById(R.id.languageBtn);
			// The language button is reused as a back button: it gets the back image here and
			// finishes the activity in onClick.
			languageBtn.setBackgroundResource(R.drawable.header_back_button);
			plusBtn = (Button) findViewById(R.id.plusBtn);
			plusBtn.setVisibility(View.GONE);
			headerTitle.setText(getString(R.string.feeds));

			// If the intent has no extras, getExtras() returns null and this line throws, so none
			// of the fields below are set.
			headerStr = getIntent().getExtras().getString("header");
			dateStr = getIntent().getExtras().getString("time");
			longDescStr = getIntent().getExtras().getString("desc");
			image = getIntent().getExtras().getString("image");
			headerNameTxt.setText(headerStr);
			addressTxt.setText(getIntent().getExtras().getString("addr"));
			longDescTxt.setText(longDescStr);
			emailIdTxt.setText(emailStr);
			contactUsTxt.setText(contactStr);
			languageBtn.setOnClickListener(this);
			classifiedImage.setOnClickListener(this);

			imageLoader.displayImage(image, classifiedImage, options);
			// A missing or badly formatted "time" throws here, after the rest of the screen is
			// set, so only the date stays empty.
			Date date = formatter.parse(dateStr);
			// Turns the parsed time into day, short month name and year, and drops the clock time.
			dateTxt.setText(sdf.format(date));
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
			Intent i = new Intent(FeedsDescriptionAcivity.this, DisplayImageActivity.class);
			// Passes the same URL, so the full view loads the image shown here.
			i.putExtra("image", image);
			startActivity(i);
			break;
		}

	}
	
	@Override
	protected void onDestroy() {
		appDbHelper.close();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Ends the session started in onStart, so each visible period of the screen gets one
		// analytics session.
		FlurryAgent.onEndSession(this);
	}
}

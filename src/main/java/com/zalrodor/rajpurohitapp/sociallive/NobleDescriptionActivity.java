/*
 * Shows the detail screen for one entry whose data arrives entirely in Intent extras: an image
 * URL, a name, an HTML description and, only when "accolades_type_id" is "2", a designation.
 * onCreate reads the extras, fills the views and starts the image load; onClick then either closes
 * the screen or opens DisplayImageActivity for the same image. A Flurry session is opened in
 * onStart and closed in onStop, so it spans each visible period.
 */
package com.zalrodor.rajpurohitapp.sociallive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.DisplayImageActivity;
import com.zalrodor.rajpurohitapp.R;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NobleDescriptionActivity extends Activity implements View.OnClickListener {
	private Button languageBtn,plusBtn;
	private TextView descriptiontxt,nameTxt,designationTxt,headerTitle;
	String descStr,nameStr;
	String desgStr;
	private ImageView noblePplImage;
	String image;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nobledescription);
		try {
			imageLoader = ImageLoader.getInstance();
			// The logo drawable stands in while loading, for an empty URI and on failure; RGB_565
			// stores 2 bytes per pixel, half of ARGB_8888.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.rajpurohitlogo)
			.showImageForEmptyUri(R.drawable.rajpurohitlogo)
			.showImageOnFail(R.drawable.rajpurohitlogo).cacheInMemory(true)
			.cacheOnDisc(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
			noblePplImage=(ImageView) findViewById(R.id.noblePplImage);
			nameTxt=(TextView) findViewById(R.id.nameTxt);
			designationTxt=(TextView) findViewById(R.id.designationTxt);
			descriptiontxt=(TextView) findViewById(R.id.descriptiontxt);
			headerTitle=(TextView) findViewById(R.id.headerTitle);
			headerTitle.setText(getString(R.string.social_live));
			languageBtn=(Button) findViewById(R.id.languageBtn);
			// The language button acts as the back button here: it gets the back drawable, and its
			// click calls finish().
			languageBtn.setBackgroundResource(R.drawable.header_back_button);
			plusBtn=(Button) findViewById(R.id.plusBtn);
			plusBtn.setVisibility(View.GONE);
			// Only the exact string "2" shows the designation row; any other value takes the else
			// branch and hides it.
			if(getIntent().getExtras().getString("accolades_type_id").equals("2")){
				//type 2 entries also carry a designation
					image=getIntent().getExtras().getString("image");
					nameStr=getIntent().getExtras().getString("name");
					desgStr=getIntent().getExtras().getString("designation");
					descStr=getIntent().getExtras().getString("desc");
					designationTxt.setText(desgStr);
					designationTxt.setVisibility(View.VISIBLE);
			}
			else{
				image=getIntent().getExtras().getString("image");
				nameStr=getIntent().getExtras().getString("name");
				descStr=getIntent().getExtras().getString("desc");
				designationTxt.setVisibility(View.GONE);
			}
			nameTxt.setText(nameStr);
			// The description is parsed as HTML, so tags render as styling rather than as literal
			// text.
			descriptiontxt.setText(Html.fromHtml(descStr));
			Log.d("Image","#@##"+image);
			languageBtn.setOnClickListener(this);
			noblePplImage.setOnClickListener(this);
			// Loading runs asynchronously; the placeholder shows until the bitmap arrives or
			// fails.
			imageLoader.displayImage(image, noblePplImage, options);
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
		case R.id.noblePplImage:
			Intent i=new Intent(NobleDescriptionActivity.this,DisplayImageActivity.class);
			// The same URL shown here is passed on, so the full-size view opens the image the user
			// tapped.
			i.putExtra("image",image);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(NobleDescriptionActivity.this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(NobleDescriptionActivity.this);
	}

}

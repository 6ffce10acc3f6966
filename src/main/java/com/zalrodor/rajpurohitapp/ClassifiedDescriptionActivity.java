/*
 * Shows one classified entry whose fields arrive as extras on the launching Intent: it reformats
 * the entry's timestamp for display, loads its image and reports a view to the server. onCreate
 * reads and binds all extras inside one try block, then calls updateView, which starts
 * SendViewAsynchTask only when the network is up. The task runs sendView on a worker thread, and
 * the reply comes back through the viewResponse field. Tapping the image opens
 * DisplayImageActivity with the same image value, and the header's left button, given a back
 * drawable, closes the screen.
 */
package com.zalrodor.rajpurohitapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassifiedDescriptionActivity extends Activity implements OnClickListener
{
	private TextView longDescTxt,emailIdTxt,contactUsTxt,headerNameTxt,dateTxt,addressTxt,headerTitle;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
	/**
	 * Copied from the intent extras in onCreate. classificationId is sent as object_id in
	 * sendView, and image is forwarded to DisplayImageActivity.
	 */
	private String headerStr,dateStr,longDescStr,emailStr,contactStr,image,classificationId,viewResponse;
	private Button plusBtn,languageBtn;
	private ImageView classifiedImage;
	private ImageLoader imageLoader ;
	private LinearLayout emaillayout,contactLayout;
	DisplayImageOptions options;
	AppDbHelper appDbHelper;
	private Utility utility;
	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classifieddesc);
		// Everything runs in one try block. A missing extra or an unparsable time skips the
		// remaining bindings, the click listeners and the view report, and the layout stays as
		// inflated.
		try
		{
			pref = getSharedPreferences("MyPrefsFile",
					Context.MODE_PRIVATE);
			appDbHelper = new AppDbHelper(this);
			// Paired with close() in onDestroy.
			appDbHelper.openDataBase();
			imageLoader = ImageLoader.getInstance();
			utility = new Utility(this);

			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.rajpurohitlogo)
			.showImageForEmptyUri(R.drawable.rajpurohitlogo)
			.showImageOnFail(R.drawable.rajpurohitlogo)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			classifiedImage = (ImageView)findViewById(R.id.classifiedImage);
			headerNameTxt = (TextView)findViewById(R.id.headerNameTxt);
			dateTxt = (TextView)findViewById(R.id.dateTxt);
			longDescTxt = (TextView)findViewById(R.id.longDescTxt);
			emailIdTxt = (TextView)findViewById(R.id.emailIdTxt);
			contactUsTxt = (TextView)findViewById(R.id.contactUsTxt);
			addressTxt = (TextView)findViewById(R.id.addressTxt);
			headerTitle = (TextView)findViewById(R.id.headerTitle);
			emaillayout = (LinearLayout)findViewById(R.id.emaillayout);
			contactLayout = (LinearLayout)findViewById(R.id.contactLayout);

			languageBtn = (Button)findViewById(R.id.languageBtn);
			// On this screen the left header button acts as a back button, which is why its click
			// finishes the activity.
			languageBtn.setBackgroundResource(R.drawable.header_back_button);
			plusBtn = (Button)findViewById(R.id.plusBtn);
			plusBtn.setVisibility(View.GONE);
			// The email and contact rows start hidden, and nothing in this file shows them,
			// although their text is still set below.
			emaillayout.setVisibility(View.GONE);
			contactLayout.setVisibility(View.GONE);

			headerStr = getIntent().getExtras().getString("header");
			dateStr = getIntent().getExtras().getString("time");
			longDescStr = getIntent().getExtras().getString("desc");
			emailStr = getIntent().getExtras().getString("email");
			contactStr = getIntent().getExtras().getString("contact");
			image = getIntent().getExtras().getString("image");
			classificationId = getIntent().getExtras().getString("classificationId");
			headerTitle.setText(getIntent().getExtras().getString("headerTitle"));
			// A missing time extra, or one that does not match the formatter's pattern, throws
			// here and ends the setup.
			Date date = formatter.parse(dateStr); 


			headerNameTxt.setText(headerStr);
			addressTxt.setText(getIntent().getExtras().getString("place"));
			dateTxt.setText(sdf.format(date));
			// The description is rendered as HTML, so tags inside it become formatting.
			longDescTxt.setText(Html.fromHtml(longDescStr));
			emailIdTxt.setText(emailStr);
			contactUsTxt.setText(contactStr);
			languageBtn.setOnClickListener(this);
			classifiedImage.setOnClickListener(this);
			// The image extra goes to the loader as given, and the logo drawable covers loading,
			// an empty URI and failure.
			imageLoader.displayImage(image, classifiedImage,options);
			updateView();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.languageBtn:
			ClassifiedDescriptionActivity.this.finish();
			break;
		case R.id.classifiedImage:
			Intent i = new Intent(this,DisplayImageActivity.class);
			i.putExtra("image",image);
			startActivity(i);
			break;
		}
	}
	public void updateView()
	{
		// Without a connection the view is not reported, and nothing is queued to send later.
		if(utility.isNetworkConnected(this))
		{
			new SendViewAsynchTask().execute();
		}
	}
	private class SendViewAsynchTask extends AsyncTask<String, Void, Integer>
	{
		@Override
		protected Integer doInBackground(String... params) 
		{
			sendView();
			// The returned 1 is unused; the result travels through viewResponse.
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			// no response when the request failed
			if(viewResponse == null)
				return;
			try
			{
				// The reply has no visible effect on this screen. A body that is not JSON, or that
				// lacks status, only prints a stack trace.
				JSONObject respobject = new JSONObject(viewResponse);
				if(respobject.getString("status").equals("200"))
				{

				}

			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void sendView()
	{
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://backend.example/post_views");
			httppost.setHeader("Authorization", "Bearer " + pref.getString("access_token", ""));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			// object_type_id is always sent as "3" and count as "1", so each call reports a single
			// view of classificationId.
			nameValuePairs.add(new BasicNameValuePair("object_type_id", "3"));
			nameValuePairs.add(new BasicNameValuePair("object_id",classificationId));
			nameValuePairs.add(new BasicNameValuePair("count", "1"));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			Log.d("name Value pairs", "@@" + nameValuePairs);

			HttpResponse res = httpclient.execute(httppost);

			HttpEntity responseEntity = res.getEntity();

			if (responseEntity != null) 
			{
				// The field stays null when the response has no entity or the request throws, and
				// onPostExecute then returns early.
				viewResponse = EntityUtils.toString(responseEntity);
			}
			Log.d("viewResponse", "@@" + viewResponse);

		} 
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() 
	{
		// Paired with openDataBase in onCreate.
		appDbHelper.close();
		super.onDestroy();
	}
	@Override
	protected void onStart() 
	{
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

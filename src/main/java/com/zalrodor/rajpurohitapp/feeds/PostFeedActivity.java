/*
 * Collects a title, description and location plus an optional gallery photo, and sends them with
 * the news type id from the launching intent as one multipart POST carrying the stored access
 * token. Picking a photo copies the chosen content into a private file, which is shown as a
 * preview and attached to the next submit. Submit needs all three fields filled and the network
 * up, then runs the POST on a background task behind a progress dialog that cannot be dismissed.
 * The response body is left in a shared field that the task reads back on the main thread, and a
 * status of "200" finishes the screen with result 999.
 */
package com.zalrodor.rajpurohitapp.feeds;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrodor.rajpurohitapp.ProfileActivity;
import com.zalrodor.rajpurohitapp.R;
import com.zalrodor.rajpurohitapp.Utility.AppConstatnt;
import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PostFeedActivity extends Activity implements View.OnClickListener {

	/**
	 * Passed to the photo picker and matched in onActivityResult, so results for any other request
	 * are ignored.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;

	private EditText nameEdt, descriptionTxt, locationEdtTxt;
	private ImageView feedImg;
	private Button submitBtn, languageBtn, plusBtn;
	private TextView headerTitle;
	private Utility utility;
	private SharedPreferences pref;
	/**
	 * newsTypeId comes from the "news_type_id" extra and goes with every post. postFeedResponse is
	 * written by postFeed on the worker thread and read by onPostExecute; null means no body
	 * arrived.
	 */
	private String newsTypeId, postFeedResponse;
	/**
	 * Null until a photo has been picked; while null, postFeed sends no image part.
	 */
	private File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_feed_activity);
		utility = new Utility(this);
		// The same preferences file that postFeed reads "access_token" from when it sends.
		pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		newsTypeId = getIntent().getStringExtra("news_type_id");

		headerTitle = (TextView) findViewById(R.id.headerTitle);
		languageBtn = (Button) findViewById(R.id.languageBtn);
		plusBtn = (Button) findViewById(R.id.plusBtn);
		nameEdt = (EditText) findViewById(R.id.nameEdt);
		descriptionTxt = (EditText) findViewById(R.id.descriptionTxt);
		locationEdtTxt = (EditText) findViewById(R.id.locationEdtTxt);
		feedImg = (ImageView) findViewById(R.id.feedImg);
		submitBtn = (Button) findViewById(R.id.submitBtn);

		headerTitle.setText(getString(R.string.addpost));
		// The header's language button is reused as a back button on this screen; onClick finishes
		// the screen when it is tapped.
		languageBtn.setBackgroundResource(R.drawable.header_back_button);
		plusBtn.setVisibility(View.GONE);

		languageBtn.setOnClickListener(this);
		feedImg.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.languageBtn:
			finish();
			break;
		case R.id.feedImg:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
			break;
		case R.id.submitBtn:
			// Each field is compared to "" without trimming, so a field holding only spaces counts
			// as filled. Example: name "Title", description "Description" and an empty location
			// give the "Please Enter All Details" toast.
			if (!nameEdt.getText().toString().equals("") && !descriptionTxt.getText().toString().equals("") && !locationEdtTxt.getText().toString().equals("")) {
				if (utility.isNetworkConnected(this)) {
					// The order name, location, description must match postFeed, which reads
					// params[0], params[1] and params[2] in that order.
					new PostFeedAsynchTask().execute(nameEdt.getText().toString(), locationEdtTxt.getText().toString(), descriptionTxt.getText().toString());
				} else {
					Toast.makeText(this, getString(R.string.nointernetconnection), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "Please Enter All Details", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result for another request leaves imageFile and the preview as
		// they were.
		if (requestCode != REQUEST_CODE_GALLERY || resultCode != RESULT_OK) {
			return;
		}
		try {
			// Every pick overwrites this same file, so only the latest photo is kept and attached.
			File file = new File(getFilesDir(), "feed_image.jpg");
			InputStream inputStream = getContentResolver().openInputStream(data.getData());
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			ProfileActivity.copyStream(inputStream, fileOutputStream);
			fileOutputStream.close();
			inputStream.close();
			// Set only after the copy and both closes succeed; on any exception it is only printed
			// and imageFile keeps its earlier value.
			imageFile = file;
			// The preview is decoded from the copied file, so it shows the same bytes that will be
			// uploaded.
			feedImg.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking multipart POST of the new feed item; params are name, location and description.
	 */
	public void postFeed(String... params) {
		// Reset first, so a request that throws leaves null. onPostExecute cannot parse null, and
		// the form then stays open.
		postFeedResponse = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(AppConstatnt.POSTFEED);
			httppost.setHeader("Authorization", "Bearer " + pref.getString("access_token", ""));

			Charset utf8 = Charset.forName("UTF-8");
			// Each text part is encoded as UTF-8, so non-ASCII input reaches the server unchanged.
			MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			entity.addPart("news_type_id", new StringBody(newsTypeId, utf8));
			entity.addPart("name", new StringBody(params[0], utf8));
			entity.addPart("location", new StringBody(params[1], utf8));
			entity.addPart("description", new StringBody(params[2], utf8));
			if (imageFile != null) {
				entity.addPart("image", new FileBody(imageFile));
			}
			httppost.setEntity(entity);

			// Blocks until the server answers, so this must run off the main thread, as
			// doInBackground runs it.
			HttpResponse res = httpclient.execute(httppost);
			HttpEntity responseEntity = res.getEntity();
			if (responseEntity != null) {
				postFeedResponse = EntityUtils.toString(responseEntity);
			}
			Log.d("postFeedResponse", "@@" + postFeedResponse);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the three field strings. Its Integer result is always 1 and carries no outcome.
	 */
	private class PostFeedAsynchTask extends AsyncTask<String, Void, Integer> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(PostFeedActivity.this);
			pd.setMessage(getResources().getString(R.string.loading));
			// Cannot be cancelled, so the user cannot leave the form while the post is still in
			// flight.
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			postFeed(params);
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				// The server's "message" is shown as a toast whatever the status. Only the string
				// "200" sets result 999 and finishes, handing control back to the launching
				// screen.
				JSONObject respobject = new JSONObject(postFeedResponse);
				Toast.makeText(getApplicationContext(), respobject.getString("message"), Toast.LENGTH_SHORT).show();
				if (respobject.getString("status").equals("200")) {
					setResult(999);
					finish();
				}
			} catch (Exception e) {
				// A null or non-JSON body, or a missing key, ends here with no toast, and the form
				// stays open for another try.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session runs from onStart to onStop and is paired with onEndSession below.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

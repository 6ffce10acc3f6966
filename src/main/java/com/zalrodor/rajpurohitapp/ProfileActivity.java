/*
 * Shows and edits the signed-in user's profile, and lets the user change the profile photo, switch
 * between English and Hindi, open the password screen and log out. When a network is available,
 * onCreate starts GetUserInfoAsynchTask, which fills the fields and caches each value in the
 * "MyPrefsFile" preferences; without a network the fields come from that cache. A gallery or
 * camera photo is written to the single file mFileTemp, cropped in place through CropImage and
 * shown; the update task then posts the form fields and that file as a multipart request. Each
 * background task stores the raw server reply in a field, and its onPostExecute parses that field
 * as JSON, treating a "status" string of "200" as success.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Registered as the click listener for the four buttons and the profile image, so every tap goes
 * through the one onClick switch below.
 */
public class ProfileActivity extends Activity implements OnClickListener {
	private ImageView profilepicimageview;
	private TextView nameTxt;

	private Button languageBtn, changePasswordBtn, updateBtn, plusBtn;

	/**
	 * The one working image file shared by the gallery copy, the camera output, the crop input,
	 * the displayed picture and the upload. onCreate places it in the external temp folder or in
	 * internal storage, depending on the storage state.
	 */
	private File mFileTemp;
	/**
	 * The three request codes let onActivityResult tell the gallery, camera and crop results
	 * apart, because all three return to this activity.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
	public static final String TEMP_PHOTO_FILE_NAME = "image.jpg";

	private Utility utility;
	private TextView headerTitle;
	/**
	 * Raw JSON reply strings, written on background threads in doInBackground and read on the UI
	 * thread in onPostExecute. Only postProfileResponse is reset to null before its request.
	 */
	private String postProfileResponse, getProfileResponse, LogoutResponse;
	private EditText nameEdtTxt, fatherNameEdt, villageEdt, gotraEdt,
			emailEdt, phoneEdt, qualificationEdt, occupationEdt,
			maritalStatusEdt, cityEdt;

	/**
	 * Holds the access token, the "regId" value, the "loginuser" flag and the cached profile
	 * fields. The one editor is shared by the fetch task and the logout task.
	 */
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private TextView phoneText, gotraText, villageTxt, nameText;
	private ScrollView mainScroll;

	/**
	 * Every image load shows the logo while loading, for an empty URI and on failure. It caches in
	 * memory and on disc and draws the bitmap with rounded corners of radius 150.
	 */
	DisplayImageOptions options;
	ImageLoader imageLoader;

	/**
	 * Set only by changeLang, so it stays null until the user switches language in this instance.
	 * onConfigurationChanged reapplies it.
	 */
	private Locale myLocale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		utility = new Utility(ProfileActivity.this);
		imageLoader = ImageLoader.getInstance();

		// Profile data lives in "MyPrefsFile", while the language choice is kept separately in
		// "CommonPrefs".
		pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		editor = pref.edit();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.rajpurohitlogo)
				.showImageForEmptyUri(R.drawable.rajpurohitlogo)
				.showImageOnFail(R.drawable.rajpurohitlogo)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.displayer(new RoundedBitmapDisplayer(150)).build();

		/***
		 * Getting ids of all views
		 */

		profilepicimageview = (ImageView) findViewById(R.id.profilepicimageview);
		nameTxt = (TextView) findViewById(R.id.nameTxt);

		headerTitle = (TextView) findViewById(R.id.headerTitle);
		headerTitle.setText(getString(R.string.profile));

		mainScroll = (ScrollView) findViewById(R.id.mainSroll);
		// Starts the form scrolled to the top.
		mainScroll.smoothScrollTo(0, 0);

		nameEdtTxt = (EditText) findViewById(R.id.nameEdtTxt);
		fatherNameEdt = (EditText) findViewById(R.id.fatherNameEdt);
		villageEdt = (EditText) findViewById(R.id.villageEdt);
		gotraEdt = (EditText) findViewById(R.id.gotraEdt);
		emailEdt = (EditText) findViewById(R.id.emailEdt);
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		qualificationEdt = (EditText) findViewById(R.id.qualificationEdt);
		occupationEdt = (EditText) findViewById(R.id.occupationEdt);
		maritalStatusEdt = (EditText) findViewById(R.id.maritalStatusEdt);
		cityEdt = (EditText) findViewById(R.id.cityEdt);

		changePasswordBtn = (Button) findViewById(R.id.changePasswordBtn);
		languageBtn = (Button) findViewById(R.id.languageBtn);
		plusBtn = (Button) findViewById(R.id.plusBtn);
		updateBtn = (Button) findViewById(R.id.updateBtn);
		plusBtn.setBackgroundResource(R.drawable.logout);

		phoneText = (TextView) findViewById(R.id.phoneText);
		gotraText = (TextView) findViewById(R.id.gotraText);
		villageTxt = (TextView) findViewById(R.id.villageTxt);
		nameText = (TextView) findViewById(R.id.nameText);
		// The red asterisk marks the same four fields that the update button requires to be
		// non-empty: name, gotra, village and phone.
		nameText.setText(Html.fromHtml(getString(R.string.name)
				+ "<font color='#ff0000'>*</font> :"));
		gotraText.setText(Html.fromHtml(getString(R.string.gotra)
				+ "<font color='#ff0000'>*</font> :"));
		villageTxt.setText(Html.fromHtml(getString(R.string.village)
				+ "<font color='#ff0000'>*</font> :"));
		phoneText.setText(Html.fromHtml(getString(R.string.phonenumber)
				+ "<font color='#ff0000'>*</font> :"));

		updateBtn.setOnClickListener(this);

		// Builds the hidden ".Rajpurohit/Profile/Temp" folder under the external storage root. It
		// is created here whether or not it ends up being used.
		String sdCard = Environment.getExternalStorageDirectory().toString();
		File tempImageFolder = new File(sdCard + "/.Rajpurohit/Profile/Temp");
		

		// Getting all click listners
		profilepicimageview.setOnClickListener(this);
		changePasswordBtn.setOnClickListener(this);
		plusBtn.setOnClickListener(this);
		languageBtn.setOnClickListener(this);

		Log.d("ads", "#@##" + tempImageFolder.toString());
		if (!tempImageFolder.exists()) {
			tempImageFolder.mkdirs();
		}
		// Without external storage the camera writes through ProfileInternalStorageContentProvider,
		// so the temp file is the provider's file in internal storage.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mFileTemp = new File(tempImageFolder, TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}

		// The online branch fills the form only once the server replies. The offline branch reads
		// the same keys that GetUserInfoAsynchTask writes, so a first launch without a network
		// shows empty fields and the logo.
		if (utility.isNetworkConnected(ProfileActivity.this)) {
			new GetUserInfoAsynchTask().execute();
		} else {
			nameEdtTxt.setText(pref.getString("name", ""));
			fatherNameEdt.setText(pref.getString("fatherName", ""));
			gotraEdt.setText(pref.getString("gotra", ""));
			emailEdt.setText(pref.getString("email_id", ""));
			phoneEdt.setText(pref.getString("mobile_number", ""));
			cityEdt.setText(pref.getString("city", ""));
			qualificationEdt.setText(pref.getString("qualification", ""));
			occupationEdt.setText(pref.getString("occupation", ""));
			maritalStatusEdt.setText(pref.getString("marital_status", ""));
			villageEdt.setText(pref.getString("village", ""));
			imageLoader.displayImage(pref.getString("image", ""),
					profilepicimageview, options);
			nameTxt.setText(pref.getString("name", ""));

			Toast.makeText(getApplicationContext(),
					getString(R.string.nointernetconnection), Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running this on every resume means the language button matches the stored choice after
		// returning from another screen.
		checkLanguage();
	}

	/**
	 * Shows the button for the language a tap would switch to. A stored "en", or no stored value,
	 * shows lang_hindi, and any other value shows language_btn. This mirrors the toggle in
	 * loadLocale.
	 */
	public void checkLanguage() {
		final String langPref = "Language";
		SharedPreferences language = getSharedPreferences("CommonPrefs",
				MODE_PRIVATE);
		String checklang = language.getString(langPref, "");
		Log.d("String Language", "#@###" + checklang);
		if (checklang.equals("en")) {
			languageBtn.setBackgroundResource(R.drawable.lang_hindi);
		} else {
			if (checklang.equals("")) {
				languageBtn.setBackgroundResource(R.drawable.lang_hindi);
			} else {
				languageBtn.setBackgroundResource(R.drawable.language_btn);
			}
		}
	}

	/**
	 * 
	 * this function fetches the user's profile details from the server with
	 * Httppost and stores the response, a Json String
	 * 
	 * 
	 */
	public void getProfileAsync() {
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(
					"https://profile-api.example/get_profile_details");
			// The bearer token comes from the "access_token" preference. If it is missing, the
			// header is just "Bearer " followed by an empty string.
			httppost.setHeader("Authorization",
					"Bearer " + pref.getString("access_token", ""));

			// make array list which store the all name value pair.

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("user_id", ""));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));

			Log.d("name Value pairs", "@@" + nameValuePairs);

			// Runs on the background thread of GetUserInfoAsynchTask. Any exception is printed and
			// swallowed, so getProfileResponse keeps whatever value it had before.
			HttpResponse res = httpclient.execute(httppost);
			HttpEntity responseEntity = res.getEntity();

			// getting http response and convert in to string

			if (responseEntity != null) {
				getProfileResponse = EntityUtils.toString(responseEntity);
			}

			// getting response from server url store in a string
			Log.d("getProfileResponse", "@@" + getProfileResponse);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/***
	 * Handling onclick listeners
	 */

	public void onClick(View v) {
		Intent change_intent;

		// Dispatches on the id of the tapped view. Ids with no case are ignored.
		switch (v.getId()) {
		case R.id.languageBtn:
			// Toggles and saves the locale first, then restarts TabBarActivity with CLEAR_TOP and
			// the extra "tabno" set to "3", so the screens are rebuilt with the new resources.
			loadLocale();
			Intent intent = new Intent(getApplicationContext(),
					TabBarActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tabno", "3");
			startActivity(intent);
			break;

		case R.id.profilepicimageview:
			// Shows a full-screen chooser without the usual dim. Instead, a translucent black
			// background is drawn. The gallery and camera buttons start their intent first and
			// then dismiss the dialog.
			final Dialog dialog1 = new Dialog(this, R.style.DialogSlideAnim);
			dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog1.setContentView(R.layout.custom_dialog);
			dialog1.getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			dialog1.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#8C000000")));
			dialog1.setTitle("Choose");

			Button btnGallery = (Button) dialog1.findViewById(R.id.galleryBtn);
			Button btnCamera = (Button) dialog1.findViewById(R.id.cameraBtn);
			Button cancelBtn = (Button) dialog1.findViewById(R.id.cancelBtn);
			dialog1.show();
			dialog1.setCanceledOnTouchOutside(true);

			cancelBtn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});

			btnGallery.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					openGallery();
					dialog1.dismiss();
				}
			});
			btnCamera.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					takePicture();
					dialog1.dismiss();
				}
			});
			break;
		case R.id.changePasswordBtn:
			change_intent = new Intent(ProfileActivity.this,
					ChangePasswordActivity.class);
			startActivity(change_intent);
			break;
		case R.id.updateBtn:
			// An empty required field shows a toast and sends nothing. The upload also needs a
			// network connection.
			if (nameEdtTxt.getText().toString().equals("")
					|| villageEdt.getText().toString().equals("")
					|| gotraEdt.getText().toString().equals("")
					|| phoneEdt.getText().toString().equals(""))
				Toast.makeText(getApplicationContext(), "Enter All details",
						Toast.LENGTH_SHORT).show();
			else {
				if (utility.isNetworkConnected(ProfileActivity.this)) {
					new PostUserInfoAsynchTask().execute();
				} else
					Toast.makeText(getApplicationContext(),
							getString(R.string.nointernetconnection),
							Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.plusBtn:
			// plusBtn is given the logout drawable in onCreate, so in this screen it acts as the
			// logout button.
			if (utility.isNetworkConnected(ProfileActivity.this)) {
				new LogoutAsynchTask().execute();
			} else
				Toast.makeText(getApplicationContext(),
						getString(R.string.nointernetconnection),
						Toast.LENGTH_SHORT).show();
			break;
		}

	}

	/**
	 * Toggles the language: a stored "en", or no stored value, switches to "hi", and anything else
	 * switches to "en".
	 */
	public void loadLocale() {
		final String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				MODE_PRIVATE);
		String language = prefs.getString(langPref, "");

		if (language.equals("en") || language.equals("")) {
			changeLang("hi");
		} else {
			changeLang("en");
		}
	}

	/**
	 * commit() writes the value synchronously, so checkLanguage and loadLocale read the new value
	 * right away.
	 */
	public void saveLocale(String lang) {
		final String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	/**
	 * An empty code returns without changing anything. Otherwise the code is saved, set as the JVM
	 * default and applied to the base context's resources. The activity itself is not rebuilt
	 * here; onClick restarts the tab activity for that.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		utility.changeCategory();
	}

	/**
	 * Reapplies the chosen locale after any configuration change so the system configuration does
	 * not replace it. If no language was chosen in this instance, nothing is overridden.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (myLocale != null) {
			newConfig.locale = myLocale;
			Locale.setDefault(myLocale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
		}
	}

	/**
	 * this opengallery() function is open the phone default gallery and search
	 * all photos
	 * 
	 */
	private void openGallery() {

		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/***
	 * This takePicture() function opens the phone default camera and lets it
	 * save the captured image to the temp file, or to the internal storage
	 * provider when no external storage is mounted
	 */

	private void takePicture() {

		// Because EXTRA_OUTPUT is set, the photo is read back from mFileTemp rather than from the
		// result intent. If no activity handles the capture intent, a toast is shown and nothing
		// else happens.
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		try {
			Uri mImageCaptureUri = null;

			String state = Environment.getExternalStorageState();

			// With external storage mounted, the camera writes to mFileTemp; otherwise it is given
			// the internal content provider URI, whose file is mFileTemp too.
			if (Environment.MEDIA_MOUNTED.equals(state)) {

				mImageCaptureUri = Uri.fromFile(mFileTemp);

			} else {

				Log.d("in the else", "@@" + mImageCaptureUri);

				mImageCaptureUri = ProfileInternalStorageContentProvider.CONTENT_URI;

				Log.d("in the else", "@@" + mImageCaptureUri);

			}

			Log.d("MImageCaptureUri", "@@" + mImageCaptureUri);

			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					mImageCaptureUri);

			intent.putExtra("return-data", true);

			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "No camera app found",
					Toast.LENGTH_SHORT).show();
		}
	}

	/***
	 * Override the onActivityResult method, in which allows to Go with after
	 * Camera or Gallery redirect options
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled gallery, camera or crop result returns here, so the previous picture and
		// file stay as they were.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {

		case REQUEST_CODE_GALLERY:

			try {

				// The displayed URI is the same path every time and both caches are on. Without
				// clearing them, the loader would show the previous bitmap instead of the new
				// photo.
				imageLoader.clearDiscCache();
				imageLoader.clearMemoryCache();

				// The picked image is copied into mFileTemp so the crop step always works on one
				// known file path, whatever content URI the gallery returned. On any failure here
				// the crop is not started and the user is asked to try again.
				InputStream inputStream = getContentResolver().openInputStream(
						data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(
						mFileTemp);
				copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();

				startCropImage();

			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), "Please Try Again",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case REQUEST_CODE_TAKE_PICTURE:
			// The camera has already written to mFileTemp, so the result intent is not read and
			// cropping starts at once.
			imageLoader.clearDiscCache();
			imageLoader.clearMemoryCache();

			startCropImage();
			break;

		case REQUEST_CODE_CROP_IMAGE:

			try {
				// The cropped file is shown through the loader with the same options. Any
				// exception is ignored and leaves the view unchanged.
				imageLoader.displayImage("file:///" + mFileTemp.getPath(),
						profilepicimageview, options);
			} catch (Exception e) {

			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 
	 * Start the CropImage activity after profile pic taken by the user
	 */
	private void startCropImage() {

		// The crop activity gets the temp file's path, with ASPECT_X and ASPECT_Y both set to 100
		// for a square crop and SCALE enabled. Its result comes back as REQUEST_CODE_CROP_IMAGE.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra(CropImage.IMAGE_PATH, mFileTemp.getPath());
		intent.putExtra(CropImage.SCALE, true);

		intent.putExtra(CropImage.ASPECT_X, 100);
		intent.putExtra(CropImage.ASPECT_Y, 100);

		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1. For example, a 2500-byte stream
	 * is written as 1024, 1024 and 452 bytes. Neither stream is closed here; the caller closes
	 * both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	public void postProfileAsync() {
		// Cleared first so that a failed request leaves null. The JSON parse in onPostExecute then
		// fails and the user sees "Please Try Again", instead of an earlier reply being reused.
		postProfileResponse = null;
		try {

			HttpClient httpclient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost(
					"https://profile-api.example/update_profile");
			httppost.setHeader("Authorization",
					"Bearer " + pref.getString("access_token", ""));

			// The parts are sent as multipart in BROWSER_COMPATIBLE mode. Text fields become
			// StringBody parts and the photo becomes a FileBody part.
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// make array list which store the all name value pair.

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			nameValuePairs.add(new BasicNameValuePair("name", nameEdtTxt
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("father_name",
					fatherNameEdt.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("gotra", gotraEdt
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("email_id", emailEdt
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("village", villageEdt
					.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("qualification",
					qualificationEdt.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("city", cityEdt.getText()
					.toString()));
			nameValuePairs.add(new BasicNameValuePair("occupation",
					occupationEdt.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("marital_status",
					maritalStatusEdt.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("new_password", ""));
			// the photo is sent only once one has been picked or taken
			if (mFileTemp.exists())
				nameValuePairs
						.add(new BasicNameValuePair("image", mFileTemp.getPath()));

			// the "image" pair is sent as a file, all others as text
			for (int index = 0; index < nameValuePairs.size(); index++) {
				if (nameValuePairs.get(index).getName()
						.equalsIgnoreCase("image")) {
					entity.addPart(nameValuePairs.get(index).getName(),
							new FileBody(new File(nameValuePairs.get(index)
									.getValue())));
				} else {
					entity.addPart(
							nameValuePairs.get(index).getName(),
							new StringBody(nameValuePairs.get(index).getValue()));
				}
			}

			httppost.setEntity(entity);

			Log.d("name Value pairs", "@@" + nameValuePairs);

			// Runs on the background thread of PostUserInfoAsynchTask. Exceptions are printed and
			// leave postProfileResponse null.
			HttpResponse res = httpclient.execute(httppost);
			HttpEntity responseEntity = res.getEntity();

			// getting http response and convert in to string

			if (responseEntity != null) {
				postProfileResponse = EntityUtils.toString(responseEntity);
			}

			// getting response from server url store in a string
			Log.d("postProfileResponse", "@@" + postProfileResponse);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the update POST off the UI thread, then reloads the profile only when the reply's
	 * "status" is the string "200". A null or non-JSON reply (a network failure leaves
	 * postProfileResponse null) ends in the catch, which asks the user to try again.
	 */
	private class PostUserInfoAsynchTask extends AsyncTask<String, Void, Integer> {

		private ProgressDialog pd;

		/**
		 * A non-cancellable progress dialog blocks the form until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			pd = new ProgressDialog(ProfileActivity.this.getParent());
			pd.setMessage(getResources().getString(R.string.loading));
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			postProfileAsync();
			// The returned value is not used; the result travels through postProfileResponse
			// instead.
			return 1;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}

			try {

				JSONObject respobject = new JSONObject(postProfileResponse);
				if (respobject.getString("status").equals("200")) {
					// After a successful update the profile is fetched again, so the fields and
					// the offline cache hold the server's stored values.
					new GetUserInfoAsynchTask().execute();
					Toast.makeText(ProfileActivity.this,
							respobject.getString("message"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							respobject.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Please Try Again",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Fetches the profile with no progress dialog. A non-200 status, a null reply or a parse error
	 * leaves the fields and the cache unchanged, with only a stack trace logged.
	 */
	private class GetUserInfoAsynchTask extends AsyncTask<String, Void, Integer> {

		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			getProfileAsync();
			return 1;
		}

		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			try {
				JSONObject respobject = new JSONObject(getProfileResponse);
				if (respobject.getString("status").equals("200")) {

					JSONObject detailObj = respobject
							.getJSONObject("details");

					// All of these keys are read before any field is set. If one is missing,
					// getString throws, the catch runs and no field changes. The "image" key is
					// read only after the fields are set, so if it is missing, the fields are
					// updated but the cache is not.
					String user_id = detailObj.getString("user_id")
							.toString();
					String name = detailObj.getString("name").toString();
					String fatherName = detailObj.getString("father_name")
							.toString();
					String gotra = detailObj.getString("gotra").toString();
					String emai_id = detailObj.getString("email_id")
							.toString();
					String village = detailObj.getString("village").toString();
					String qualification = detailObj
							.getString("qualification").toString();
					String city = detailObj.getString("city").toString();
					String occupation = detailObj.getString("occupation")
							.toString();
					String marital_status = detailObj.getString(
							"marital_status").toString();
					String mobile_number = detailObj
							.getString("mobile_number").toString();

					nameEdtTxt.setText(name);
					fatherNameEdt.setText(fatherName);
					gotraEdt.setText(gotra);
					emailEdt.setText(emai_id);
					phoneEdt.setText(mobile_number);
					cityEdt.setText(city);
					qualificationEdt.setText(qualification);
					occupationEdt.setText(occupation);
					maritalStatusEdt.setText(marital_status);
					villageEdt.setText(village);
					imageLoader.displayImage(detailObj.getString("image")
							.toString(), profilepicimageview, options);

					nameTxt.setText(name);

					// These keys must match the ones read in onCreate's offline branch.
					editor.putString("user_id", user_id);
					editor.putString("name", name);
					editor.putString("fatherName", fatherName);
					editor.putString("gotra", gotra);
					editor.putString("email_id", emai_id);
					editor.putString("village", village);
					editor.putString("qualification", qualification);
					editor.putString("city", city);
					editor.putString("occupation", occupation);
					editor.putString("marital_status", marital_status);
					editor.putString("mobile_number", mobile_number);
					editor.putString("image", detailObj.getString("image")
							.toString());

					editor.commit();
					// An empty village from the server is taken to mean an incomplete profile, and
					// the user is asked to update it.
					if (village.equals(""))
						Toast.makeText(ProfileActivity.this,
								"Please Update your information",
								Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Logs out on the server, sending the stored "regId" value as "registeration_id". Only a reply
	 * whose status is "200" leaves the screen. Any other reply, or a failure, keeps the user here
	 * with no message.
	 */
	private class LogoutAsynchTask extends AsyncTask<String, Void, Integer> {

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(ProfileActivity.this.getParent());
			pd.setMessage("Logout...");
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			try {

				HttpClient httpclient = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(
						"https://profile-api.example/logout");
				httppost.setHeader("Authorization",
						"Bearer " + pref.getString("access_token", ""));

				// make array list which store the all name value pair.

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

				// If no "regId" is stored, an empty value is sent.
				nameValuePairs.add(new BasicNameValuePair("registeration_id", pref
						.getString("regId", "")));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				Log.d("name Value pairs", "@@" + nameValuePairs);

				HttpResponse res = httpclient.execute(httppost);
				HttpEntity responseEntity = res.getEntity();

				// getting http response and convert in to string

				if (responseEntity != null) {
					LogoutResponse = EntityUtils.toString(responseEntity);
				}

				Log.d("LogoutResponse", "@@" + LogoutResponse);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (pd.isShowing()) {
				pd.dismiss();
			}

			try {

				JSONObject respobject = new JSONObject(LogoutResponse);
				if (respobject.getString("status").equals("200")) {

					Intent intent = new Intent(getApplicationContext(),
							LoginActivity.class);
					// LoginActivity is started with CLEAR_TOP and this activity finishes. The
					// "loginuser" flag is still cleared afterwards, because finish() only
					// schedules the close.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					editor.putBoolean("loginuser", false);
					editor.commit();

				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session is started here and ended in onStop, so analytics sessions follow the
		// activity's visible lifetime.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}

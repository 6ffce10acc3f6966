/*
 * Collects name, country code, mobile number and password, and sends them with the stored push
 * registration id as a form POST to the signup endpoint, on a background task. The sign-up button
 * starts the task only when all four fields are filled, the terms box is ticked and the network is
 * up. A reply with status "200" stores the returned access token in the "MyPrefsFile" preferences
 * and opens VerificationActivity, which sends that token with the code. Any other reply shows its
 * message or a retry toast. The locale helpers keep a language code in "CommonPrefs" and reapply
 * it after configuration changes.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.flurry.android.FlurryAgent;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements View.OnClickListener {

	private Button signUpBtn, nameCancelBtn, mobileCancelBtn, passCancelBtn;
	private EditText passwordEdt, mobileNoEdt, nameEdt,contryCodeEdt;
	/**
	 * Both point at "MyPrefsFile", the same preferences file VerificationActivity opens; this
	 * class writes "regId" and "access_token" to it.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences pref;
	private String regId;
	private Utility utility;
	private TextView signTxt, termsTxt;
	/**
	 * Stays null until changeLang gets a non-empty code; onConfigurationChanged reapplies a locale
	 * only when this is set.
	 */
	private Locale myLocale;
	private CheckBox termsChk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);
		utility = new Utility(RegistrationActivity.this);
		pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		editor = pref.edit();
		mobileNoEdt = (EditText) findViewById(R.id.mobileNoEdt);
		passwordEdt = (EditText) findViewById(R.id.passwordEdt);
		nameEdt = (EditText) findViewById(R.id.nameEdt);
		contryCodeEdt= (EditText) findViewById(R.id.contryCodeEdt);
		termsTxt = (TextView) findViewById(R.id.termsTxt);
		termsChk = (CheckBox) findViewById(R.id.termsChk);
		nameCancelBtn = (Button) findViewById(R.id.nameCancelBtn);
		mobileCancelBtn = (Button) findViewById(R.id.mobileCancelBtn);
		passCancelBtn = (Button) findViewById(R.id.passCancelBtn);
		signTxt = (TextView) findViewById(R.id.signTxt);
		signUpBtn = (Button) findViewById(R.id.signUpBtn);
		signUpBtn.setOnClickListener(this);
		termsTxt.setOnClickListener(this);

		nameCancelBtn.setOnClickListener(this);
		mobileCancelBtn.setOnClickListener(this);
		passCancelBtn.setOnClickListener(this);

		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		// An empty id means the device has no GCM registration yet, so registration is requested
		// and nothing is stored here; the sign-up request then sends whatever "regId" already
		// holds, or "".
		regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		} else {
			editor.putString("regId", regId);
			editor.commit();
		}
		Log.d("reg Id", "#@## registration" + regId);
		// Each of the three watchers shows its field's clear button while the field has text and
		// hides it (GONE) when the field is empty.
		mobileNoEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!mobileNoEdt.getText().toString().equals("")) {
					mobileCancelBtn.setVisibility(View.VISIBLE);
				}
				else {
					mobileCancelBtn.setVisibility(View.GONE);
				}

			}
		});
		
		
		passwordEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!passwordEdt.getText().toString().equals("")) {
					passCancelBtn.setVisibility(View.VISIBLE);
				}
				else {
					passCancelBtn.setVisibility(View.GONE);
				}

			}
		});
		
		
		nameEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override 
			public void afterTextChanged(Editable s) {
				if (!nameEdt.getText().toString().equals("")) {
					nameCancelBtn.setVisibility(View.VISIBLE);
				}
				else {
					nameCancelBtn.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Reloads the visible labels and hints from resources so they follow the locale that
	 * changeLang has just applied.
	 */
	public void settext() {
		signTxt.setText(getString(R.string.signuptxt));
		mobileNoEdt.setHint(getString(R.string.mobilenohint));
		passwordEdt.setHint(getString(R.string.password));
		nameEdt.setHint(getString(R.string.namehint));
		signUpBtn.setText(getString(R.string.signuptxt));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.signUpBtn:
			// Checks run in order (fields, then terms, then network), and only the first failing
			// one shows a toast; text that is only spaces passes, since nothing is trimmed.
			if (!nameEdt.getText().toString().equals("")&&!contryCodeEdt.getText().toString().equals("")&&!mobileNoEdt.getText().toString().equals("")&&!passwordEdt.getText().toString().equals("")) {
				if (termsChk.isChecked()) {
					if (utility.isNetworkConnected(this)) {
						new SignUpAsynchTask().execute();
					} else {
						Toast.makeText(RegistrationActivity.this, getString(R.string.nointernetconnection), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(RegistrationActivity.this, "Please Agree Terms And Condition ", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(RegistrationActivity.this, "Please Enter All Details", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.termsTxt:
			Intent i = new Intent(RegistrationActivity.this, TermsAndConditionActivity.class);
			startActivity(i);
			break;

		// Setting the text to "" fires the field's watcher, which then hides this same clear
		// button.
		case R.id.nameCancelBtn:
			nameEdt.setText("");
			break;
		case R.id.mobileCancelBtn:
			mobileNoEdt.setText("");
			break;
		case R.id.passCancelBtn:
			passwordEdt.setText("");
			break;

		default:
			break;
		}
	}

	/**
	 * Started with no arguments; it reads the four fields and the stored "regId" itself, and only
	 * this class uses the registrationResponse field.
	 */
	public class SignUpAsynchTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pd;
		private String registrationResponse;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(RegistrationActivity.this);
			pd.setMessage("Loading...");
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://api.backend.example/signup");
				// The 2 is only an initial capacity; the list grows to hold all four form pairs.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				nameValuePairs.add(new BasicNameValuePair("name", nameEdt.getText().toString()));
				// full number is the country code followed by the mobile number
				nameValuePairs.add(new BasicNameValuePair("mobile_number", contryCodeEdt.getText().toString()+mobileNoEdt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("password", passwordEdt.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("registeration_id", pref.getString("regId", "")));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse res = httpclient.execute(httppost);
				HttpEntity resent = res.getEntity();

				// registrationResponse stays null when there is no entity or when any exception is
				// thrown. Then the JSONObject constructor in onPostExecute throws and is caught,
				// and the user is asked to try again.
				if (resent != null) {
					registrationResponse = EntityUtils.toString(resent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return registrationResponse;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so it closes on success and on every failure
			// path.
			if (pd.isShowing()) {
				pd.dismiss();
				pd = null;
			}
			try {
				// This parses the field, which holds the same string that doInBackground returned
				// as result.
				JSONObject registrationJsonObj = new JSONObject(registrationResponse);
				if (registrationJsonObj.getString("status").equals("200")) {
					// A "200" reply must carry an "auth_details" object with "access_token"; if
					// either is missing, getString throws, the catch shows the retry toast, and no
					// token is stored.
					JSONObject authobj=registrationJsonObj.getJSONObject("auth_details");
					editor.putString("access_token", authobj.getString("access_token"));
					editor.commit();
					Intent i = new Intent(RegistrationActivity.this, VerificationActivity.class);
					startActivity(i);
				} else {
					// If a non-"200" reply has no "message", getString throws and the catch shows
					// the retry toast instead.
					Toast.makeText(RegistrationActivity.this, registrationJsonObj.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RegistrationActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Uses "" as the default, so when no language has been saved, changeLang returns at once and
	 * nothing changes.
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, "");
		changeLang(language);
	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	/**
	 * Example: for "hi" it saves "hi", makes Locale("hi") the JVM default, and pushes a fresh
	 * Configuration holding only that locale into the base context's resources, then refreshes the
	 * labels.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		settext();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// Writes the saved locale into the incoming configuration so the system language does not
		// return after a change; this does nothing until changeLang has run.
		if (myLocale != null) {
			config.locale = myLocale;
			Locale.setDefault(myLocale);
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts the Flurry session here and ends it in onStop, so each visible period is one
		// session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}

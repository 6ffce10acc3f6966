/*
 * Signs the user in with country code, mobile number and password, and offers a forgot-password
 * flow. A saved "loginuser" flag skips the screen and goes straight to the tabs. LoginAsynchTask
 * and ForgotPasswordAsynchTask both send their form through postForm on a background thread and
 * read its JSON "status". A successful login stores access_token and loginuser in "MyPrefsFile",
 * where other screens such as ClassifiedListActivity read the token, and then opens
 * TabBarActivity. The clear buttons are visible only while their field has text.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrodor.rajpurohitapp.Utility.AppConstatnt;
import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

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

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button userCancelBtn, passCancelBtn, loginBtn, signUpBtn;
	private EditText contryCodeEdt, mobileNoEdt, passwordEdt;
	private TextView forgotPasswordTxt;
	/**
	 * editor belongs to pref and is committed only after a successful login.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences pref;
	private Utility utility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		editor = pref.edit();
		// The early return comes before setContentView, so none of the views or utility are set up
		// when an already signed-in user is forwarded.
		if (pref.getBoolean("loginuser", false)) {
			openTabs();
			return;
		}
		setContentView(R.layout.activity_login);
		utility = new Utility(LoginActivity.this);

		contryCodeEdt = (EditText) findViewById(R.id.contryCodeEdt);
		mobileNoEdt = (EditText) findViewById(R.id.mobileNoEdt);
		passwordEdt = (EditText) findViewById(R.id.passwordEdt);
		userCancelBtn = (Button) findViewById(R.id.userCancelBtn);
		passCancelBtn = (Button) findViewById(R.id.passCancelBtn);
		forgotPasswordTxt = (TextView) findViewById(R.id.forgotPasswordTxt);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		signUpBtn = (Button) findViewById(R.id.signUpBtn);

		userCancelBtn.setOnClickListener(this);
		passCancelBtn.setOnClickListener(this);
		forgotPasswordTxt.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		signUpBtn.setOnClickListener(this);

		// Shows the clear button only while the mobile field has text; for example, typing "9"
		// shows it, and deleting back to "" hides it.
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
					userCancelBtn.setVisibility(View.VISIBLE);
				}
				else {
					userCancelBtn.setVisibility(View.GONE);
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
	}

	/**
	 * TabBarActivity parses the "tabno" extra, so "0" opens the first tab. finish() takes the
	 * login screen off the back stack.
	 */
	private void openTabs() {
		Intent i = new Intent(LoginActivity.this, TabBarActivity.class);
		i.putExtra("tabno", "0");
		startActivity(i);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loginBtn:
			// All three fields must be non-empty. The text is not trimmed, so a single space
			// counts as filled in.
			if (!contryCodeEdt.getText().toString().equals("") && !mobileNoEdt.getText().toString().equals("") && !passwordEdt.getText().toString().equals("")) {
				if (utility.isNetworkConnected(this)) {
					// The country code and number are joined without a separator, so code "1" and
					// number "5550100" are sent as "15550100"; params[1] carries the password.
					new LoginAsynchTask().execute(contryCodeEdt.getText().toString() + mobileNoEdt.getText().toString(), passwordEdt.getText().toString());
				} else {
					Toast.makeText(LoginActivity.this, getString(R.string.nointernetconnection), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "Please Enter All Details", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.forgotPasswordTxt:
			showForgotPasswordDialog();
			break;
		case R.id.signUpBtn:
			startActivity(new Intent(LoginActivity.this, RegistrationActivity.class));
			break;
		case R.id.userCancelBtn:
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
	 * Asks for a mobile number in a dialog and, when it is non-empty and a network is available,
	 * starts the verification-code request. The request prefixes the number with the country code
	 * field on the login screen, not with a field in the dialog.
	 */
	private void showForgotPasswordDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.forgot_password_dialog, null);
		final EditText mblNoEdt = (EditText) dialogView.findViewById(R.id.mblNoEdt);
		new AlertDialog.Builder(LoginActivity.this)
				.setView(dialogView)
				.setPositiveButton(getString(R.string.submit), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String mobileNo = mblNoEdt.getText().toString();
						if (mobileNo.equals("")) {
							Toast.makeText(LoginActivity.this, "Please Enter All Details", Toast.LENGTH_SHORT).show();
						} else if (!utility.isNetworkConnected(LoginActivity.this)) {
							Toast.makeText(LoginActivity.this, getString(R.string.nointernetconnection), Toast.LENGTH_SHORT).show();
						} else {
							new ForgotPasswordAsynchTask().execute(contryCodeEdt.getText().toString() + mobileNo);
						}
					}
				})
				.setNegativeButton(getString(R.string.cancel), null)
				.show();
	}

	/**
	 * Blocking form POST; returns the reply body, or null when the request fails.
	 */
	public String postForm(String url, List<NameValuePair> nameValuePairs) {
		String response = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			// The form is sent UTF-8 encoded, with no Authorization header, unlike the list
			// requests made after login.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse res = httpclient.execute(httppost);
			HttpEntity resent = res.getEntity();
			if (resent != null) {
				response = EntityUtils.toString(resent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("response", "@@" + response);
		return response;
	}

	/**
	 * Expects params in the order number then password; the progress dialog is not cancelable, so
	 * the screen is blocked until onPostExecute dismisses it.
	 */
	public class LoginAsynchTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(LoginActivity.this);
			pd.setMessage(getString(R.string.loading));
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("mobile_number", params[0]));
			nameValuePairs.add(new BasicNameValuePair("password", params[1]));
			// regId comes from the same preferences and is sent as an empty string when none is
			// stored.
			nameValuePairs.add(new BasicNameValuePair("registeration_id", pref.getString("regId", "")));
			return postForm(AppConstatnt.LOGIN, nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				// A null result from postForm makes this constructor throw; the catch prints it
				// after the dialog has been dismissed, and no message is shown.
				JSONObject loginJsonObj = new JSONObject(result);
				if (loginJsonObj.getString("status").equals("200")) {
					// The token is nested under "auth_details" in the reply, not at the top level.
					editor.putString("access_token", loginJsonObj.getJSONObject("auth_details").getString("access_token"));
					editor.putBoolean("loginuser", true);
					// commit() writes synchronously, so the token and flag are saved before the
					// tabs start and read them.
					editor.commit();
					openTabs();
				} else {
					// Any status other than "200" shows the server's "message" and keeps the user
					// on this screen.
					Toast.makeText(LoginActivity.this, loginJsonObj.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * mobileNo is saved in doInBackground so that onPostExecute can pass the same number to
	 * ForgotPasswordActivity.
	 */
	public class ForgotPasswordAsynchTask extends AsyncTask<String, Void, String> {
		private ProgressDialog pd;
		private String mobileNo;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(LoginActivity.this);
			pd.setMessage(getString(R.string.loading));
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			mobileNo = params[0];
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("mobile_number", mobileNo));
			return postForm(AppConstatnt.GETVERIFICATIONCODE, nameValuePairs);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				JSONObject respobject = new JSONObject(result);
				// ForgotPasswordActivity opens only on status "200".
				if (respobject.getString("status").equals("200")) {
					Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
					i.putExtra("mobile", mobileNo);
					startActivity(i);
				}
				// The server's message is shown whatever the status, so the user sees why the
				// request failed or that it succeeded.
				Toast.makeText(LoginActivity.this, respobject.getString("message"), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens an analytics session while this screen is visible; onStop closes it.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

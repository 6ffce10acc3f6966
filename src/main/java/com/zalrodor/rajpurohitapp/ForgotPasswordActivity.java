/*
 * Resets a password with a verification code for the mobile number passed in the "mobile" extra.
 * onClick validates the three fields and the network before starting forgotPasswordAsynchTask. The
 * task's worker thread calls updatePwdAsync, which posts the number, the code and the new password
 * and stores the raw reply. onPostExecute parses that reply. Status "200" closes the screen and
 * shows the server's message; any other status shows the message and keeps the screen open.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.ArrayList;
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
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity implements
		OnClickListener {

	private EditText verificationEdt, newPasswordEdt, confirmPasswordEdt;
	private Button submitBtn;
	private Utility utility;
	private String mobileNo;
	private String forgotPasswordResponse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		utility = new Utility(this);
		verificationEdt = (EditText) findViewById(R.id.verificationEdt);
		newPasswordEdt = (EditText) findViewById(R.id.newPasswordEdt);
		confirmPasswordEdt = (EditText) findViewById(R.id.confirmPasswordEdt);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		mobileNo = getIntent().getExtras().getString("mobile");

		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.submitBtn:
			// Checks run in order: all three fields non-empty, then the two passwords equal, then
			// the network. The comparison is exact, so "abc" and "abc " count as different.
			if (!verificationEdt.getText().toString().equals("")
					&& !newPasswordEdt.getText().toString().equals("")
					&& !confirmPasswordEdt.getText().toString().equals("")) {

				if (newPasswordEdt.getText().toString()
						.equals(confirmPasswordEdt.getText().toString())) {
					if (utility.isNetworkConnected(this)) {
						// A plain execute, so this request queues behind other tasks on the
						// default executor.
						new forgotPasswordAsynchTask().execute();
					} else {
						Toast.makeText(this,
								getString(R.string.nointernetconnection),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "Please Enter Same Password",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(this, "Please Enter All Details",
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	private class forgotPasswordAsynchTask extends
			AsyncTask<String, Void, Integer> {

		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(ForgotPasswordActivity.this);
			pd.setMessage(getResources().getString(R.string.loading));
			// Not cancelable, so the dialog stays up until the request ends and onPostExecute
			// always dismisses it.
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The code and new password are read from the fields when the request is built, not
			// when the button was pressed.
			updatePwdAsync();
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				// A failed request leaves the response null, so parsing throws and the user is
				// asked to try again.
				JSONObject respobject = new JSONObject(forgotPasswordResponse);
				if (respobject.getString("status").equals("200")) {
					// The toast uses the application context, so it still appears after finish
					// closes this activity.
					finish();
					Toast.makeText(getApplicationContext(),
							respobject.getString("message"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getApplicationContext(),
							respobject.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Please Try Again",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	public void updatePwdAsync() {
		forgotPasswordResponse = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(
					"https://api.example/forgot_password_verification");
			// The initial capacity of 2 is only a size hint; the list grows to hold all three
			// pairs.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("mobile_number",
					mobileNo));
			nameValuePairs.add(new BasicNameValuePair("verify_code",
					verificationEdt.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("new_password",
					newPasswordEdt.getText().toString()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					HTTP.UTF_8));
			// Unlike BasicResponseHandler, this returns the body for any HTTP status, so server
			// error replies are still parsed for their status and message.
			HttpResponse res = httpclient.execute(httppost);
			HttpEntity responseEntity = res.getEntity();
			// With no entity the response stays null.
			if (responseEntity != null) {
				forgotPasswordResponse = EntityUtils.toString(responseEntity);
			}
			Log.d("forgotPasswordResponse", "@@" + forgotPasswordResponse);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop, so the analytics session spans the time the screen
		// is visible.
		FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}

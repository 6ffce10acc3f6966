/*
 * Takes the verification code and posts it to the verification endpoint. The request carries the
 * bearer token that RegistrationActivity stored under "access_token" in "MyPrefsFile".
 * getVerification runs on the task's worker thread and leaves the raw reply in
 * verificationResponse, and onPostExecute parses that field. On status "200" it opens
 * TabBarActivity on tab "0" and sets "loginuser" to true. Any other reply shows its message, or a
 * retry toast when the reply is missing or cannot be parsed.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class VerificationActivity extends Activity implements View.OnClickListener {

	private Button verifyBtn;
	private EditText verificatioCodeEdt;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	private Utility utility;

	/**
	 * Written by getVerification on the worker thread and read in onPostExecute; reset to null at
	 * the start of each request.
	 */
	String verificationResponse;
	/**
	 * Created afresh in each task's onPreExecute and dismissed in its onPostExecute.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);

		utility = new Utility(VerificationActivity.this);
		
		pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		editor = pref.edit();
		
		verificatioCodeEdt = (EditText) findViewById(R.id.verficatioCodeEdt);

		verifyBtn = (Button) findViewById(R.id.verifyBtn);
		verifyBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.verifyBtn:
			// An empty code stops here with a toast, before the network is checked.
			if (!verificatioCodeEdt.getText().toString().equals("")) {
				if (utility.isNetworkConnected(this)) {
					// run in parallel on API 11+, where execute() is serial
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new verificationAsynchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new verificationAsynchTask().execute();
					}
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.nointernetconnection), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), "Please Enter Validation Code", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	private class verificationAsynchTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(VerificationActivity.this);
			pd.setMessage(getResources().getString(R.string.loading));
			// Not cancelable, so the user cannot dismiss the dialog while the request is running.
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			getVerification();
			// The constant 1 carries nothing; the reply travels through verificationResponse
			// instead.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {

				// A failed request leaves the response null, and new JSONObject(null) throws.
				JSONObject respobject = new JSONObject(verificationResponse);
				if (respobject.getString("status").equals("200")) {
					
					Intent i = new Intent(VerificationActivity.this, TabBarActivity.class);
					// The tab number is passed as the string "0", not as an int.
					i.putExtra("tabno", "0");
					startActivity(i);
					// The login flag is stored only after a "200" reply.
					editor.putBoolean("loginuser", true);
					editor.commit();
				} else {
					Toast.makeText(VerificationActivity.this, respobject.getString("message"), Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(VerificationActivity.this, "Please Try Again", Toast.LENGTH_SHORT).show();
			}
		}

	}

	public void getVerification() {
		// Clearing the field first means a failed request leaves null rather than an earlier
		// reply, so the parse below throws and the retry toast appears.
		verificationResponse = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://api.backend.example/check_verification_code"); 
			// With no stored token the header becomes "Bearer " followed by nothing.
			httppost.setHeader("Authorization", "Bearer " + pref.getString("access_token", ""));
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("verify_code", verificatioCodeEdt.getText().toString()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse res = httpclient.execute(httppost);
			HttpEntity resent = res.getEntity();

			if (resent != null) {
				verificationResponse = EntityUtils.toString(resent);
			}
			Log.d("verificationResponse", "@@" + verificationResponse);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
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

/*
 * Lets a signed-in user change their password. onClick checks the three fields, then starts an
 * AsyncTask that shows a blocking progress dialog and calls updatePwdAsync on a worker thread to
 * post the old and new passwords with the stored bearer token. The server's reply passes between
 * threads through the updatePasswordResponse field, and onPostExecute parses it on the UI thread.
 * A "200" status closes the screen, any other status shows the server's message, and a missing or
 * unreadable reply asks the user to try again. Flurry sessions open in onStart and close in
 * onStop.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

public class ChangePasswordActivity extends Activity implements OnClickListener
{
	private Button submitBtn;
	private EditText oldPasswordEdt,newPasswordEdt,confirmPasswordEdt;
	/**
	 * Written by updatePwdAsync on the worker thread and read in onPostExecute; it stays null when
	 * no body arrived or the request threw.
	 */
	private String updatePasswordResponse;
	private SharedPreferences pref;
	private Utility utility;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		utility = new Utility(this);
		// updatePwdAsync reads the bearer token from this file under the key access_token.
		pref = getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);

		oldPasswordEdt = (EditText)findViewById(R.id.oldPasswordEdt);
		newPasswordEdt = (EditText)findViewById(R.id.newPasswordEdt);
		confirmPasswordEdt = (EditText)findViewById(R.id.confirmPasswordEdt);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.submitBtn:
			// The checks run in order: an empty field is reported first, then a mismatch between
			// new and confirmation, and only then network state. For example, an empty old field
			// with mismatched new fields reports only the missing details.
			if(!oldPasswordEdt.getText().toString().equals("") && !newPasswordEdt.getText().toString().equals("") && !confirmPasswordEdt.getText().toString().equals(""))
			{
				if(newPasswordEdt.getText().toString().equals(confirmPasswordEdt.getText().toString()))
				{
					if(utility.isNetworkConnected(ChangePasswordActivity.this))
					{
						// Each tap builds a new task object because an AsyncTask instance can be
						// executed only once.
						new updatePasswordAsynchTask().execute();
					}
					else
					{
						Toast.makeText(this, getString(R.string.nointernetconnection), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(this, "Please Enter Same Password", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Toast.makeText(this, "Please Enter All Details", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	private class updatePasswordAsynchTask extends AsyncTask<String, Void, Integer>
	{
		private ProgressDialog pd;
		@Override
		protected void onPreExecute() 
		{
			pd = new ProgressDialog(ChangePasswordActivity.this);
			pd.setMessage(getResources().getString(R.string.loading));
			// Not cancelable, so the user cannot dismiss the dialog while the request runs;
			// onPostExecute dismisses it.
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(String... params) 
		{
			// The returned 1 carries no meaning; the real outcome is left in
			// updatePasswordResponse for onPostExecute.
			updatePwdAsync();
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) 
		{
			super.onPostExecute(result);
			if(pd.isShowing())
				pd.dismiss();
			try
			{
				// A null or non-JSON reply makes parsing throw, and so does a reply without status
				// or message; all of these reach the catch that shows the retry toast.
				JSONObject respobject = new JSONObject(updatePasswordResponse);
				if(respobject.getString("status").equals("200"))
				{
					// The toast uses the application context, not this activity, so it still shows
					// after finish().
					finish();
					Toast.makeText(getApplicationContext(), respobject.getString("message"), Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(getApplicationContext(), respobject.getString("message"), Toast.LENGTH_SHORT).show();
				}
				
			}
			catch(Exception e)
			{
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Please Try Again", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void updatePwdAsync()
	{
		// Cleared first, so a failed request leaves null rather than an earlier reply.
		updatePasswordResponse = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://backend.example/update_password");
			httppost.setHeader("Authorization", "Bearer " + pref.getString("access_token", ""));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("old_password", oldPasswordEdt.getText().toString()));
			nameValuePairs.add(new BasicNameValuePair("new_password", newPasswordEdt.getText().toString()));
			// The form is encoded as UTF-8 so non-ASCII password characters are sent intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

			HttpResponse res = httpclient.execute(httppost);

			HttpEntity responseEntity = res.getEntity();

			// A response with no entity leaves the field null, and onPostExecute treats that like
			// a failed request.
			if (responseEntity != null) 
			{
				updatePasswordResponse = EntityUtils.toString(responseEntity);
			}
			Log.d("updatePasswordResponse", "@@" + updatePasswordResponse);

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

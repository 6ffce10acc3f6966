/*
 * Shows the comments on one item, which the launching intent names by its object_type_id and
 * object_id extras, and lets the user post a new comment. onCreate starts
 * GetSocialLiveCommentTask. That task posts both ids with a bearer token from preferences, parses
 * the JSON "message" array into CommentObject entries, and then calls Setlist on the UI thread to
 * bind them to the list. The post button starts addCommentTask, which sends the typed text. When
 * the server answers status "200", it reloads the list through a new GetSocialLiveCommentTask and
 * sets result 201 for the caller. Both tasks read the shared static ids and write their responses
 * into activity fields.
 */
package com.zalrodor.rajpurohitapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.zalrodor.rajpurohitapp.objects.CommentObject;
import com.zalrodor.rajpurohitapp.objects.Commentadapter;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CommentClass extends Activity implements OnClickListener {

	private ListView commentList;
	private EditText editTextcomment;
	private Button postbtn;

	private String addCommentResponse;

	/**
	 * Replaced with a new list by each load; Setlist reads whatever list is current when the load
	 * finishes.
	 */
	private ArrayList<CommentObject> commentArrayList = new ArrayList<CommentObject>();
	private String getCommentListResponse;
	/**
	 * Static, so every instance of this activity shares them. Each onCreate overwrites them, and
	 * both tasks read them while their requests are built.
	 */
	static String object_type_id, object_id;
	/**
	 * Preferences file that holds the access_token; when the token is absent the header becomes
	 * just "Bearer ".
	 */
	private SharedPreferences pref;
	private Utility utility;
	/**
	 * pd belongs to posting and PD1 to loading; each task's onPostExecute acts only if its own
	 * dialog is still showing.
	 */
	private ProgressDialog pd;
	private ProgressDialog PD1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment_layout);

		pref = getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
		utility = new Utility(this);
		commentList = (ListView) findViewById(android.R.id.list);
		editTextcomment = (EditText) findViewById(R.id.edittextcomment);
		postbtn = (Button) findViewById(R.id.postbtn);
		postbtn.setOnClickListener(this);

		// The launching intent must carry extras; getExtras returns null otherwise, and this line
		// throws.
		object_type_id = getIntent().getExtras().getString("object_type_id");
		object_id = getIntent().getExtras().getString("object_id");

		if (utility.isNetworkConnected(this)) {
			// From Honeycomb on, the thread pool executor lets this load run alongside other tasks
			// instead of waiting in the default serial queue.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetSocialLiveCommentTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetSocialLiveCommentTask().execute();
			}

		} else {
			Toast.makeText(getApplicationContext(),
					getString(R.string.nointernetconnection),
					Toast.LENGTH_SHORT).show();
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.postbtn:

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editTextcomment.getWindowToken(), 0);

			// Only an exactly empty field is rejected; a comment of only spaces passes and is
			// posted.
			if (!editTextcomment.getText().toString().equals("")) {
				if (utility.isNetworkConnected(this)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new addCommentTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new addCommentTask().execute();
					}
					// The field is cleared only once a task has started; it has already copied
					// the text in onPreExecute. Offline the typed text stays.
					editTextcomment.setText("");

				} else {
					Toast.makeText(getApplicationContext(),
							getString(R.string.nointernetconnection),
							Toast.LENGTH_SHORT).show();

				}
			} else {
				Toast.makeText(this, "Please Enter Comment", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}

	}

	private class GetSocialLiveCommentTask extends
			AsyncTask<String, Void, Integer> {

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			PD1 = new ProgressDialog(CommentClass.this);
			PD1.setMessage("Searching...");
			PD1.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			getSocialComment();
			// The result is always 1 and is ignored; a failed load shows up only as an empty or
			// partial list.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// If the user cancelled the dialog (ProgressDialog is cancelable by default), the
			// loaded comments are not bound to the list.
			if (PD1.isShowing()) {
				PD1.dismiss();
				Setlist();
			}
		}

		@SuppressLint("NewApi")
		public void getSocialComment() {
			try {
				// Runs on a worker thread while the adapter may hold the current list, so the
				// comments are read into a new list, which Setlist hands to a new adapter.
				commentArrayList = new ArrayList<CommentObject>();
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"https://api.example/get_comment_list");
				httppost.setHeader("Authorization",
						"Bearer " + pref.getString("access_token", ""));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("object_type_id",
						object_type_id));
				nameValuePairs
						.add(new BasicNameValuePair("object_id", object_id));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

				HttpResponse res = httpclient.execute(httppost);
				HttpEntity responseEntity = res.getEntity();
				// With no entity, the field keeps the text from an earlier load. On the first load
				// it is still null, the JSONObject constructor throws, and the catch leaves the
				// list empty.
				if (responseEntity != null) {
					getCommentListResponse = EntityUtils
							.toString(responseEntity);
				}
				JSONObject textResponseObject = new JSONObject(
						getCommentListResponse);
				// Status is compared as the string "200". Any other value leaves the list empty.
				// Each getString throws if its key is missing, which keeps the comments parsed so
				// far and drops the rest.
				if (textResponseObject.getString("status").equals("200")) {
					JSONArray jarray = textResponseObject.getJSONArray("message");
					for (int i = 0; i < jarray.length(); i++) {
						
						CommentObject commentObj = new CommentObject();
						commentObj.setComment_id(jarray.getJSONObject(i)
								.getString("comment_id").toString());
						commentObj.setObject_type_id(jarray.getJSONObject(i)
								.getString("object_type_id").toString());
						commentObj.setObject_id(jarray.getJSONObject(i)
								.getString("object_id").toString());
						commentObj.setComment_description(jarray
								.getJSONObject(i)
								.getString("comment_description").toString());
						commentObj.setCommented_by(jarray.getJSONObject(i)
								.getString("commented_by").toString());
						commentObj.setCreated_at(jarray.getJSONObject(i)
								.getString("created_at").toString());
						commentObj.setName(jarray.getJSONObject(i)
								.getString("name").toString());
						commentObj.setGotra(jarray.getJSONObject(i)
								.getString("gotra").toString());
						commentObj.setVillage(jarray.getJSONObject(i)
								.getString("village").toString());
						commentObj.setImage(jarray.getJSONObject(i)
								.getString("image").toString());

						commentArrayList.add(commentObj);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	public void Setlist() {
		// An empty result leaves the previous adapter in place, so after a failed reload the old
		// comments stay on screen.
		if (commentArrayList.size() > 0) {
			Commentadapter adapter = new Commentadapter(CommentClass.this,
					commentArrayList);
			commentList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	// Add Comment
	private class addCommentTask extends AsyncTask<String, Void, Integer> {

		// Captured on the UI thread before the input field is cleared
		private String commentText;

		@SuppressLint("NewApi")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			commentText = editTextcomment.getText().toString();
			pd = new ProgressDialog(CommentClass.this);
			pd.setMessage("Posting...");
			pd.show();
		}

		@Override
		protected Integer doInBackground(String... params) {
			addComment();
			return 1;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				// When the dialog was cancelled, the response is ignored: no reload, no result and
				// no toast.
				if (pd.isShowing()) {
					pd.dismiss();
					// addCommentResponse stays null when the request fails; a null value throws,
					// skips setResult and asks the user to try again.
					JSONObject respObj = new JSONObject(addCommentResponse);
					// A successful post reloads the whole list from the server rather than adding
					// the new comment locally.
					if (respObj.getString("status").equals("200")) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new GetSocialLiveCommentTask().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							new GetSocialLiveCommentTask().execute();
						}

						// Result 201 is set only for a posted comment.
						Intent i = getIntent();
						setResult(201, i);
					} else {
						Toast.makeText(getApplicationContext(),
								respObj.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Please Try Again",
						Toast.LENGTH_SHORT).show();
			}
		}

		@SuppressLint("NewApi")
		public void addComment() {
			// Reset first, so that a failed request cannot leave an earlier response to be parsed
			// as this one.
			addCommentResponse = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"https://api.example/post_comments");
				httppost.setHeader("Authorization",
						"Bearer " + pref.getString("access_token", ""));
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("object_type_id",
						object_type_id));
				nameValuePairs
						.add(new BasicNameValuePair("object_id", object_id));
				nameValuePairs.add(new BasicNameValuePair(
						"comment_description", commentText));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));
				Log.d("name value pairs", "@@ " + nameValuePairs);
				// BasicResponseHandler throws for HTTP status 300 and above. The catch then leaves
				// the response null, and onPostExecute shows "Please Try Again".
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				addCommentResponse = httpclient.execute(httppost,
						responseHandler);
				Log.d("addVideoCommentResponse", "&@&@" + addCommentResponse);
			} catch (Exception e) {
				e.printStackTrace();
			}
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

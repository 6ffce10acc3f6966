/*
 * Shows the classifieds of the category named by the "categoryId" and "categoryName" extras. With
 * a network, GetClassifiedListAsynchTask runs getClassifiedList on a background thread, which
 * leaves the raw reply in classifiedResponse; onPostExecute then parses it on the UI thread,
 * replaces the cached rows and calls showList. Without a network, getOfflineClassifieds rebuilds
 * the same JSONObject rows from the local table. classifiedArrayList is shared with
 * ClassifiedListAdapter, which draws the rows and toggles likes in them. Views counted on item
 * click and likes made offline go through countOffline into the local count table; online likes
 * are posted at once by the adapter's SendLikeAsynchTask.
 */
package com.zalrodor.rajpurohitapp;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrodor.rajpurohitapp.Utility.AppConstatnt;
import com.zalrodor.rajpurohitapp.Utility.TabGroupActivity;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the classifieds of one category inside the classified tab group. Each row is held as the
 * server's JSONObject (cached rows are read back under the same keys), plus a "likeFlag".
 */
public class ClassifiedListActivity extends ListActivity implements View.OnClickListener {

	private Button languageBtn, plusBtn;
	private TextView headerTitle, errorTxt;
	private ListView classifiedList;
	/**
	 * The adapter is handed this same list object, so clear() and add() here change what it shows
	 * once notified; every entry gets "likeFlag" false on each load.
	 */
	private ArrayList<JSONObject> classifiedArrayList = new ArrayList<JSONObject>();
	private ClassifiedListAdapter classifiedAdapter;
	/**
	 * classifiedResponse is written on the background thread by getClassifiedList and read
	 * afterwards in onPostExecute; it stays null until some reply body has arrived.
	 */
	private String categoryId, categoryName, classifiedResponse;
	private AppDbHelper appDbHelper;
	private Utility utility;
	private SharedPreferences pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classifiedinfolist);
		// Any exception in setup, such as a NullPointerException when the intent has no extras, is
		// only printed, and the remaining steps are skipped.
		try {
			appDbHelper = new AppDbHelper(this);
			// The database is opened before either load path runs, because both the online path
			// (which refills the cache) and the offline path (which reads it) use appDbHelper.
			appDbHelper.openDataBase();
			utility = new Utility(this);
			pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			categoryId = getIntent().getExtras().getString("categoryId");
			categoryName = getIntent().getExtras().getString("categoryName");

			headerTitle = (TextView) findViewById(R.id.headerTitle);
			errorTxt = (TextView) findViewById(R.id.errorTxt);
			languageBtn = (Button) findViewById(R.id.languageBtn);
			plusBtn = (Button) findViewById(R.id.plusBtn);
			classifiedList = (ListView) findViewById(android.R.id.list);

			headerTitle.setText(categoryName);
			// The header's language button is reused as a back button; onClick finishes this
			// screen when it is tapped.
			languageBtn.setBackgroundResource(R.drawable.header_back_button);
			languageBtn.setOnClickListener(this);
			plusBtn.setVisibility(View.GONE);
			errorTxt.setVisibility(View.GONE);

			if (utility.isNetworkConnected(this)) {
				new GetClassifiedListAsynchTask().execute();
			} else {
				Toast.makeText(this, getString(R.string.nointernetconnection), Toast.LENGTH_SHORT).show();
				// The offline load reads the database synchronously on the UI thread, with no
				// progress dialog.
				getOfflineClassifieds();
			}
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
		}
	}

	/**
	 * Blocking request, run only from GetClassifiedListAsynchTask.doInBackground. It posts the
	 * fixed object_id "3" and this screen's category id as a UTF-8 form, and it stores the body in
	 * classifiedResponse. Protocol and I/O errors are printed and leave the field unchanged.
	 */
	public void getClassifiedList() {
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(AppConstatnt.GETCLASSIFIEDLIST);
			// access_token is the value LoginActivity saves in the same "MyPrefsFile" preferences
			// after a successful login; with none saved, the header is "Bearer " followed by an
			// empty string.
			httppost.setHeader("Authorization", "Bearer " + pref.getString("access_token", ""));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("object_id", "3"));
			nameValuePairs.add(new BasicNameValuePair("classification_category_id", categoryId));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			Log.d("name Value pairs", "@@" + nameValuePairs);

			HttpResponse res = httpclient.execute(httppost);
			HttpEntity responseEntity = res.getEntity();
			if (responseEntity != null) {
				classifiedResponse = EntityUtils.toString(responseEntity);
			}
			Log.d("classifiedResponse", "@@" + classifiedResponse);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private class GetClassifiedListAsynchTask extends AsyncTask<String, Void, Integer> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			// The dialog is built on the parent activity, because this screen runs embedded in a
			// TabGroupActivity (onListItemClick casts getParent() to one).
			pd = new ProgressDialog(ClassifiedListActivity.this.getParent());
			pd.setMessage(getResources().getString(R.string.loading));
			pd.setCancelable(false);
			pd.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			getClassifiedList();
			// The returned value is unused; the outcome reaches onPostExecute only through
			// classifiedResponse.
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				// If classifiedResponse is null or not JSON, this constructor throws, the catch
				// prints it, and showList is never called.
				JSONObject respobject = new JSONObject(classifiedResponse);
				// The list is cleared before the status check, so a reply whose status is not
				// "200" ends in showList with zero rows, which shows the "Coming Soon" text.
				classifiedArrayList.clear();
				if (respobject.getString("status").equals("200")) {
					// The cached table is emptied and refilled only on status "200", so any other
					// reply leaves the earlier cache in place for offline use.
					appDbHelper.deleteAllInfo(AppDbHelper.CLASSIFIEDCATEGORY_TABLE);
					JSONArray dataArray = respobject.getJSONArray("data");
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject obj = dataArray.getJSONObject(i);
						// likeFlag exists only in memory; it is not stored in the database and
						// starts false on every load.
						obj.put("likeFlag", false);
						classifiedArrayList.add(obj);
						// Every field is read with getString, so a row missing any one of them
						// throws. The loop stops there, keeping the rows added so far, and the
						// catch skips showList.
						appDbHelper.insertIntoClassifiedInfoTable(obj.getString("classification_id"), obj.getString("classification_type_id"),
								obj.getString("classification_category_id"), obj.getString("header"), obj.getString("short_description"),
								obj.getString("long_description"), obj.getString("email_id"), obj.getString("phone"), obj.getString("image"),
								obj.getString("created_at"), obj.getString("views_count"), obj.getString("likes_count"), obj.getString("place"));
					}
				}
				// "Coming Soon" is the empty text on the online path; the offline path passes the
				// no-connection message instead.
				showList("Coming Soon");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each cursor column becomes a string entry under the column's name, so counts and ids arrive
	 * as strings, as the adapter and onListItemClick read them. Rows come only from the cached
	 * table, filtered by this category id.
	 */
	public void getOfflineClassifieds() {
		try {
			classifiedArrayList.clear();
			Cursor cursor = appDbHelper.getAllInfoByClassificationCategoryId(AppDbHelper.CLASSIFIEDCATEGORY_TABLE, categoryId);
			while (cursor.moveToNext()) {
				JSONObject obj = new JSONObject();
				for (String column : cursor.getColumnNames()) {
					obj.put(column, cursor.getString(cursor.getColumnIndex(column)));
				}
				obj.put("likeFlag", false);
				classifiedArrayList.add(obj);
			}
			// The cursor is closed before showList; if an exception is thrown earlier in the loop,
			// the catch is reached without closing it.
			cursor.close();
			showList(getString(R.string.nointernetconnection));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A fresh adapter is created on every call that has rows. For example, zero rows hides the
	 * list and shows emptyText, while three rows show three list items and hide errorTxt.
	 */
	private void showList(String emptyText) {
		if (classifiedArrayList.size() > 0) {
			classifiedAdapter = new ClassifiedListAdapter(this, classifiedArrayList);
			classifiedList.setAdapter(classifiedAdapter);
			// A transparent cache colour hint keeps the list background from flashing a solid
			// colour while scrolling.
			classifiedList.setCacheColorHint(Color.TRANSPARENT);
			classifiedList.setVisibility(View.VISIBLE);
			errorTxt.setVisibility(View.GONE);
		} else {
			errorTxt.setText(emptyText);
			classifiedList.setVisibility(View.GONE);
			errorTxt.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Adds delta to the view or like count kept in ViewAndLikeTable for this classified, which the
	 * two count services send once a network is back; the first count inserts the row.
	 */
	public void countOffline(String classificationId, String from, int delta) {
		// Only the exact string "view" selects the view column; any other value, including "like",
		// selects the like column.
		String countColumn = from.equals("view") ? AppDbHelper.VIEWANDLIKE_VIEWCOUNT : AppDbHelper.VIEWANDLIKE_LIKECOUNT;
		String count = null;
		// Every row of the count table is scanned; if several rows carry this id, the last one
		// read supplies count.
		Cursor cursor = appDbHelper.getAllInfo(AppDbHelper.VIEWANDLIKE_TABLE);
		while (cursor.moveToNext()) {
			if (classificationId.equals(cursor.getString(cursor.getColumnIndex(AppDbHelper.VIEWANDLIKE_CLASSIFICATIONCATEGORYID)))) {
				count = cursor.getString(cursor.getColumnIndex(countColumn));
			}
		}
		cursor.close();
		// A null count means no row for this id was found. The insert puts delta in the chosen
		// column and "0" in the other one; for example, a first offline view of id 12 inserts
		// ("3", "12", "1", "0").
		if (count == null) {
			if (from.equals("view")) {
				appDbHelper.insertIntoViewAndLikeTable("3", classificationId, String.valueOf(delta), "0");
			} else {
				appDbHelper.insertIntoViewAndLikeTable("3", classificationId, "0", String.valueOf(delta));
			}
		} else {
			// Adds delta to the stored value. For example, a stored like count of "2" with delta
			// -1 is written back as "1"; a stored value that is not numeric makes parseInt throw
			// to the caller.
			appDbHelper.updateClassifiedInfoTable(classificationId, String.valueOf(Integer.parseInt(count) + delta), from);
		}
	}

	/**
	 * Passes the tapped row's fields to ClassifiedDescriptionActivity as extras. It opens that
	 * screen inside the parent tab group, under a tag built from the current time so that each
	 * open gets its own child tag. Offline, the view is first counted locally through
	 * countOffline.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		try {
			JSONObject obj = classifiedArrayList.get(position);
			Intent intent = new Intent(this, ClassifiedDescriptionActivity.class);
			intent.putExtra("header", obj.getString("header"));
			intent.putExtra("time", obj.getString("created_at"));
			intent.putExtra("desc", obj.getString("long_description"));
			intent.putExtra("email", obj.getString("email_id"));
			intent.putExtra("contact", obj.getString("phone"));
			intent.putExtra("image", obj.getString("image"));
			intent.putExtra("classificationId", obj.getString("classification_id"));
			intent.putExtra("headerTitle", categoryName);
			intent.putExtra("place", obj.getString("place"));
			// Online, no view is counted here; offline, one view is added to the local count
			// table.
			if (!utility.isNetworkConnected(this)) {
				countOffline(obj.getString("classification_id"), "view", 1);
			}
			((TabGroupActivity) getParent()).startChildActivity("classifiedDesc" + System.currentTimeMillis(), intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws each row from the shared list and handles like taps; a tap changes the row's
	 * JSONObject in place and then redraws the list.
	 */
	public class ClassifiedListAdapter extends BaseAdapter {

		Context context;
		ArrayList<JSONObject> rows;
		private LayoutInflater inflater;
		/**
		 * formatter parses the server's created_at; sdf turns the parsed value into a 12-hour
		 * time, so a value ending in 14:05:00 is shown as 02:05 with the locale's PM marker.
		 */
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		/**
		 * classificationId and serverLikeCount are set by the like click handler just before
		 * SendLikeAsynchTask starts, and sendLike reads them on the background thread;
		 * likeResponse carries the reply back to onPostExecute.
		 */
		String likeResponse, classificationId, serverLikeCount;
		/**
		 * likeLay holds the row layout that was disabled while its like request is in flight, so
		 * onPostExecute can enable it again.
		 */
		private LinearLayout likeLay;
		private Typeface fontawesome;
		private ImageLoader imageLoader;
		DisplayImageOptions options;

		/**
		 * The ImageLoader singleton obtained here is the one that RajpurohitApplication
		 * initialises at process start. The font asset is loaded again each time an adapter is
		 * built.
		 */
		public ClassifiedListAdapter(Context ctx, ArrayList<JSONObject> arrayList) {
			context = ctx;
			rows = arrayList;
			fontawesome = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
			imageLoader = ImageLoader.getInstance();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The logo is shown while an image loads, when the URL is empty and when loading
			// fails. Images are cached in memory and on disk and decoded as RGB_565.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.rajpurohitlogo)
					.showImageForEmptyUri(R.drawable.rajpurohitlogo)
					.showImageOnFail(R.drawable.rajpurohitlogo)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}

		public int getCount() {
			return rows.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = inflater.inflate(R.layout.classified_list_item_row, null);
			TextView nametxt = (TextView) rowView.findViewById(R.id.nametxt);
			TextView timeTxt = (TextView) rowView.findViewById(R.id.timeTxt);
			TextView descTxt = (TextView) rowView.findViewById(R.id.descTxt);
			TextView cityTxt = (TextView) rowView.findViewById(R.id.cityTxt);
			TextView viewTxt = (TextView) rowView.findViewById(R.id.viewTxt);
			TextView likeTxt = (TextView) rowView.findViewById(R.id.likeTxt);
			Button rightArrowBtn = (Button) rowView.findViewById(R.id.rightArrowBtn);
			Button likeBtn = (Button) rowView.findViewById(R.id.likeBtn);
			ImageView objImage = (ImageView) rowView.findViewById(R.id.objImage);
			final LinearLayout likeLayout = (LinearLayout) rowView.findViewById(R.id.likeLayout);
			final JSONObject obj = rows.get(position);

			rightArrowBtn.setTypeface(fontawesome);
			likeBtn.setTypeface(fontawesome);
			// The like icon is blue when the row is liked and grey otherwise.
			likeBtn.setTextColor(Color.parseColor(obj.optBoolean("likeFlag") ? "#063E92" : "#4B4B4B"));
			nametxt.setText(obj.optString("header"));
			cityTxt.setText(obj.optString("place"));
			// short_description is rendered as HTML, so markup from the server is interpreted
			// rather than shown literally.
			descTxt.setText(Html.fromHtml(obj.optString("short_description")));
			viewTxt.setText(Html.fromHtml("View <font color='#074096'>" + obj.optString("views_count") + "</font>"));
			likeTxt.setText(Html.fromHtml("Like <font color='#074096'>" + obj.optString("likes_count") + "</font>"));
			imageLoader.displayImage(obj.optString("image"), objImage, options);
			try {
				// If parsing fails, the error is printed and timeTxt keeps whatever text the
				// layout gives it.
				Date date = formatter.parse(obj.optString("created_at"));
				timeTxt.setText(sdf.format(date));
			} catch (Exception e) {
				e.printStackTrace();
			}

			likeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						classificationId = obj.getString("classification_id");
						// The tap toggles the like state and its count together. For example, with
						// likeFlag false and likes_count "4", liked becomes true, serverLikeCount
						// becomes "1" and the count becomes "5"; a second tap sends "-1" and
						// brings it back to "4".
						boolean liked = !obj.optBoolean("likeFlag");
						serverLikeCount = liked ? "1" : "-1";
						obj.put("likeFlag", liked);
						obj.put("likes_count", String.valueOf(Integer.parseInt(obj.getString("likes_count")) + Integer.parseInt(serverLikeCount)));
						// The redraw goes through the activity's classifiedAdapter field, which is
						// the adapter showing this list, so every row is rebuilt.
						classifiedAdapter.notifyDataSetChanged();

						// Online, the change is posted and the row is disabled until a reply with
						// status "200" arrives. Offline, the +1 or -1 is stored with countOffline,
						// so the local table keeps the net change.
						if (utility.isNetworkConnected(context)) {
							new SendLikeAsynchTask().execute();
							likeLay = likeLayout;
							likeLayout.setEnabled(false);
						} else {
							countOffline(classificationId, "like", Integer.parseInt(serverLikeCount));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			return rowView;
		}

		/**
		 * Runs on the background thread. likeResponse is reset to null first, so onPostExecute
		 * never reads the reply to an earlier like.
		 */
		public void sendLike() {
			likeResponse = null;
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(AppConstatnt.POSTLIKE);
				httppost.setHeader("Authorization", "Bearer " + pref.getString("access_token", ""));

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
				nameValuePairs.add(new BasicNameValuePair("object_type_id", "3"));
				nameValuePairs.add(new BasicNameValuePair("object_id", classificationId));
				nameValuePairs.add(new BasicNameValuePair("count", serverLikeCount));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				Log.d("name Value pairs", "@@" + nameValuePairs);

				HttpResponse res = httpclient.execute(httppost);
				HttpEntity responseEntity = res.getEntity();
				if (responseEntity != null) {
					likeResponse = EntityUtils.toString(responseEntity);
				}
				Log.d("likeResponse", "@@" + likeResponse);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		private class SendLikeAsynchTask extends AsyncTask<String, Void, Integer> {

			@Override
			protected Integer doInBackground(String... params) {
				sendLike();
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				try {
					// Only a reply with status "200" enables the row again; anything else,
					// including a null reply, is printed in the catch.
					JSONObject respobject = new JSONObject(likeResponse);
					if (respobject.getString("status").equals("200")) {
						likeLay.setEnabled(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session is opened in onStart and closed in onStop, so it covers the time
		// this screen is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

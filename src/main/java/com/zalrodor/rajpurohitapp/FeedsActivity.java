/*
 * Shows a paged list of feed posts for one of two tabs, fetched from a web service or, without a
 * network, read back from a local database cache. The tab buttons and onResume set the static
 * news_type_id and reset the page, then GetFeedsAsynchTask posts a form request in the background
 * and, on the main thread, parses the JSON into NewsObject items in feedArrayList, which
 * FeedListAdapter shows by reference. Scrolling to the footer clears flag and loads the next page,
 * which is appended rather than replacing the list, and flag is set back once that page is
 * handled. Each fresh successful load replaces the cached rows for its tab. A language button
 * toggles and saves the app locale, and a tap on a row's like area sends a +1 or -1 count for that
 * post.
 */
package com.zalrodor.rajpurohitapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.zalrodor.rajpurohitapp.feeds.FeedsDescriptionAcivity;
import com.zalrodor.rajpurohitapp.feeds.PostFeedActivity;
import com.zalrodor.rajpurohitapp.objects.NewsObject;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
 * As a ListActivity it needs a ListView with android's list id in the layout, which feedList looks
 * up, and row taps arrive in onListItemClick.
 */
public class FeedsActivity extends ListActivity implements View.OnClickListener {
	private Button languageBtn;
	private Button latestBtn;
	private Utility utility;
	private Button trendingBtn;
	private TextView headerTitle;
	private LinearLayout latestLayout;
	private LinearLayout trendingLayout;
	private ListView feedList;
	/**
	 * Raw body of the last page request; written on the background thread in getLatestListAsync
	 * and read in onPostExecute.
	 */
	private String feedResponse;
	private SharedPreferences pref;
	/**
	 * The same list object is handed to FeedListAdapter, so clearing or adding here changes what
	 * the list shows once notifyDataSetChanged runs.
	 */
	private ArrayList<NewsObject> feedArrayList = new ArrayList<NewsObject>();
	private TextView errorTxt;
	private AppDbHelper appDbHelper;
	private Button plusBtn;
	LayoutInflater inflater;
	View view;
	/**
	 * Static, so the chosen tab outlives this instance; latestBtn sets "1" and trendingBtn sets
	 * "2", and the value is both sent to the server and used as the cache key.
	 */
	static String news_type_id = "1";
	/**
	 * Reset to 1 by every fresh load, raised by one in the background before a next-page request,
	 * and lowered again if that page fails.
	 */
	private int pageNum = 1;
	private Locale myLocale;
	/**
	 * True while no next-page load is running; onScroll sets it false both to block further
	 * triggers and to mark that the result must be appended.
	 */
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		try {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated from the progress layout and attached below as the list footer.
			view = inflater.inflate(R.layout.progress, null);
			utility = new Utility(this);
			appDbHelper = new AppDbHelper(this);
			// The database is opened once here and serves both the cache writes and the offline
			// reads.
			appDbHelper.openDataBase();
			pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			latestLayout = (LinearLayout) findViewById(R.id.latestLayout);
			trendingLayout = (LinearLayout) findViewById(R.id.trendingLayout);
			latestBtn = (Button) findViewById(R.id.latestBtn);
			trendingBtn = (Button) findViewById(R.id.trendingBtn);
			headerTitle = (TextView) findViewById(R.id.headerTitle);
			errorTxt = (TextView) findViewById(R.id.errorTxt);
			languageBtn = (Button) findViewById(R.id.languageBtn);
			feedList = (ListView) findViewById(android.R.id.list);
			// The progress footer is added before any adapter is set, so it sits after the last
			// row and shows while the next page loads; it is not selectable, so a tap on it
			// opens nothing.
			feedList.addFooterView(view, null, false);
			plusBtn = (Button) findViewById(R.id.plusBtn);

			headerTitle.setText(getString(R.string.feeds));
			latestBtn.setText(getString(R.string.latest));
			trendingBtn.setText(getString(R.string.trending));
			latestBtn.setOnClickListener(this);
			trendingBtn.setOnClickListener(this);
			plusBtn.setOnClickListener(this);
			languageBtn.setOnClickListener(this);
			latestBtn();
			feedList.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// totalItemCount includes the footer: with 10 rows plus the footer it is 11,
					// so once 5 items are visible from index 6, lastItem is 11 and the next page
					// starts. The firstVisibleItem check keeps a list that fits whole on screen
					// from paging.
					int lastItem = firstVisibleItem + visibleItemCount;

					// Load the next page once the end of the list is reached
					if (flag && lastItem == totalItemCount
							&& firstVisibleItem != 0) {
						flag = false;
						new GetFeedsAsynchTask().execute();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		// Reloads the current tab each time the screen returns; this runs after onActivityResult,
		// so an adapter dropped there is rebuilt by this load.
		if (news_type_id.equals("1")) {
			latestBtn();
		} else {
			trendingBtn();
		}
		checkLanguage();
		super.onResume();
	}

	/**
	 * Picks the language button image from the saved "Language" value in CommonPrefs: "en" or no
	 * value shows the lang_hindi drawable and any other value shows language_btn, matching the
	 * toggle in loadLocale.
	 */
	public void checkLanguage() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, ""); // English
		Log.d("String Language", "#@###" + language);
		if (language.equals("en")) {
			languageBtn.setBackgroundResource(R.drawable.lang_hindi);
		} else if (language.equals("")) {
			languageBtn.setBackgroundResource(R.drawable.lang_hindi);

		} else {
			languageBtn.setBackgroundResource(R.drawable.language_btn);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.languageBtn:
			// Saves the other language, then starts TabBarActivity with CLEAR_TOP and tab "0" so
			// the screens are built again with the new resources.
			loadLocale();
			Intent intent = new Intent(getApplicationContext(),
					TabBarActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("tabno", "0");
			startActivity(intent);
			break;
		case R.id.latestBtn:
			// Dropping the adapter makes the next successful load create and bind a new one
			// instead of only notifying the old one.
			feedAdapter = null;
			latestBtn();
			break;
		case R.id.trendingBtn:
			feedAdapter = null;
			trendingBtn();
			break;
		case R.id.plusBtn:
			pageNum = 1;
			Intent addIntent = new Intent(this, PostFeedActivity.class);
			addIntent.putExtra("news_type_id", news_type_id);
			// The result comes back through onActivityResult, and onResume then reloads page one.
			startActivityForResult(addIntent, 103);
			break;

		default:
			break;
		}
	}

	/**
	 * Toggles the language: "en", or nothing saved, becomes "hi", anything else becomes "en".
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		String language = prefs.getString(langPref, ""); // English
		if (language.equals("en") || language.equals("")) {
			changeLang("hi");
		} else {
			changeLang("en");
		}
	}

	/**
	 * commit writes synchronously, so the value is stored before changeLang goes on.
	 */
	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	/**
	 * An empty code is ignored; otherwise the code is saved, made the default Locale and pushed
	 * into the base context's resources so later getString calls use it, then
	 * utility.changeCategory runs.
	 */
	public void changeLang(String lang) {
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		saveLocale(lang);
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		getBaseContext()
				.getResources()
				.updateConfiguration(
						config,
						getBaseContext().getResources().getDisplayMetrics());
		utility.changeCategory();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// myLocale is set only by changeLang in this instance; until then the incoming
		// configuration passes through unchanged.
		if (myLocale != null) {
			newConfig.locale = myLocale;
			Locale.setDefault(myLocale);
			getBaseContext()
					.getResources()
					.updateConfiguration(
							newConfig,
							getBaseContext().getResources()
									.getDisplayMetrics());
		}
	}

	/**
	 * Resets to page one, selects tab "1", gives this tab's text and bar one colour and the other
	 * tab the second colour, then loads.
	 */
	public void latestBtn() {
		pageNum = 1;
		news_type_id = "1";
		latestBtn.setTextColor(Color.parseColor("#063E92"));
		trendingBtn.setTextColor(Color.parseColor("#548EDE"));
		latestLayout.setBackgroundColor(Color.parseColor("#063E92"));
		trendingLayout.setBackgroundColor(Color.parseColor("#548EDE"));
		getLatestList();
	}

	/**
	 * Same as latestBtn but for tab "2", with the colours swapped.
	 */
	public void trendingBtn() {
		pageNum = 1;
		news_type_id = "2";
		trendingBtn.setTextColor(Color.parseColor("#063E92"));
		latestBtn.setTextColor(Color.parseColor("#548EDE"));
		trendingLayout.setBackgroundColor(Color.parseColor("#063E92"));
		latestLayout.setBackgroundColor(Color.parseColor("#548EDE"));
		getLatestList();
	}

	/**
	 * Online, the page request starts; offline, a toast is shown and the list is filled from the
	 * cache.
	 */
	public void getLatestList() {
		if (utility.isNetworkConnected(this)) {
			new GetFeedsAsynchTask().execute();
		} else {
			Toast.makeText(this, getString(R.string.nointernetconnection),
					Toast.LENGTH_SHORT).show();
			getOfflineFeeds();
		}
	}

	/**
	 * Runs on the background thread from doInBackground, so it touches no views. When flag is
	 * false the page number advances first, so a scroll after page 1 asks for page 2. The bearer
	 * token is the saved access_token from MyPrefsFile, or empty if none is saved.
	 */
	public void getLatestListAsync() {
		feedResponse = null;
		try {
			String url = "https://feeds-api.example/get_object_list_pagina";
			if (flag == false)
				pageNum++;
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Authorization",
					"Bearer " + pref.getString("access_token", ""));

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("news_type_id",
					news_type_id));
			nameValuePairs.add(new BasicNameValuePair("object_id", "1"));
			nameValuePairs.add(new BasicNameValuePair("page_num", "" + pageNum));
			// The form is encoded as UTF-8 so non-ASCII values are sent intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			Log.d("name Value pairs", "@@" + nameValuePairs);

			HttpResponse res = httpclient.execute(httppost);
			HttpEntity responseEntity = res.getEntity();
			// With no entity, or on a network error, feedResponse stays null and the
			// post-execute parse fails.
			if (responseEntity != null) {
				feedResponse = EntityUtils.toString(responseEntity);
			}
			Log.d("feedResponse", "@@" + feedResponse);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * One page request: the blocking HTTP call runs in doInBackground, and all parsing, caching
	 * and view changes run in onPostExecute on the main thread.
	 */
	private class GetFeedsAsynchTask extends AsyncTask<String, Void, Integer> {
		private ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(FeedsActivity.this.getParent());
			pd.setMessage(FeedsActivity.this.getResources().getString(
					R.string.loading));
			pd.setCancelable(false);
			// The dialog is shown only for a fresh load; a next-page load relies on the list
			// footer instead.
			if (flag == true) {
				pd.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... params) {
			// The returned value is not read; the outcome travels in feedResponse.
			getLatestListAsync();
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (pd.isShowing()) {
				pd.dismiss();
			}
			try {
				Log.d("response", "#@### " + feedResponse);
				JSONObject respobject = new JSONObject(feedResponse);
				// status is compared as the string "200"; any other value, or a body that fails to
				// parse, leaves the current list as it is or shows "Coming Soon". A next page that
				// fails keeps the list, and a later scroll asks for the same page again.
				if (respobject.getString("status").equals("200")) {
					feedList.setVisibility(View.VISIBLE);
					errorTxt.setVisibility(View.GONE);
					// A fresh load replaces the list and the cached rows of this tab only; a next
					// page keeps both and re-arms flag.
					if (flag) {
						feedArrayList.clear();
						appDbHelper
								.deleteInfoByNewsTypeId("FeedsTable",
										news_type_id);
					} else
						flag = true;
					JSONArray dataArray = respobject.getJSONArray("data");
					// Each item is added to the list and also inserted into FeedsTable, so offline
					// mode sees every page loaded so far.
					for (int i = 0; i < dataArray.length(); i++) {
						NewsObject obj = new NewsObject();
						obj.setNews_id(dataArray.getJSONObject(i).getString(
								"news_id"));
						obj.setNews_type_id(dataArray.getJSONObject(i)
								.getString("news_type_id"));
						obj.setName(dataArray.getJSONObject(i).getString("name"));
						obj.setLocation(dataArray.getJSONObject(i).getString(
								"location"));
						obj.setDescription(dataArray.getJSONObject(i).getString(
								"description"));
						obj.setImage(dataArray.getJSONObject(i).getString(
								"image"));
						obj.setCreated_at(dataArray.getJSONObject(i).getString(
								"created_at"));
						obj.setUser_name(dataArray.getJSONObject(i).getString(
								"users_name"));
						obj.setLikes_count(dataArray.getJSONObject(i)
								.getString("likes_count"));
						obj.setComment_count(dataArray.getJSONObject(i)
								.getString("comment_count"));
						obj.setLikeFlag(false);
						feedArrayList.add(obj);
						appDbHelper.insertIntoFeedsTable(
								dataArray.getJSONObject(i).getString("news_id"),
								dataArray.getJSONObject(i).getString(
										"news_type_id"),
								dataArray.getJSONObject(i).getString("name"),
								dataArray.getJSONObject(i).getString(
										"location"),
								dataArray.getJSONObject(i).getString(
										"description"),
								dataArray.getJSONObject(i).getString("image"),
								dataArray.getJSONObject(i).getString(
										"created_at"),
								dataArray.getJSONObject(i).getString(
										"likes_count"),
								dataArray.getJSONObject(i).getString(
										"comment_count"),
								dataArray.getJSONObject(i).getString(
										"users_name"));
					}
					if (feedArrayList.size() > 0) {
						// A null adapter means this is the first load since it was dropped, so one
						// is created and bound; otherwise the bound adapter already shares
						// feedArrayList and a notify is enough.
						if (feedAdapter == null) {
							feedAdapter = new FeedListAdapter(
									FeedsActivity.this, feedArrayList);
							feedList.setAdapter(feedAdapter);
							feedList.setCacheColorHint(Color.TRANSPARENT);
							feedList.setVisibility(View.VISIBLE);
							errorTxt.setVisibility(View.GONE);
							feedAdapter.notifyDataSetChanged();
						} else {
							feedAdapter.notifyDataSetChanged();
						}
					} else {
						// Reached only when a fresh load returns no items, since a next page
						// appends to a list that already has rows.
						errorTxt.setText("Coming Soon");
						feedList.setVisibility(View.GONE);
						errorTxt.setVisibility(View.VISIBLE);
					}
				} else if (!flag) {
					flag = true;
					pageNum--;
				} else {
					errorTxt.setText("Coming Soon");
					feedList.setVisibility(View.GONE);
					errorTxt.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
				if (!flag) {
					flag = true;
					pageNum--;
				}
			}
		}

	}

	/**
	 * Rebuilds the list from rows cached for the current tab; the second cursor is read only for
	 * its logged count. With no rows, the no-internet text takes the place of the list.
	 */
	public void getOfflineFeeds() {
		try {
			feedArrayList.clear();
			Cursor feedCursor = appDbHelper.getAllInfoByNews_type_id(
					"FeedsTable", news_type_id);
			Cursor ck = appDbHelper.getAllInfo("FeedsTable");
			Log.d("Feed count", "@@" + ck.getCount() + " " + news_type_id);
			// The do-while reads the first row straight away, which is why it sits behind the
			// count check.
			feedCursor.moveToFirst();
			if (feedCursor.getCount() > 0) {
				do {
					NewsObject obj = new NewsObject();
					obj.setNews_id(feedCursor.getString(feedCursor
							.getColumnIndex("news_id")));
					obj.setNews_type_id(feedCursor.getString(feedCursor
							.getColumnIndex("news_type_id")));
					obj.setName(feedCursor.getString(feedCursor
							.getColumnIndex("name")));
					obj.setLocation(feedCursor.getString(feedCursor
							.getColumnIndex("location")));
					obj.setDescription(feedCursor.getString(feedCursor
							.getColumnIndex("description")));
					obj.setImage(feedCursor.getString(feedCursor
							.getColumnIndex("image")));
					obj.setCreated_at(feedCursor.getString(feedCursor
							.getColumnIndex("created_at")));
					obj.setLikes_count(feedCursor.getString(feedCursor
							.getColumnIndex("likes_count")));
					obj.setComment_count(feedCursor.getString(feedCursor
							.getColumnIndex("comment_count")));
					// The cached user name is read from the user_name column.
					obj.setUser_name(feedCursor.getString(feedCursor
							.getColumnIndex("user_name")));
					obj.setLikeFlag(false);
					feedArrayList.add(obj);
				} while (feedCursor.moveToNext());

				if (feedArrayList.size() > 0) {
					if (feedAdapter == null) {
						feedAdapter = new FeedListAdapter(FeedsActivity.this,
								feedArrayList);
						feedList.setAdapter(feedAdapter);
						feedList.setCacheColorHint(Color.TRANSPARENT);
						feedList.setVisibility(View.VISIBLE);
						errorTxt.setVisibility(View.GONE);
						feedAdapter.notifyDataSetChanged();
					} else {
						feedAdapter.notifyDataSetChanged();
					}
				} else {
					errorTxt.setText(getString(R.string.nointernetconnection));
					feedList.setVisibility(View.GONE);
					errorTxt.setVisibility(View.VISIBLE);
				}
			} else {
				errorTxt.setText(getString(R.string.nointernetconnection));
				feedList.setVisibility(View.GONE);
				errorTxt.setVisibility(View.VISIBLE);
			}
			feedCursor.close();
			ck.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null means the next load must create and bind a new adapter; tab clicks and result 999 set
	 * it back to null.
	 */
	FeedListAdapter feedAdapter;

	/**
	 * Renders rows from the activity's list, showing counts, post time and an image through the
	 * shared ImageLoader, and opens comments or toggles likes per row.
	 */
	public class FeedListAdapter extends BaseAdapter {
		ArrayList<NewsObject> feedList = new ArrayList<NewsObject>();
		private LayoutInflater inflater = null;
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
		Context context;
		@SuppressLint("SimpleDateFormat")
		private Typeface fontawesome;
		private ImageLoader imageLoader;
		DisplayImageOptions options;
		private AppDbHelper appDbHelper;

		public FeedListAdapter(Context ctx,
				ArrayList<NewsObject> arrayList) {
			context = ctx;
			feedList.clear();
			fontawesome = Typeface.createFromAsset(ctx.getAssets(),
					"fontawesome-webfont.ttf");
			// The caller's list is kept by reference, so the activity's edits show after a notify;
			// the clear above acts only on the empty list created at declaration.
			this.feedList = arrayList;
			imageLoader = ImageLoader.getInstance();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The logo drawable is shown while loading, for an empty URI and on failure; images
			// are cached in memory and on disk and decoded as RGB_565 at two bytes per pixel.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.rajpurohitlogo)
					.showImageForEmptyUri(R.drawable.rajpurohitlogo)
					.showImageOnFail(R.drawable.rajpurohitlogo)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			appDbHelper = new AppDbHelper(ctx);
			try {
				appDbHelper.openDataBase();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		@Override
		public int getCount() {
			return feedList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Holder holder = new Holder();
			// A new row is inflated on every call and convertView is ignored, so every row gets
			// its own listeners and colours.
			convertView = inflater.inflate(R.layout.feeds_list_item_row, null);
			holder.userNameTxt = (TextView) convertView
					.findViewById(R.id.userNameTxt);
			holder.nametxt = (TextView) convertView.findViewById(R.id.nametxt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);
			holder.descTxt = (TextView) convertView.findViewById(R.id.descTxt);
			holder.cityTxt = (TextView) convertView.findViewById(R.id.cityTxt);
			holder.viewTxt = (TextView) convertView.findViewById(R.id.viewTxt);
			holder.likeTxt = (TextView) convertView.findViewById(R.id.likeTxt);
			holder.rightArrowBtn = (Button) convertView
					.findViewById(R.id.rightArrowBtn);
			holder.objImage = (ImageView) convertView
					.findViewById(R.id.objImage);
			holder.likeBtn = (Button) convertView.findViewById(R.id.likeBtn);
			holder.likeBtn.setTextColor(Color.parseColor("#4B4B4B"));
			holder.likeBtn.setTypeface(fontawesome);
			holder.nametxt.setText(feedList.get(position).getName());
			holder.descTxt.setText(feedList.get(position).getDescription());
			holder.cityTxt.setText(feedList.get(position).getLocation());
			// The counts sit inside a font tag and are rendered with Html.fromHtml, so only the
			// numbers take the colour.
			String viewText = "Comment <font color='#074096'>"
					+ feedList.get(position).getComment_count() + "</font>";
			String likeText = "Like <font color='#074096'>"
					+ feedList.get(position).getLikes_count() + "</font>";
			holder.viewTxt.setText(Html.fromHtml(viewText));
			holder.rightArrowBtn.setTypeface(fontawesome);
			holder.likeTxt.setText(Html.fromHtml(likeText));
			holder.likeLayout = (LinearLayout) convertView
					.findViewById(R.id.likeLayout);
			holder.viewLayout = (LinearLayout) convertView
					.findViewById(R.id.viewLayout);
			String sourceString = "Posted by <b>"
					+ feedList.get(position).getUser_name() + "</b> ";
			holder.userNameTxt.setText(Html.fromHtml(sourceString));
			if (feedList.get(position).isLikeFlag()) {
				holder.likeBtn.setTextColor(Color.parseColor("#063E92"));
			} else
				holder.likeBtn.setTextColor(Color.parseColor("#4B4B4B"));
			try {
				// created_at is parsed as yyyy-MM-dd HH:mm:ss and shown on a 12-hour clock, so a
				// time part of 13:05:00 shows as 01:05 PM. The image load shares this try, so a
				// parse failure skips it as well.
				Date date = formatter.parse(feedList.get(position)
						.getCreated_at());
				holder.timeTxt.setText(sdf.format(date));
				imageLoader.displayImage(feedList.get(position).getImage(),
						holder.objImage, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Opens the comment screen for result with request code 101, passing the post's news
			// id as object_id and object_type_id "1".
			holder.viewLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent commentIntent = new Intent(context,
							CommentClass.class);
					commentIntent.putExtra("from", "Feed");
					commentIntent.putExtra("object_type_id", "1");
					commentIntent.putExtra("object_id", feedList
							.get(position).getNews_id());
					((Activity) context).startActivityForResult(commentIntent,
							101);
				}
			});

			holder.likeLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (utility.isNetworkConnected(context)) {
						// The like fields are shared by the whole adapter; each task is handed the
						// values of its own tap.
						newsId = feedList.get(position).getNews_id();

						// Toggle the like locally and send the delta to the server
						if (feedList.get(position).isLikeFlag()) {
							feedList.get(position).setLikeFlag(false);
							// For example, likes_count "4" while not liked becomes liked with "5"
							// and a delta of "1"; a second tap goes back to "4" and sends "-1".
							likeCount = String.valueOf(Integer.parseInt(feedList
									.get(position).getLikes_count()) - 1);
							serverLikeCount="-1";
						} else {
							feedList.get(position).setLikeFlag(true);
							likeCount = String.valueOf(Integer.parseInt(feedList
									.get(position).getLikes_count()) + 1);
							serverLikeCount="1";
						}
						feedList.get(position).setLikes_count(likeCount);
						feedAdapter.notifyDataSetChanged();

						if (utility.isNetworkConnected(context)) {
							// onPostExecute runs on the main thread only after this handler
							// returns, so likeLay is assigned before it is read.
							new SendLikeAsynchTask().execute(newsId, serverLikeCount);
							// Disabled until the server confirms the like
							likeLay = holder.likeLayout;
							holder.likeLayout.setEnabled(false);

						}

					} else
						Toast.makeText(context,
								"Need Internet Connection For Like",
								Toast.LENGTH_SHORT).show();
				}
			});

			return convertView;
		}

		/**
		 * Shared by every row of the adapter; likeResponse holds the latest like reply body.
		 */
		String likeResponse, newsId, likeCount,serverLikeCount, viewResponse;

		/**
		 * Posts one like delta for one post on the background thread and stores the reply body in
		 * likeResponse.
		 */
		public void sendLike(String newsId, String serverLikeCount) {

			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(
						"https://feeds-api.example/post_likes");

				httppost.setHeader("Authorization",
						"Bearer " + pref.getString("access_token", ""));

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
						2);
				nameValuePairs.add(new BasicNameValuePair("object_type_id", "1"));
				nameValuePairs.add(new BasicNameValuePair("object_id", newsId));
				nameValuePairs.add(new BasicNameValuePair("count",
						serverLikeCount));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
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

		/**
		 * The like area disabled by the most recent tap; onPostExecute enables it again when the
		 * reply status is "200".
		 */
		private LinearLayout likeLay;

		private class SendLikeAsynchTask extends AsyncTask<String, Void, Integer> {

			@Override
			protected Integer doInBackground(String... params) {
				sendLike(params[0], params[1]);
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// With no reply body there is nothing to parse, and the like area is not enabled
				// here.
				if (likeResponse == null) {
					return;
				}
				try {
					JSONObject likeObj = new JSONObject(likeResponse);
					String success = likeObj.getString("status");
					if (success.equals("200")) {
						likeLay.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		/**
		 * Holds the views of one row; a new holder is made on every getView call.
		 */
		public class Holder {
			TextView userNameTxt, nametxt, timeTxt, descTxt, cityTxt, viewTxt,
					likeTxt;
			Button rightArrowBtn;
			ImageView objImage;
			Button likeBtn;
			LinearLayout likeLayout, viewLayout;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 999 drops the adapter, and the onResume that follows rebuilds it with a fresh
		// load.
		if (resultCode == 999) {
			feedAdapter = null;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent category_intent = new Intent(this, FeedsDescriptionAcivity.class);
		category_intent.putExtra("image", feedArrayList.get(position).getImage());
		category_intent.putExtra("header", feedArrayList.get(position).getName());
		category_intent.putExtra("time", feedArrayList.get(position).getCreated_at());
		category_intent.putExtra("desc", feedArrayList.get(position).getDescription());
		category_intent.putExtra("addr", feedArrayList.get(position).getLocation());
		startActivity(category_intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starts an analytics session for the time the screen is visible; onStop ends it, so the
		// two calls stay paired.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

/*
 * Shows three tabs of accolade entries, with type ids "1", "2" and "3". Each tab is loaded by a
 * form POST on a background task and copied into the local SocialLiveTable, so the tab can be
 * filled from that cache when there is no network. Tab "1" fills the activity's ListView through
 * AsotraLiveListAdapter, and tabs "2" and "3" share one GridView. The static accolades_type_id,
 * set by each tab method before it loads, drives the request, the cache reads and writes, result
 * handling and grid clicks. A header button switches the saved language and restarts
 * TabBarActivity.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.zalrodor.rajpurohitapp.objects.AsotraLiveObject;
import com.zalrodor.rajpurohitapp.sociallive.NobleDescriptionActivity;
import com.zalrodor.rajpurohitapp.sociallive.RajpurohitRatanAdapter;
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
 * This Activity class is used to include all the accolades like Asotra Live , Noble People & TBD.
 */

public class AccoladesActivity extends ListActivity implements View.OnClickListener , AdapterView.OnItemClickListener{
	
	/**
	 * Tab buttons and their wrapping layouts come in matching pairs. Each tab method recolors all
	 * six, so exactly one pair shows the selected colors.
	 */
	private Button astroLiveBtn , noblePplBtn , tbdBtn , languageBtn , plusBtn ;
	private LinearLayout astroLiveLayout , noblePplLayout , tbdLayout ;
	private GridView socialGrid ;
	private TextView headerTitle , errorTxt ;
	
	//Variables used for Asotra Live *************
	private ListView asotraliveList  ;
	/**
	 * Holds the rows of tab "1". The adapter is built on this same list object, so a like toggled
	 * in a row also changes the entry that onListItemClick reads.
	 */
	private ArrayList<AsotraLiveObject> asotraLiveList = new ArrayList<AsotraLiveObject>() ;
	private AsotraLiveListAdapter asotraLiveadapter ;
	/**
	 * Response body shared by getAstroLiveList and getNobleList, and read by the matching task's
	 * onPostExecute. It is null when the last request failed or returned no entity.
	 */
	private String asotraLiveResponse ;
	/**
	 * Current tab: "1", "2" or "3". It is set before every load and read on background threads by
	 * the request methods, and by the cache queries, onActivityResult and onItemClick. Being
	 * static, it is one value shared by every instance of this activity.
	 */
	static String accolades_type_id ;
	//********************************************************
	
	//Variables used for Noble People ********************
	private ArrayList<AsotraLiveObject> noblePeopleList = new ArrayList<AsotraLiveObject>() ;
	private NoblePeopletAdapter nobleppladapter ;
	//***************************************************
	
	//Variables used for RatanList
		private ArrayList<AsotraLiveObject> tbdList = new ArrayList<AsotraLiveObject>() ;
		/**
		 * Response body for tab "3" only. getTbdList resets it to null before each request.
		 */
		private String rajpurohitRatanResponse ;
	//*****************************
	
	//for Localization*******
	private Utility utility ;
	/**
	 * Locale picked by the last changeLang call in this instance. It stays null until then, and
	 * onConfigurationChanged reapplies it only when it is set.
	 */
	private Locale myLocale ;
	//************************
	private AppDbHelper appDbHelper ;
	/**
	 * "MyPrefsFile" supplies the access token for the Authorization header. The language choice
	 * lives in a separate "CommonPrefs" file.
	 */
	private SharedPreferences pref ;

	/**
	 * The database and utility must be ready before asotraLiveBtn runs, because with no network it
	 * reads the cache right away. Every view lookup also has to come first, since asotraLiveBtn
	 * recolors the tabs. Any exception in this block is only logged, which leaves the screen
	 * partly set up.
	 */
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_assolades);
			appDbHelper = new AppDbHelper(AccoladesActivity.this);
			appDbHelper.openDataBase();
			
			utility = new Utility(AccoladesActivity.this);
			
			pref = this.getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
			
			//Assigning Buttons*******
			astroLiveLayout = (LinearLayout) findViewById(R.id.astroLiveLayout) ;
			noblePplLayout = (LinearLayout) findViewById(R.id.noblePplLayout) ;
			tbdLayout = (LinearLayout) findViewById(R.id.tbdLayout) ;
			
			astroLiveBtn = (Button) findViewById(R.id.astroLiveBtn) ;
			noblePplBtn = (Button) findViewById(R.id.noblePplBtn) ;
			tbdBtn = (Button) findViewById(R.id.tbdBtn) ;
			//*************************
			
			socialGrid = (GridView) findViewById(R.id.socialGrid) ;
			
			headerTitle = (TextView) findViewById(R.id.headerTitle) ;
			errorTxt = (TextView) findViewById(R.id.errorTxt) ;
			
			languageBtn = (Button) findViewById(R.id.languageBtn) ;
			asotraliveList = (ListView) findViewById(android.R.id.list) ;
			
			plusBtn = (Button) findViewById(R.id.plusBtn) ;
			
			headerTitle.setText(getString(R.string.social_live));
			astroLiveBtn.setText(getString(R.string.asotralive));
			noblePplBtn.setText(getString(R.string.noble_people));
			
			// The grid and error text start hidden. The first tab shows the list, and the error
			// text appears only when a load yields nothing.
			plusBtn.setVisibility(View.GONE);
			socialGrid.setVisibility(View.GONE);
			errorTxt.setVisibility(View.GONE);
			
			astroLiveBtn.setOnClickListener(this);
			noblePplBtn.setOnClickListener(this);
			languageBtn.setOnClickListener(this);
			tbdBtn.setOnClickListener(this);
			
			// Opens on tab "1" and starts its load at once, either as a background task or as a
			// synchronous cache read.
			asotraLiveBtn();
		
			socialGrid.setOnItemClickListener(this);
			
			checkLanguage();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses the same test as loadLocale: a saved "en" or no saved value gets one background and
	 * anything else gets the other. The button's look therefore follows the direction the next tap
	 * will switch.
	 */
	public void checkLanguage()
	{
		
		final String Language = "Language";
		
				// getString with a default of "" never returns null here, so the equals checks
				// below cannot fail on a missing key.
				String Lang = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE).getString(Language,"");
				
				Log.d("String Language", "#@###" + Lang);
				
				if(Lang.equals("en"))
				{
					languageBtn.setBackgroundResource(R.drawable.lang_hindi);
				}
				else if(Lang.equals(""))
				{
					languageBtn.setBackgroundResource(R.drawable.lang_hindi);
				}
				else
				{
					languageBtn.setBackgroundResource(R.drawable.language_btn);
				}
			
	}

	/**
	 * One listener serves all four header buttons and dispatches on the view id. Ids outside the
	 * four cases are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.astroLiveBtn:
				asotraLiveBtn();
			break;
			
			case R.id.noblePplBtn:
				noblePeopleBtn();
			break;
			
			case R.id.tbdBtn:
				tbdBtn();
			break;
			
			case R.id.languageBtn:
				
				// The new locale is saved and applied to the resources first. Then TabBarActivity
				// is started on tab "1" with FLAG_ACTIVITY_CLEAR_TOP, so if that activity is
				// already in the task, the ones above it are finished and the screens are built
				// again under the new language.
				loadLocale();
				Intent intent = new Intent(getApplicationContext(), TabBarActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.putExtra("tabno", "1");
	            startActivity(intent);
	            
			break;
		default:
			
			break;
		}
		}
		
		/**
		 * Toggles between the two supported languages. A saved "en", or nothing saved yet,
		 * switches to "hi", and anything else switches to "en".
		 */
		public void loadLocale()
		{
			final String Language = "Language";
			SharedPreferences prefs = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
			
				String Lang = prefs.getString(Language,"");
				
				if(Lang.equals("en") || Lang.equals(""))
				{
					changeLang("hi");
				}
				else
				{
					changeLang("en");	
				}
			
		}
		
		/**
		 * commit writes synchronously, so a checkLanguage or loadLocale that follows reads the new
		 * value.
		 */
		public void saveLocale(String lang)
		{
				final String Language = "Language";
				SharedPreferences prefs = this.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(Language,lang);
				editor.commit();
		}
		
		/**
		 * An empty code is ignored. Otherwise the order is: save the code, set the JVM default
		 * Locale, then push a Configuration holding only the new locale into the base context's
		 * resources, and finally let utility.changeCategory run. For example, changeLang("hi")
		 * saves "hi", and later getString calls resolve Hindi resources.
		 */
		public void changeLang(String lang) 
		{
			
				if (lang.equalsIgnoreCase("")) {
				return;
				}
				myLocale = new Locale(lang);
				saveLocale(lang);
				Locale.setDefault(myLocale);
				Configuration config = new Configuration();
				config.locale = myLocale;
				getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
				utility.changeCategory();
		
		}
		
		/**
		 * When a configuration change reaches this activity, the chosen locale is copied into it
		 * again, so the resources keep the language the user picked instead of the one in the
		 * incoming config.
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
	 * The type id is set before getAsotraLiveList because both the request and the offline cache
	 * query read the static field. The selected tab's text and layout get the highlight colors,
	 * and the other two get #548EDE.
	 */
	public void asotraLiveBtn()
	{
		
		accolades_type_id  = "1" ;
		socialGrid.setVisibility(View.GONE);
		asotraliveList.setVisibility(View.VISIBLE);
		getAsotraLiveList();
		astroLiveBtn.setTextColor(Color.parseColor("#bf8d5a"));
		noblePplBtn.setTextColor(Color.parseColor("#548EDE"));
		tbdBtn.setTextColor(Color.parseColor("#548EDE"));
		
		astroLiveLayout.setBackgroundColor(Color.parseColor("#063E92"));
		noblePplLayout.setBackgroundColor(Color.parseColor("#548EDE"));
		tbdLayout.setBackgroundColor(Color.parseColor("#548EDE"));
	}
	
	/**
	 * Shows the grid and hides the list, then sets type "2" before getNoblePeopleList reads it.
	 */
	public void noblePeopleBtn()
	{
		socialGrid.setVisibility(View.VISIBLE);
		asotraliveList.setVisibility(View.GONE);
		accolades_type_id  = "2" ;
		astroLiveBtn.setTextColor(Color.parseColor("#548EDE"));
		tbdBtn.setTextColor(Color.parseColor("#548EDE"));
		noblePplBtn.setTextColor(Color.parseColor("#063E92"));
		
		astroLiveLayout.setBackgroundColor(Color.parseColor("#548EDE"));
		tbdLayout.setBackgroundColor(Color.parseColor("#548EDE"));
		noblePplLayout.setBackgroundColor(Color.parseColor("#063E92"));
		
		getNoblePeopleList();
	}
	
	/**
	 * Same pattern as noblePeopleBtn, with type "3". Its grid is filled by RajpurohitRatanAdapter.
	 */
	public void tbdBtn()
	{
		socialGrid.setVisibility(View.VISIBLE);
		asotraliveList.setVisibility(View.GONE);
		accolades_type_id  = "3" ;
		astroLiveBtn.setTextColor(Color.parseColor("#548EDE"));
		tbdBtn.setTextColor(Color.parseColor("#063E92"));
		noblePplBtn.setTextColor(Color.parseColor("#548EDE"));
		
		astroLiveLayout.setBackgroundColor(Color.parseColor("#548EDE"));
		tbdLayout.setBackgroundColor(Color.parseColor("#063E92"));
		noblePplLayout.setBackgroundColor(Color.parseColor("#548EDE"));
		
		gettbdList();
	}
	
	/**
	 * This method is called for Asotra Live listing
	 */
	
	public void getAsotraLiveList()
	{
		// With a network the data is fetched asynchronously. Without one a toast is shown and the
		// cache for the current type fills the list synchronously.
		if(utility.isNetworkConnected(AccoladesActivity.this))
		{
			new GetAsotraLiveAsynchTask().execute();
			
		}
		else
		{
			Toast.makeText(AccoladesActivity.this, getString(R.string.nointernetconnection),Toast.LENGTH_SHORT).show();
			getOfflineAsotraLive() ;
		}
	}
	
	/**
	 * Blocking HTTP POST, so it is only called from doInBackground. The type comes from
	 * accolades_type_id, while category "7" and object_id "2" are fixed. On an I/O or protocol
	 * error the exception is only logged, and asotraLiveResponse stays null.
	 */
	public void getAstroLiveList()
	{
		// Cleared first, so any failure below leaves null. The JSON parse in onPostExecute then
		// fails, its catch only logs, and the screen keeps whatever it showed before.
		asotraLiveResponse = null;
		try{
			 HttpClient httpclient = new DefaultHttpClient();
			 HttpPost httppost = new HttpPost("https://backend.example/get_object");
			 // Bearer token from MyPrefsFile. With no token saved, the header carries "Bearer "
			 // followed by nothing.
			 httppost.setHeader("Authorization", "Bearer " +  pref.getString("access_token", ""));
			 
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			 nameValuePairs.add(new BasicNameValuePair("accolades_type_id", accolades_type_id));
			 nameValuePairs.add(new BasicNameValuePair("accolades_category_id", "7"));
			 nameValuePairs.add(new BasicNameValuePair("object_id", "2"));
		
			 // Sent as UTF-8 form fields: accolades_type_id from the current tab, plus the fixed
			 // category and object values.
			 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			 
			 Log.d("name Value pairs", "@@" + nameValuePairs);
			 
				 HttpResponse res = httpclient.execute(httppost);        
				   HttpEntity responseEntity = res.getEntity();

				   // With no response entity, the field also stays null.
				   if (responseEntity != null) {
					   asotraLiveResponse = EntityUtils.toString(responseEntity);
					} 

			 Log.d("asotraLiveResponse", "@@"+ asotraLiveResponse);
			 
		    } catch (ClientProtocolException e) {
		    	e.printStackTrace();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
	}
	
	/**
	 * Any activity result with code 201 reloads tab "1", but only while tab "1" is current. The
	 * request code is not checked, so this also covers the comment screen started with code 101.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if((resultCode==201) && accolades_type_id.equals("1")){
			asotraLiveBtn();
		}
	}
	
	/**
	 * Runs the tab "1" fetch. A non-cancelable progress dialog blocks input until onPostExecute.
	 * doInBackground ignores its arguments and always returns 1, so onPostExecute works only from
	 * the shared asotraLiveResponse field.
	 */
	private class GetAsotraLiveAsynchTask extends AsyncTask<String, Void,Integer>
    {
    	private ProgressDialog pd ;
    	@Override
    	protected void onPreExecute() {
    	pd = new ProgressDialog(AccoladesActivity.this);
    	pd.setMessage(getResources().getString(R.string.loading));
    	pd.setCancelable(false);
    	pd.show();
    	super.onPreExecute();
    	}

    	protected Integer doInBackground(String... args0) {
	getAstroLiveList() ;
    return 1;
    }

    protected void onPostExecute(Integer result) {
    	super.onPostExecute(result);
    	// The dialog is dismissed before parsing, so it closes even when the response is null or
    	// malformed.
    	if (pd.isShowing())
    	{
    	pd.dismiss();
    	}
    	
    	try {
    		 JSONObject respobject = new JSONObject(asotraLiveResponse);
    		 // org.json's getString turns a numeric status into text, so a status of 200 sent as a
    		 // number or as a string both match.
    		 if(respobject.getString("status").equals("200")) 
    		{
    			 
    			 asotraliveList.setVisibility(View.VISIBLE);
    			 errorTxt.setVisibility(View.GONE);
    			 
    			 // The in-memory list and the cached rows for this type are both cleared before
    			 // refilling, so after a full pass the cache mirrors the latest response. If any
    			 // item lacks a key, getString throws part way through. The list and cache then
    			 // hold only the items before it, and no adapter is set.
    			 asotraLiveList.clear();
    			 appDbHelper.deleteInfoByAccoladesTypeId("SocialLiveTable", accolades_type_id) ;
    			 JSONArray dataArray = respobject.getJSONArray("data");
    			    for(int i = 0; i < dataArray.length(); i++)
    			    {
    			    	
    			    	AsotraLiveObject obj = new AsotraLiveObject() ;
    			    	obj.setAccolades_id(dataArray.getJSONObject(i).getString("accolades_id"));
    			    	obj.setAccolades_type_id(dataArray.getJSONObject(i).getString("accolades_type_id"));
    			    	obj.setAccolades_category_id(dataArray.getJSONObject(i).getString("accolades_category_id"));
    			    	obj.setDesignation(dataArray.getJSONObject(i).getString("designation"));
    			    	obj.setCompany_name(dataArray.getJSONObject(i).getString("company_name"));
    			    	obj.setDescription(dataArray.getJSONObject(i).getString("description"));
    			    	obj.setComment_count(dataArray.getJSONObject(i).getString("comment_count"));
    			    	obj.setImage(dataArray.getJSONObject(i).getString("image"));
    			    	obj.setCreated_at(dataArray.getJSONObject(i).getString("created_at"));
    			    	obj.setViews_count(dataArray.getJSONObject(i).getString("views_count"));
    			    	obj.setLikes_count(dataArray.getJSONObject(i).getString("likes_count"));
    			    	obj.setComment_count(dataArray.getJSONObject(i).getString("comment_count"));
    			    	// The like state is never stored in the cache or read from the server, so
    			    	// every fresh load shows all rows as not liked.
    			    	obj.setLikeFlag(false);
    			    	
    			    	asotraLiveList.add(obj) ;
    			    	
    			    	appDbHelper.insertIntoSocialLiveTable(dataArray.getJSONObject(i).getString("accolades_id"), dataArray.getJSONObject(i).getString("accolades_type_id"), 
    			    			dataArray.getJSONObject(i).getString("accolades_category_id"), dataArray.getJSONObject(i).getString("designation"), dataArray.getJSONObject(i).getString("company_name"), 
    			    			dataArray.getJSONObject(i).getString("description"),  dataArray.getJSONObject(i).getString("image"), dataArray.getJSONObject(i).getString("created_at"), 
    			    			dataArray.getJSONObject(i).getString("views_count"), dataArray.getJSONObject(i).getString("likes_count"), dataArray.getJSONObject(i).getString("comment_count")) ;
    			    	
    			    }
    			 
    			 // A 200 response with an empty data array shows "Coming Soon" in place of the
    			 // list.
    			 if(asotraLiveList.size()>0)
    			    {
    			    	asotraLiveadapter = new AsotraLiveListAdapter(AccoladesActivity.this, asotraLiveList) ;
    			    	asotraliveList.setAdapter(asotraLiveadapter);
    		    		asotraliveList.setCacheColorHint(Color.TRANSPARENT);
    		    		 asotraliveList.setVisibility(View.VISIBLE);
    		    		 errorTxt.setVisibility(View.GONE);
    			    }
                 else
                 {
                	 errorTxt.setText("Coming Soon") ;
                	 asotraliveList.setVisibility(View.GONE);
       		    	 errorTxt.setVisibility(View.VISIBLE);
       		    	
                  }
    			 
    		}
    		else
    		{
    			// A status other than 200 also hides the list behind "Coming Soon". Cached rows
    			// are left untouched because the delete above did not run.
    			errorTxt.setText("Coming Soon") ;
    			asotraliveList.setVisibility(View.GONE);
    	    	 errorTxt.setVisibility(View.VISIBLE);
    		}
    		 
    	} catch (Exception e) {
    		e.printStackTrace();
    		 }
    	}
    }
	
	/**
	 * This method is used to get the Offline data for asotra Live.
	 */
	
	public void getOfflineAsotraLive()
	{
		// All three tabs share SocialLiveTable, and their rows are told apart only by
		// accolades_type_id. moveToFirst comes before the count check, so the do-while below
		// starts on the first row and runs only when there is at least one.
		Cursor asotraLiveCursor = appDbHelper.getAllInfoByAccolades_type_id("SocialLiveTable", accolades_type_id) ;
		asotraLiveCursor.moveToFirst();
		if(asotraLiveCursor.getCount() > 0)
		{
			
			asotraLiveList.clear();
			
			do {
				
				AsotraLiveObject obj = new AsotraLiveObject() ;
				obj.setAccolades_id(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("accolades_id")));
				obj.setAccolades_type_id(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("accolades_type_id")));
		    	obj.setAccolades_category_id(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("accolades_category_id")));
		    	obj.setDesignation(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("designation")));
		    	obj.setCompany_name(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("company_name")));
		    	obj.setDescription(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("description")));
		    	// The cache keeps comment_count, so rows rebuilt offline still show their comment
		    	// totals.
		    	obj.setComment_count(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("comment_count")));
		    	obj.setImage(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("image")));
		    	obj.setCreated_at(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("created_at")));
		    	obj.setViews_count(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("views_count")));
		    	obj.setLikes_count(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("likes_count")));
		    	obj.setLikeFlag(false);
		    	
		    	asotraLiveList.add(obj) ;
				
			} while (asotraLiveCursor.moveToNext());
			
			if(asotraLiveList.size()>0)
		    {
		    	asotraLiveadapter = new AsotraLiveListAdapter(AccoladesActivity.this, asotraLiveList) ;
		    	asotraliveList.setAdapter(asotraLiveadapter);
		    	asotraliveList.setCacheColorHint(Color.TRANSPARENT);
		    	asotraliveList.setVisibility(View.VISIBLE);
	    		errorTxt.setVisibility(View.GONE);
		    }
         else
         {
        	 errorTxt.setText(getString(R.string.nointernetconnection)) ;
        	 asotraliveList.setVisibility(View.GONE);
        	 errorTxt.setVisibility(View.VISIBLE);
          }
			
		}
		else
		{
			errorTxt.setText(getString(R.string.nointernetconnection)) ;
			asotraliveList.setVisibility(View.GONE);
	    	 errorTxt.setVisibility(View.VISIBLE);
		}
		// The cursor is closed only here, after either branch. An exception thrown while reading
		// rows leaves this method before the close.
		asotraLiveCursor.close();
	}
	
	/**
	 * This class is used for AsotraLive adapter
	 */

	public class AsotraLiveListAdapter extends BaseAdapter{
		
		Context context ;
		
		ArrayList<AsotraLiveObject> AsotraArrayList = new ArrayList<AsotraLiveObject>() ;
		private LayoutInflater inflater=null;
		/**
		 * formatter parses the server's created_at and sdf formats the shown time. Both take the
		 * default Locale at construction, so the AM/PM marker follows the language that was active
		 * when the adapter was built.
		 */
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
		String viewResponse , likeResponse ;
		/**
		 * Scratch values written by the most recent like click. They are handed to
		 * SendLikeAsynchTask as arguments, so each queued request keeps its own pair.
		 */
		String likeCount , accoladesId  , serverLikeCount ;
		/**
		 * Only one reference is kept: the like layout of the row clicked most recently.
		 * SendLikeAsynchTask enables it again after a 200 response.
		 */
		private LinearLayout likeLay ;
	
		@SuppressLint("SimpleDateFormat")
		private Typeface fontawesome;
		
		DisplayImageOptions options;
	    private ImageLoader imageLoader ;
	    private AppDbHelper appDbHelper ;
	     
		public AsotraLiveListAdapter(Context ctx ,
				ArrayList<AsotraLiveObject> arrayList)
		{
			context = ctx ;
			// Clearing the initial empty list has no visible effect, because the field is replaced
			// by the caller's list two lines later.
			AsotraArrayList.clear() ;
			
			fontawesome = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
			AsotraArrayList = arrayList ;
			
			imageLoader = ImageLoader.getInstance(); 
			
			inflater = ( LayoutInflater )context.
	                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// The logo drawable stands in while an image loads, when the URL is empty and when
			// loading fails. Images are cached in memory and on disk and decoded as RGB_565.
			options = new DisplayImageOptions.Builder()
	        .showImageOnLoading(R.drawable.rajpurohitlogo)
	        .showImageForEmptyUri(R.drawable.rajpurohitlogo)
	        .showImageOnFail(R.drawable.rajpurohitlogo)
	        .cacheInMemory(true)
	        .cacheOnDisc(true)
	        .considerExifParams(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build(); 
			
			appDbHelper = new AppDbHelper(ctx);
			try {
				appDbHelper.openDataBase() ;
			} catch (SQLException e) {
				e.printStackTrace();
			} 
			
		}

		public int getCount() {
			return AsotraArrayList.size();
		}

		/**
		 * Returns the position, not the object. onListItemClick instead indexes asotraLiveList by
		 * that position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored, so a new row is inflated and bound on every call. The Holder is
		 * local to each row, and the click listeners below capture it together with the final
		 * position.
		 */
		@SuppressLint({ "ViewHolder", "InflateParams" })
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final Holder holder=new Holder();  
			 View rowView;
			 rowView = inflater.inflate(R.layout.classified_list_item_row, null);
			
			holder.nametxt=(TextView) rowView.findViewById(R.id.nametxt);
			holder.timeTxt=(TextView) rowView.findViewById(R.id.timeTxt);
			holder.descTxt=(TextView) rowView.findViewById(R.id.descTxt);
			holder.cityTxt=(TextView) rowView.findViewById(R.id.cityTxt);
			holder.viewTxt=(TextView) rowView.findViewById(R.id.viewTxt);
			holder.likeTxt=(TextView) rowView.findViewById(R.id.likeTxt);
			holder.rightArrowBtn = (Button) rowView.findViewById(R.id.rightArrowBtn) ;
			holder.likeBtn = (Button) rowView.findViewById(R.id.likeBtn) ;
			holder.likeBtn.setTextColor(Color.parseColor("#4B4B4B"));
			holder.likeBtn.setTypeface(fontawesome);
			holder.objImage = (ImageView) rowView.findViewById(R.id.objImage) ;
			
			holder.nametxt.setText(AsotraArrayList.get(position).getDesignation());
			holder.cityTxt.setText(AsotraArrayList.get(position).getCompany_name());
			holder.descTxt.setText(Html.fromHtml(AsotraArrayList.get(position).getDescription()));
			
			// Only the count sits inside a font tag so it gets its own color. For example, a
			// comment_count of "5" renders as "Comment 5" with the 5 colored.
			String viewText = "Comment <font color='#074096'>"+ AsotraArrayList.get(position).getComment_count() + "</font>";
			String likeText = "Like <font color='#074096'>"+ AsotraArrayList.get(position).getLikes_count() + "</font>";
			
			holder.viewTxt.setText(Html.fromHtml(viewText));
			
			holder.rightArrowBtn.setTypeface(fontawesome);
			holder.likeTxt.setText(Html.fromHtml(likeText));
			
			holder.likeLayout = (LinearLayout) rowView.findViewById(R.id.likeLayout) ;
			holder.viewLayout = (LinearLayout) rowView.findViewById(R.id.viewLayout) ;
			
			
			
			// The like button's color is set from each row's flag at every bind. That is why
			// notifyDataSetChanged after a toggle repaints the button.
			if(AsotraArrayList.get(position).isLikeFlag())
			{
				holder.likeBtn.setTextColor(Color.parseColor("#063E92"));	
			}
			else
			{
				holder.likeBtn.setTextColor(Color.parseColor("#4B4B4B"));	
			}
			
			// With the fixed patterns, "2024-01-01 14:05:00" shows as "02:05 PM". A null or
			// differently formatted created_at throws, and that also skips the image load below.
			try {
				
				// created_at must match "yyyy-MM-dd HH:mm:ss" and is shown as "hh:mm aa". For
				// example, a time of 14:05:00 shows as "02:05 PM". If parsing fails, the catch
				// skips the image load below as well, so that row keeps the loading placeholder.
				Date date = formatter.parse(AsotraArrayList.get(position).getCreated_at());
				holder.timeTxt.setText(sdf.format(date));
				
				imageLoader.displayImage(AsotraArrayList.get(position).getImage(), holder.objImage, options);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
			}
			
			// Opens CommentClass for the tapped row with a request code of 101. Any result comes
			// back through onActivityResult.
			holder.viewLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent commentIntent = new Intent(context, CommentClass.class);
					commentIntent.putExtra("from", "socialLive") ;
					commentIntent.putExtra("object_type_id", "2") ;
					commentIntent.putExtra("object_id", AsotraArrayList.get(position).getAccolades_id()) ;
					((Activity)context).startActivityForResult(commentIntent, 101);
				}
			});
			
			// Works online only. It flips the row's flag, changes likes_count by one and sends the
			// delta. For example, "10" not liked becomes "11" and sends "1", while "10" liked
			// becomes "9" and sends "-1". A non-numeric likes_count makes parseInt throw
			// NumberFormatException here.
			holder.likeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				if (utility.isNetworkConnected(context)) {
					
					// The id and the +1/-1 change are handed to the task, so a queued request
					// sends its own row's values.
					accoladesId = AsotraArrayList.get(position).getAccolades_id() ;
					
					if(AsotraArrayList.get(position).isLikeFlag())
					{
						AsotraArrayList.get(position).setLikeFlag(false);
						likeCount = String.valueOf( Integer.parseInt(AsotraArrayList.get(position).getLikes_count()) - 1);
						serverLikeCount = "-1" ;
						holder.likeBtn.setTextColor(Color.parseColor("#4B4B4B"));	
					}
					else
					{
						AsotraArrayList.get(position).setLikeFlag(true);
						likeCount = String.valueOf( Integer.parseInt(AsotraArrayList.get(position).getLikes_count()) + 1);	
					    serverLikeCount = "1" ;
					}
					
					AsotraArrayList.get(position).setLikes_count(likeCount);
					
					// Goes through the activity's asotraLiveadapter field, which is this adapter
					// as long as no reload has replaced it, so the rows rebind with the new count
					// and color.
					asotraLiveadapter.notifyDataSetChanged();
					
						// The like layout stays disabled until the task sees a 200 status. Without
						// that, it stays disabled.
						if (utility.isNetworkConnected(context)) {
							new SendLikeAsynchTask().execute(accoladesId, serverLikeCount);
							likeLay = holder.likeLayout ;
							holder.likeLayout.setEnabled(false);
						} 
					
				} else {
					Toast.makeText(context, "Need Internet Connection For Like",
							Toast.LENGTH_SHORT).show();
				}

				}
			});
			
			return rowView;
		}
		
		/**
		 * Blocking POST of one like change for object type "2", using the id and count its task
		 * was given. It must only run in doInBackground.
		 */
		public void sendLike(String accoladesId, String serverLikeCount)
		{
			try{
				 HttpClient httpclient = new DefaultHttpClient();
				 HttpPost httppost = new HttpPost("https://backend.example/post_likes");
				 // Uses the same bearer token as the list requests. The pairs are object_type_id
				 // "2", the row's accolades id and the +1/-1 count.
				 httppost.setHeader("Authorization", "Bearer " +  pref.getString("access_token", ""));
				 
				 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				 nameValuePairs.add(new BasicNameValuePair("object_type_id", "2"));
				 nameValuePairs.add(new BasicNameValuePair("object_id", accoladesId));
				 nameValuePairs.add(new BasicNameValuePair("count", serverLikeCount));
				 
				
				 
				 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				 
				 Log.d("name Value pairs", "@@" + nameValuePairs);
				 
					 HttpResponse res = httpclient.execute(httppost);        
					   HttpEntity responseEntity = res.getEntity();

					   // likeResponse is not cleared beforehand, so after a failure or an empty
					   // entity it still holds the previous response, which onPostExecute will
					   // parse.
					   if (responseEntity != null) {
						   likeResponse = EntityUtils.toString(responseEntity);
						} 

				 Log.d("likeResponse", "@@"+ likeResponse);
				 
			    } catch (ClientProtocolException e) {
			    	e.printStackTrace();
			    } catch (IOException e) {
			    	e.printStackTrace();
			    }
		}
		
		/**
		 * doInBackground takes two arguments in order, the accolades id and the count change, and
		 * always returns 1. onPostExecute catches only JSONException.
		 */
		private class SendLikeAsynchTask extends AsyncTask<String, Void,Integer>
	    {
	    	@Override
	    	protected void onPreExecute() {
	    	super.onPreExecute();
	    	}

	    	protected Integer doInBackground(String... args0) {
	    		sendLike(args0[0], args0[1]) ;
	    		return 1;
	    	}

	    	protected void onPostExecute(Integer result) {
	    		super.onPostExecute(result);
	    		
	    		try {
	   		   		
	   		   		JSONObject respobject = new JSONObject(likeResponse);
	        		 
	        		 if(respobject.getString("status").equals("200"))
	        		 {
	        			 likeLay.setEnabled(true);
	        		 }
	   		   	} catch (JSONException e) 
	   		   	{
	   		   		e.printStackTrace();
	   		   	}
	    	}
	    }
		
		/**
		 * View references for one row. They are filled fresh in each getView and captured by that
		 * row's click listeners.
		 */
		public class Holder
		{
			TextView nametxt, timeTxt , descTxt , cityTxt , viewTxt , likeTxt;
			Button rightArrowBtn , likeBtn;
			private LinearLayout likeLayout , viewLayout ;
			private ImageView objImage ;
		}
		
	}

	/**
	 * Taps on rows of the ListActivity list, which only tab "1" shows. The row's fields go to
	 * AsotraLiveDescriptionActivity as extras, and created_at is passed unformatted.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
		
	Intent category_intent = new Intent(this,AsotraLiveDescriptionActivity.class);
		
		category_intent.putExtra("image", asotraLiveList.get(position).getImage()) ;
		category_intent.putExtra("header", asotraLiveList.get(position).getDesignation()) ;
		category_intent.putExtra("address", asotraLiveList.get(position).getCompany_name()) ;
		category_intent.putExtra("time", asotraLiveList.get(position).getCreated_at()) ;
		category_intent.putExtra("desc", asotraLiveList.get(position).getDescription()) ;
		
		startActivity(category_intent);
		
	}
	
	/**
	 * This method is used to send the request for Noble People.
	 */
	
	public void getNoblePeopleList()
	{
		// Same choice as getAsotraLiveList: fetch online, otherwise show a toast and fall back to
		// the cache for type "2".
		if(utility.isNetworkConnected(AccoladesActivity.this))
		{
			new GetNoblePeopleAsynchTask().execute();
		}
		else
		{
			Toast.makeText(AccoladesActivity.this, getString(R.string.nointernetconnection),Toast.LENGTH_SHORT).show();
			getOfflineNoblePeople() ;
		}
	}
	
	/**
	 * This method is used to send the request for Noble People.
	 */
	
	public void getNobleList()
	{
		// Builds the same request as getAstroLiveList and stores the body in the shared
		// asotraLiveResponse. Only the accolades_type_id value, "2" when called from this tab,
		// sets the two apart.
		asotraLiveResponse = null;
		try{
			 HttpClient httpclient = new DefaultHttpClient();
			 HttpPost httppost = new HttpPost("https://backend.example/get_object");
			 httppost.setHeader("Authorization", "Bearer " +  pref.getString("access_token", ""));
			 
			 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			 nameValuePairs.add(new BasicNameValuePair("accolades_type_id", accolades_type_id));
			 nameValuePairs.add(new BasicNameValuePair("accolades_category_id", "7"));
			 nameValuePairs.add(new BasicNameValuePair("object_id", "2"));
		
			 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			 
			 Log.d("name Value pairs", "@@" + nameValuePairs);
			 
				 HttpResponse res = httpclient.execute(httppost);        
				   HttpEntity responseEntity = res.getEntity();

				   if (responseEntity != null) {
					   asotraLiveResponse = EntityUtils.toString(responseEntity);
					} 

			 Log.d("asotraLiveResponse", "@@"+ asotraLiveResponse);
			 
		    } catch (ClientProtocolException e) {
		    	e.printStackTrace();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }
	}
	
	/**
	 * This method is used to get the data for Noble People list from the OFFline Data Base.
	 */
	
	public void getOfflineNoblePeople()
	{
		// Unlike getOfflineAsotraLive, this is wrapped in a try, so a cursor or column failure is
		// only logged, and then the cursor is not closed.
		try {
			Cursor asotraLiveCursor = appDbHelper.getAllInfoByAccolades_type_id("SocialLiveTable", accolades_type_id) ;
			asotraLiveCursor.moveToFirst();
			if(asotraLiveCursor.getCount() > 0)
			{
				noblePeopleList.clear();
				
				do {
					
					AsotraLiveObject obj = new AsotraLiveObject() ;
					obj.setAccolades_id(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("accolades_id")));
			    	obj.setAccolades_type_id(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("accolades_type_id")));
			    	obj.setAccolades_category_id(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("accolades_category_id")));
			    	obj.setDesignation(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("designation")));
			    	obj.setCompany_name(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("company_name")));
			    	obj.setDescription(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("description")));
			    	obj.setComment_count(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("comment_count")));
			    	obj.setImage(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("image")));
			    	obj.setCreated_at(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("created_at")));
			    	obj.setViews_count(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("views_count")));
			    	obj.setLikes_count(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("likes_count")));
			    	obj.setLikeFlag(false);
			    	
			    	noblePeopleList.add(obj) ;
					
				} while (asotraLiveCursor.moveToNext());
				
				if(noblePeopleList.size()>0)
			    {
			    	nobleppladapter = new NoblePeopletAdapter(AccoladesActivity.this, noblePeopleList) ;
			    	socialGrid.setAdapter(nobleppladapter);
			    	socialGrid.setCacheColorHint(Color.TRANSPARENT);
			    	socialGrid.setVisibility(View.VISIBLE);
	    			errorTxt.setVisibility(View.GONE);
			    }
	         else
	         {
	        	 errorTxt.setText(getString(R.string.nointernetconnection)) ;
	        	 socialGrid.setVisibility(View.GONE);
	        	 errorTxt.setVisibility(View.VISIBLE);
	          }
				
			}
			else
			{
				errorTxt.setText(getString(R.string.nointernetconnection)) ;
		    	socialGrid.setVisibility(View.GONE);
		   	 	errorTxt.setVisibility(View.VISIBLE);
			}
			asotraLiveCursor.close();
		} catch (Exception e) {
		e.printStackTrace();
		}
	}
	
	/**
	 * This class is used for NoblePeopleAdapter
	 */

	
		public class NoblePeopletAdapter extends BaseAdapter{
			Context context ;
			
			ArrayList<AsotraLiveObject> NoblePeopleArrayList = new ArrayList<AsotraLiveObject>() ;
			private LayoutInflater inflater=null;
			String viewResponse , likeResponse ;
			String accoladesId, likeCount , serverLikeCount ;
		
			@SuppressLint("SimpleDateFormat")
			private Typeface fontawesome;
			private Cursor viewAndLikeCursor ;
			
			DisplayImageOptions options;
		    private ImageLoader imageLoader ;
		    private AppDbHelper appDbHelper ;
		     
			public NoblePeopletAdapter(Context ctx ,
					ArrayList<AsotraLiveObject> arrayList)
			{
				context = ctx ;
				NoblePeopleArrayList.clear() ;
				
				fontawesome = Typeface.createFromAsset(ctx.getAssets(), "fontawesome-webfont.ttf");
				NoblePeopleArrayList = arrayList ;
				
				imageLoader = ImageLoader.getInstance(); 
				
				inflater = ( LayoutInflater )context.
		                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.rajpurohitlogo)
		        .showImageForEmptyUri(R.drawable.rajpurohitlogo)
		        .showImageOnFail(R.drawable.rajpurohitlogo)
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .considerExifParams(true)
		        .bitmapConfig(Bitmap.Config.RGB_565)
		        .build(); 
				
				appDbHelper = new AppDbHelper(ctx);
				
				try {
					appDbHelper.openDataBase() ;
				} catch (SQLException e) {
					e.printStackTrace();
				} 
				
			}

			public int getCount() {
				return NoblePeopleArrayList.size();
			}

			public Object getItem(int position) {
				return position;
			}

			public long getItemId(int position) {
				return position;
			}

			@SuppressLint({ "ViewHolder", "InflateParams" })
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				Holder holder=new Holder();  
				 View rowView;
				 rowView = inflater.inflate(R.layout.activity_noblepeople_griditem, null);
				
				holder.nametxt=(TextView) rowView.findViewById(R.id.nameTxt);
				holder.designationTxt=(TextView) rowView.findViewById(R.id.designationTxt);
				holder.descTxt=(TextView) rowView.findViewById(R.id.descTxt);
				
				holder.likeTxt=(TextView) rowView.findViewById(R.id.likeTxt);
				holder.noblePplImage = (ImageView) rowView.findViewById(R.id.noblePplImage) ;
				holder.likeBtn = (Button) rowView.findViewById(R.id.likeBtn) ;
				
				// The designation field is shown as the name and company_name as the designation.
				// onItemClick passes them to the detail screen under the same swapped keys.
				holder.nametxt.setText(NoblePeopleArrayList.get(position).getDesignation());
				holder.designationTxt.setText(NoblePeopleArrayList.get(position).getCompany_name());
				holder.descTxt.setText(Html.fromHtml(NoblePeopleArrayList.get(position).getDescription()));
				// Plain text without HTML, for example "Like 12".
				holder.likeTxt.setText("Like "+NoblePeopleArrayList.get(position).getLikes_count());
				
				holder.likeLayout = (LinearLayout) rowView.findViewById(R.id.likeLayout) ;
				holder.likeBtn.setTypeface(fontawesome);
				
				try {
					imageLoader.displayImage(NoblePeopleArrayList.get(position).getImage(), holder.noblePplImage, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				holder.likeLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					// Same toggle and count arithmetic as the list adapter's like handler, but the
					// cell is neither recolored nor disabled while the request runs.
					if (utility.isNetworkConnected(context)) 
					{
						
						accoladesId = noblePeopleList.get(position).getAccolades_id() ;
						
						if(noblePeopleList.get(position).isLikeFlag())
						{
							noblePeopleList.get(position).setLikeFlag(false);
							likeCount = String.valueOf( Integer.parseInt(noblePeopleList.get(position).getLikes_count()) - 1);
							serverLikeCount = "-1" ;
						}
						else
						{
							noblePeopleList.get(position).setLikeFlag(true);
							likeCount = String.valueOf( Integer.parseInt(noblePeopleList.get(position).getLikes_count()) + 1);	
						    serverLikeCount = "1" ;
						}
						
						noblePeopleList.get(position).setLikes_count(likeCount);
						
						nobleppladapter.notifyDataSetChanged();
						
						if (utility.isNetworkConnected(context)) {
							// Sends the id and delta as task arguments so the request is not
							// affected by later clicks.
							new NobleSendLikeAsynchTask().execute(accoladesId, serverLikeCount);
							
						} else if (viewAndLikeCursor.getCount() > 0) {
						}
						
					} else {
						Toast.makeText(context, "Need Internet Connection For Like", Toast.LENGTH_SHORT).show();
					}

					}
				});
				
				return rowView;
			}
			
			/**
			 * Same POST as sendLike, using the id and count its task was given. This row is not
			 * disabled while the request runs.
			 */
			public void NobleSendLike(String accoladesId, String serverLikeCount)
			{
				try{
					 HttpClient httpclient = new DefaultHttpClient();
					 HttpPost httppost = new HttpPost("https://backend.example/post_likes");
					 // Same endpoint, token and fields as sendLike, and likeResponse is likewise
					 // not reset before the call.
					 httppost.setHeader("Authorization", "Bearer " +  pref.getString("access_token", ""));
					 
					 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
					 nameValuePairs.add(new BasicNameValuePair("object_type_id", "2"));
					 nameValuePairs.add(new BasicNameValuePair("object_id", accoladesId));
					 nameValuePairs.add(new BasicNameValuePair("count", serverLikeCount));
					 
					
					 
					 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					 
					 Log.d("name Value pairs", "@@" + nameValuePairs);
					 
						 HttpResponse res = httpclient.execute(httppost);        
						   HttpEntity responseEntity = res.getEntity();

						   if (responseEntity != null) {
							   likeResponse = EntityUtils.toString(responseEntity);
							} 

					 Log.d("likeResponse", "@@"+ likeResponse);
					 
				    } catch (ClientProtocolException e) {
				    	e.printStackTrace();
				    } catch (IOException e) {
				    	e.printStackTrace();
				    }
			}
			
			private class NobleSendLikeAsynchTask extends AsyncTask<String, Void,Integer>
		    {
		    	@Override
		    	protected void onPreExecute() {
		    	super.onPreExecute();
		    	}

		    	protected Integer doInBackground(String... args0) {
		    		NobleSendLike(args0[0], args0[1]) ;
		    		return 1;
		    	}

		    	protected void onPostExecute(Integer result) {
		    		super.onPostExecute(result);
		    		
		    		try {
		   		   		
		   		   		JSONObject respobject = new JSONObject(likeResponse);
		        		 
		        		 if(respobject.getString("status").equals("200"))
		        		 {
		        			
		        		 }
		   		   	} catch (JSONException e) 
		   		   	{
		   		   		e.printStackTrace();
		   		   	}
		    	}
		    }
			
			public class Holder
			{
				TextView nametxt , descTxt , likeTxt , designationTxt;
				private LinearLayout likeLayout ;
				private ImageView noblePplImage ;
				Button likeBtn ;
			}
			
		}
		
		/**
		 * Grid taps. The current tab picks the list to index by position. Tab "3" sends no
		 * designation extra, and tab "1" never reaches here because its grid is hidden.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,  long id) {
			if(accolades_type_id.equals("2"))
			{
				Intent category_intent = new Intent(AccoladesActivity.this ,NobleDescriptionActivity.class ) ;
				category_intent.putExtra("accolades_type_id", accolades_type_id) ;
				category_intent.putExtra("image", noblePeopleList.get(position).getImage()) ;
				category_intent.putExtra("name", noblePeopleList.get(position).getDesignation()) ;
				category_intent.putExtra("designation", noblePeopleList.get(position).getCompany_name()) ;
				category_intent.putExtra("desc", noblePeopleList.get(position).getDescription()) ;
				
				 startActivity(category_intent);
			}
			else
			if(accolades_type_id.equals("3"))
			{
				Intent category_intent = new Intent(AccoladesActivity.this ,NobleDescriptionActivity.class ) ;
				category_intent.putExtra("accolades_type_id", accolades_type_id) ;
				category_intent.putExtra("image", tbdList.get(position).getImage()) ;
				category_intent.putExtra("name", tbdList.get(position).getDesignation()) ;
				category_intent.putExtra("desc", tbdList.get(position).getDescription()) ;
				
				 startActivity(category_intent);
			}
		}
		/**
		 * Same flow as GetAsotraLiveAsynchTask, but it fills noblePeopleList and the grid, and it
		 * clears and refills only the cached rows of type "2".
		 */
		@SuppressLint("SimpleDateFormat")
		private class GetNoblePeopleAsynchTask extends AsyncTask<String, Void,Integer>
	    {
	    	private ProgressDialog pd ;
	    	@Override
	    	protected void onPreExecute() {
	    	pd = new ProgressDialog(AccoladesActivity.this);
	    	pd.setMessage(getResources().getString(R.string.loading));
	    	pd.setCancelable(false);
	    	pd.show();
	    	super.onPreExecute();
	    	}

	    	protected Integer doInBackground(String... args0) {
		getNobleList() ;
	    return 1;
	    }

	    protected void onPostExecute(Integer result) {
	    	super.onPostExecute(result);
	    	if (pd.isShowing())
	    	{
	    	pd.dismiss();
	    	}
	    	
	    	try {
	    		 JSONObject respobject = new JSONObject(asotraLiveResponse);
	    		 if(respobject.getString("status").equals("200")) 
	    		{
	    			 
	    			 socialGrid.setVisibility(View.VISIBLE);
	    			 errorTxt.setVisibility(View.GONE);
	    			 // Clearing happens only after a 200 status. A failed request therefore leaves
	    			 // both the shown grid and the cache as they were.
	    			 noblePeopleList.clear();
	    			 
					appDbHelper.deleteInfoByAccoladesTypeId("SocialLiveTable", accolades_type_id) ;
	    			 JSONArray dataArray = respobject.getJSONArray("data");
	    			 
	    			 Log.d("In the post execute", "#@###") ;
	    			 
	    			 for(int i = 0; i < dataArray.length(); i++)
	    			    {
	    			    	
	    			    	AsotraLiveObject obj = new AsotraLiveObject() ;
	    			    	obj.setAccolades_id(dataArray.getJSONObject(i).getString("accolades_id"));
	    			    	obj.setAccolades_type_id(dataArray.getJSONObject(i).getString("accolades_type_id"));
	    			    	obj.setAccolades_category_id(dataArray.getJSONObject(i).getString("accolades_category_id"));
	    			    	obj.setDesignation(dataArray.getJSONObject(i).getString("designation"));
	    			    	obj.setCompany_name(dataArray.getJSONObject(i).getString("company_name"));
	    			    	obj.setDescription(dataArray.getJSONObject(i).getString("description"));
	    			    	obj.setComment_count(dataArray.getJSONObject(i).getString("comment_count"));
	    			    	obj.setImage(dataArray.getJSONObject(i).getString("image"));
	    			    	obj.setCreated_at(dataArray.getJSONObject(i).getString("created_at"));
	    			    	obj.setViews_count(dataArray.getJSONObject(i).getString("views_count"));
	    			    	obj.setLikes_count(dataArray.getJSONObject(i).getString("likes_count"));
	    			    	obj.setComment_count(dataArray.getJSONObject(i).getString("comment_count"));
	    			    	
	    			    	noblePeopleList.add(obj) ;
	    			    	
	    			    	appDbHelper.insertIntoSocialLiveTable(dataArray.getJSONObject(i).getString("accolades_id"), dataArray.getJSONObject(i).getString("accolades_type_id"), 
	    			    			dataArray.getJSONObject(i).getString("accolades_category_id"), dataArray.getJSONObject(i).getString("designation"), dataArray.getJSONObject(i).getString("company_name"), 
	    			    			dataArray.getJSONObject(i).getString("description"),  dataArray.getJSONObject(i).getString("image"), dataArray.getJSONObject(i).getString("created_at"), 
	    			    			dataArray.getJSONObject(i).getString("views_count"), dataArray.getJSONObject(i).getString("likes_count"), dataArray.getJSONObject(i).getString("comment_count")) ;
	    			    	
	    			    }
	    			 
	    			 // An empty data array shows "Coming Soon" and hides the grid.
	    			 if(noblePeopleList.size()>0)
	    			   {
	    				   nobleppladapter = new NoblePeopletAdapter(AccoladesActivity.this,noblePeopleList);
	    				 	socialGrid.setAdapter(nobleppladapter);
	    				 	socialGrid.setCacheColorHint(Color.TRANSPARENT);
		    				socialGrid.setVisibility(View.VISIBLE);
			    			errorTxt.setVisibility(View.GONE);
			    			
	    			   }
	    			 else
	    			  	{
	    				    errorTxt.setText("Coming Soon") ;
	    				    socialGrid.setVisibility(View.GONE);
			    			errorTxt.setVisibility(View.VISIBLE);
	    			  	}
	    		}
	    		else
	    		{
	    			errorTxt.setText("Coming Soon") ;
	    			socialGrid.setVisibility(View.GONE);
	    			errorTxt.setVisibility(View.VISIBLE);
	    		}
	    		 
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
	    	
	    }
	}
		
		/**
		 * This method is used to include the Ratan List
		 */
		
		public void gettbdList()
		{
			// With no network, the cached rows of type "3" fill the grid synchronously.
			if(utility.isNetworkConnected(AccoladesActivity.this))
			{
				new GetTbdAsynchTask().execute();
			}
			else
			{
				Toast.makeText(AccoladesActivity.this, getString(R.string.nointernetconnection),Toast.LENGTH_SHORT).show();
				getOfflineTbd() ;
			}
		}
		
		/**
		 * This method is used to get the TBD list response from the server.
		 */
		
		public void getTbdList()
		{
			// Reset to null before the call, so onPostExecute of GetTbdAsynchTask never parses a
			// body left over from an earlier request.
			rajpurohitRatanResponse = null;
			try{
				 HttpClient httpclient = new DefaultHttpClient();
				 HttpPost httppost = new HttpPost("https://backend.example/get_object");
				 httppost.setHeader("Authorization", "Bearer " +  pref.getString("access_token", ""));
				 
				 List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
				 nameValuePairs.add(new BasicNameValuePair("accolades_type_id", accolades_type_id));
				 nameValuePairs.add(new BasicNameValuePair("accolades_category_id", "7"));
				 nameValuePairs.add(new BasicNameValuePair("object_id", "2"));
			
				 httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				 
				 Log.d("name Value pairs", "@@" + nameValuePairs);
				 
					 HttpResponse res = httpclient.execute(httppost);        
					   HttpEntity responseEntity = res.getEntity();

					   if (responseEntity != null) {
						   rajpurohitRatanResponse = EntityUtils.toString(responseEntity);
						} 

				 Log.d("rajpurohitRatanResponse", "@@"+ rajpurohitRatanResponse);
				 
			    } catch (ClientProtocolException e) {
			    	e.printStackTrace();
			    } catch (IOException e) {
			    	e.printStackTrace();
			    }
		}
		
		/**
		 * This method is used to include the Ratan List from Offile Data
		 */
		
		public void getOfflineTbd()
		{
			try {
				// Reads only the rows cached under type "3" and fills tbdList. The grid adapter is
				// RajpurohitRatanAdapter rather than NoblePeopletAdapter.
				Cursor asotraLiveCursor = appDbHelper.getAllInfoByAccolades_type_id("SocialLiveTable", accolades_type_id) ;
				asotraLiveCursor.moveToFirst();
				if(asotraLiveCursor.getCount() > 0)
				{
					tbdList.clear();
					
					do {
						
						AsotraLiveObject obj = new AsotraLiveObject() ;
						obj.setAccolades_id(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("accolades_id")));
				    	obj.setAccolades_type_id(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("accolades_type_id")));
				    	obj.setAccolades_category_id(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("accolades_category_id")));
				    	obj.setDesignation(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("designation")));
				    	obj.setCompany_name(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("company_name")));
				    	obj.setDescription(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("description")));
				    	obj.setComment_count(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("comment_count")));
				    	obj.setImage(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("image")));
				    	obj.setCreated_at(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("created_at")));
				    	obj.setViews_count(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("views_count")));
				    	obj.setLikes_count(asotraLiveCursor.getString(asotraLiveCursor.getColumnIndex("likes_count")));
				    	obj.setLikeFlag(false);
				    	
				    	tbdList.add(obj) ;
						
					} while (asotraLiveCursor.moveToNext());
					
					if(tbdList.size()>0)
				    {
						
						RajpurohitRatanAdapter ratanadapter = new RajpurohitRatanAdapter(AccoladesActivity.this, tbdList) ;

						socialGrid.setAdapter(ratanadapter);
						socialGrid.setCacheColorHint(Color.TRANSPARENT);
						socialGrid.setVisibility(View.VISIBLE);
						errorTxt.setVisibility(View.GONE);
				    	
				    }
				
				}
				else
				{
					errorTxt.setText(getString(R.string.nointernetconnection)) ;
					socialGrid.setVisibility(View.GONE);
			    	 errorTxt.setVisibility(View.VISIBLE);
				}
				asotraLiveCursor.close();
			} catch (Exception e) {
			e.printStackTrace();
			}
		}
		
		/**
		 * This class is to get all the Data for Ratan from server conect
		 */
		
		@SuppressLint("SimpleDateFormat")
		private class GetTbdAsynchTask extends AsyncTask<String, Void,Integer>
	    {
	    	private ProgressDialog pd ;
	    	@Override
	    	protected void onPreExecute() {
	    	pd = new ProgressDialog(AccoladesActivity.this);
	    	pd.setMessage(getResources().getString(R.string.loading));
	    	pd.setCancelable(false);
	    	pd.show();
	    	super.onPreExecute();
	    	}

	    	protected Integer doInBackground(String... args0) {
	    		getTbdList() ;
	    		return 1;
	    	}

	    	protected void onPostExecute(Integer result) {
	    		super.onPostExecute(result);
	    		if (pd.isShowing())
	    		{
	    			pd.dismiss();
	    		}
	    	
	    		try {
	    			JSONObject respobject = new JSONObject(rajpurohitRatanResponse);
	    			if(respobject.getString("status").equals("200"))
	    			{
	    				socialGrid.setVisibility(View.VISIBLE);
	    				errorTxt.setVisibility(View.GONE);
	    				tbdList.clear();
	    				appDbHelper.deleteInfoByAccoladesTypeId("SocialLiveTable", accolades_type_id) ;
	    				JSONArray dataArray = respobject.getJSONArray("data");
	    				for(int i = 0; i < dataArray.length(); i++)
	    				{
	    					AsotraLiveObject obj = new AsotraLiveObject() ;
		    				obj.setAccolades_id(dataArray.getJSONObject(i).getString("accolades_id"));
		    				obj.setAccolades_type_id(dataArray.getJSONObject(i).getString("accolades_type_id"));
		    				obj.setAccolades_category_id(dataArray.getJSONObject(i).getString("accolades_category_id"));
		    				obj.setDesignation(dataArray.getJSONObject(i).getString("designation"));
		    				obj.setCompany_name(dataArray.getJSONObject(i).getString("company_name"));
		    				obj.setDescription(dataArray.getJSONObject(i).getString("description"));
		    				obj.setComment_count(dataArray.getJSONObject(i).getString("comment_count"));
		    				obj.setImage(dataArray.getJSONObject(i).getString("image"));
		    				obj.setCreated_at(dataArray.getJSONObject(i).getString("created_at"));
		    				obj.setViews_count(dataArray.getJSONObject(i).getString("views_count"));
		    				obj.setLikes_count(dataArray.getJSONObject(i).getString("likes_count"));
		    				// No like flag is set here, unlike the tab "1" parse, so each object
		    				// keeps whatever default AsotraLiveObject gives it.
		    				obj.setComment_count(dataArray.getJSONObject(i).getString("comment_count"));

		    				tbdList.add(obj) ;
		    				
		    				appDbHelper.insertIntoSocialLiveTable(dataArray.getJSONObject(i).getString("accolades_id"), dataArray.getJSONObject(i).getString("accolades_type_id"), 
			    			    	dataArray.getJSONObject(i).getString("accolades_category_id"), dataArray.getJSONObject(i).getString("designation"), dataArray.getJSONObject(i).getString("company_name"), 
			    			    	dataArray.getJSONObject(i).getString("description"),  dataArray.getJSONObject(i).getString("image"), dataArray.getJSONObject(i).getString("created_at"), 
			    			    	dataArray.getJSONObject(i).getString("views_count"), dataArray.getJSONObject(i).getString("likes_count"), dataArray.getJSONObject(i).getString("comment_count")) ;
	    				}

	    				// Any successful parse with at least one item replaces the grid adapter.
	    				// An empty array shows "Coming Soon".
	    				if(tbdList.size() > 0)
	    				{
	    					RajpurohitRatanAdapter ratanadapter = new RajpurohitRatanAdapter(AccoladesActivity.this, tbdList) ;

	    					socialGrid.setAdapter(ratanadapter);
	    					socialGrid.setCacheColorHint(Color.TRANSPARENT);
	    					socialGrid.setVisibility(View.VISIBLE);
	    					errorTxt.setVisibility(View.GONE);
	    				}
	    				else
	    				{
	    					errorTxt.setText("Coming Soon") ;
	    					socialGrid.setVisibility(View.GONE);
	    					errorTxt.setVisibility(View.VISIBLE);
	    				}
	    			}
	    			else
	    			{
	    				errorTxt.setText("Coming Soon") ;
	    				socialGrid.setVisibility(View.GONE);
	    				errorTxt.setVisibility(View.VISIBLE);
	    			}
	    		}
	    		catch (Exception e) 
	    		{
	    			e.printStackTrace();
	    		}
	    	}
	    }
		
		@Override
		protected void onStart() {
			super.onStart();
			// Opens a Flurry analytics session while the activity is visible. onStop ends it, so
			// every start is matched by one end.
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		}
		
		@Override
		protected void onStop() {
			super.onStop();
			FlurryAgent.onEndSession(this);
		}
}

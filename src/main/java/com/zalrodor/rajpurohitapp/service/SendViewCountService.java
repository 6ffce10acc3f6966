/*
 * Runs as an IntentService. onHandleIntent resets the index, opens the database, copies each row's
 * category id and view count into sendViewCount and, if the network is up, starts
 * SendViewAsynchTask. Each task's background step calls sendView for the entry at count. Its
 * onPostExecute parses the reply, zeroes that row's view count on status 200, advances count and
 * starts another task for the next entry. The static count and the viewResponse field tie each
 * request to its answer. A failed, unparsable or non-200 reply, or a lost connection, ends the
 * chain, and the remaining rows keep their counts.
 */
package com.zalrodor.rajpurohitapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.zalrodor.rajpurohitapp.AppDbHelper;
import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.zalrodor.rajpurohitapp.objects.SendViewLikeObject;

import java.io.IOException;
import java.sql.SQLException;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads every row of ViewAndLikeTable and posts its view count, one request at a time,
 * resetting a row's view count to "0" after the server answers with status "200".
 */
public class SendViewCountService extends IntentService {
	private SharedPreferences pref;
	private AppDbHelper appDbHelper;
	private String viewResponse;
	private Utility utility;
	/**
	 * Index into sendViewCount of the entry being sent. It is static, so every instance of this
	 * service shares it, and each onHandleIntent sets it back to 0.
	 */
	private static int count;
	/**
	 * Snapshot of the table built in onHandleIntent. sendView and onPostExecute both index it with
	 * count.
	 */
	ArrayList<SendViewLikeObject> sendViewCount=new ArrayList<SendViewLikeObject>();
	public SendViewCountService() {
		super(SendViewCountService.class.getName());
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try{
		count=0;
		// Supplies the access_token that sendView places in the Authorization header.
		pref=getSharedPreferences("MyPrefsFile", MODE_PRIVATE); 
		appDbHelper= new AppDbHelper(this);
		utility=new Utility(this);
		try {
			// A SQLException here is only logged, and the table read below still runs.
			appDbHelper.openDataBase();
		} catch (SQLException e) {
			
			e.printStackTrace();
		}
		
		// The list is an instance field, so clearing it keeps entries from an earlier intent out
		// of this run.
		sendViewCount.clear();
		Cursor viewCursor=appDbHelper.getAllInfo("ViewAndLikeTable");
		// An empty table leaves the cursor past the end, so reading the first row throws, the
		// outer catch logs it, and nothing is sent; the cursor is closed either way.
		try {
			viewCursor.moveToFirst();
			do
			{
				SendViewLikeObject obj=new SendViewLikeObject();
			
				obj.setClassificationId(viewCursor.getString(viewCursor.getColumnIndex("classificationCategoryId")));
				obj.setViewCount(viewCursor.getString(viewCursor.getColumnIndex("viewCount")));
				sendViewCount.add(obj);
			}
			while(viewCursor.moveToNext());
		} finally {
			viewCursor.close();
		}
		
		// With no connection nothing is sent, and the rows keep their view counts for a later run.
		if(utility.isNetworkConnected(this))
		{
		new SendViewAsynchTask().execute();
		}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void sendView()
	{
		// clear the previous answer so a failed request is not taken for a success
		viewResponse = null;
		try {
			 
	           HttpClient httpclient = new DefaultHttpClient();   
	           HttpPost httppost = new HttpPost("https://backend.example/post_views");
	           httppost.setHeader("Authorization",  "Bearer " + pref.getString("access_token", ""));
	           List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
	           nameValuePairs.add(new BasicNameValuePair("object_type_id","3"));
	           // The id and count come from the entry at count, which advances only after a 200
	           // reply. With two entries, entry 1 is sent only once entry 0 has succeeded.
	           nameValuePairs.add(new BasicNameValuePair("object_id",sendViewCount.get(count).getClassificationId()));
	           nameValuePairs.add(new BasicNameValuePair("count",sendViewCount.get(count).getViewCount()));
	           
	           httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8")); 
	           Log.d("name Value pairs", "@@"+nameValuePairs);
	           
	           HttpResponse res = httpclient.execute(httppost);
	           HttpEntity responseEntity = res.getEntity(); 
	           
	           
	           if (responseEntity != null) {
	        	   // If the entity is null, viewResponse stays null and onPostExecute leaves the
	        	   // table alone.
	        	   viewResponse = EntityUtils.toString(responseEntity);
	        	
	        	  }
	           Log.d("viewResponse", "@@"+viewResponse);
	           
	           
	           
	         
	       } catch (ClientProtocolException e) {
	    	   // Network failures are only logged. viewResponse then stays null, which stops the
	    	   // chain.
	    	   e.printStackTrace();
	       } catch (IOException e)
	       {
	           e.printStackTrace();
	       }
		
	}
	
	private class SendViewAsynchTask extends AsyncTask<String, Void, Integer> {

		

		@Override
		protected Integer doInBackground(String... params) {
			sendView();
			// The return value is never read, because onPostExecute works from viewResponse.
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// A null reply means the request failed, so this row stays unchanged and later entries
			// are not sent.
			if (viewResponse == null) {
				return;
			}
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(viewResponse);
				// A reply that is not JSON or has no status throws JSONException. It is caught
				// below and also stops the chain.
				String statusCode=jsonObj.getString("status");
				
				if(statusCode.equals("200"))
				{
				 // Resets only the view count of the row just sent, keyed by its category id,
				 // before count moves on.
				 appDbHelper.updateViewAndLikeTableForView(sendViewCount.get(count).getClassificationId(),"0");
				 count++;
				 // send the next pending entry, one request at a time
				 if(count < sendViewCount.size())
				 {
				 // Each follow-up request re-checks the network. If it is down, the chain stops
				 // and the next entry stays unsent.
				 if(utility.isNetworkConnected(SendViewCountService.this))
				 {
					 new SendViewAsynchTask().execute();	 
				 }
				 }
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
		}
	}
}

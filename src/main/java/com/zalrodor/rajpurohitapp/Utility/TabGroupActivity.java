/*
 * Hosts a stack of child activities inside one tab and shows only the top child's window.
 * startChildActivity starts a child through the LocalActivityManager and pushes its id onto
 * mIdList. Releasing the Back key finishes the top child. finishFromChild then destroys that
 * child, pops its id and restarts the one below, or closes the whole group when one child or none
 * is left. destroy removes a child's record from the manager by reflection and leaves mIdList
 * unchanged.
 */
package com.zalrodor.rajpurohitapp.Utility;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class TabGroupActivity extends ActivityGroup{
	/**
	 * Ids of started children, oldest first; the last entry is the child on screen.
	 */
	public ArrayList<String> mIdList;
	private SharedPreferences pref;
	SharedPreferences.Editor editer;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(mIdList == null){
				mIdList = new ArrayList<String>();
		}
		this.pref = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
		this.editer = this.pref.edit();

	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		// Index of the top child. With ids [A, B] it is 1, so B is destroyed and A is restarted;
		// with [A] it is 0 and the group finishes.
		int index = mIdList.size()-1;
		if (index < 1) {
			finish();
			Log.d("index", "index if = "+index);
			return;
		}else{
			Log.d("index", "index = "+index);
			Log.d("index", "index list size= "+mIdList.size());
			manager.destroyActivity(mIdList.get(index), true);
			try {
				
				mIdList.remove(index);
				index--;
				String id = mIdList.get(index);
				// Restarts the previous child with the intent it was first started with, and its
				// window becomes the content view again.
				Intent lastIntent = manager.getActivity(id).getIntent();
				Window newWindow = manager.startActivity(id, lastIntent);
				setContentView(newWindow.getDecorView());
				
			} catch (NullPointerException e) {
				e.printStackTrace();
				finish();
			}catch (Exception e) {
				finish();
			}

		}
	}

	public boolean destroy(String id){
		
		LocalActivityManager manager = getLocalActivityManager();
		boolean b = true;
		if ( null == manager ) return false;
		manager.destroyActivity(id,false);
		try {
			// Remove the record from LocalActivityManager's private collections via reflection
			Field f = LocalActivityManager.class.getDeclaredField("mActivities");
			if ( null == f ) return b;
			Log.d("destroy", "destroy");
			f.setAccessible(true);     
			Map<String, Object> mActivities = (Map<String, Object>) f.get(manager);
			if ( null == mActivities ) return b;
			mActivities.remove(id);
			f = LocalActivityManager.class.getDeclaredField("mActivityArray");
			if ( null == f ) return b;

			f.setAccessible(true);
			ArrayList<Object> mActivityArray = (ArrayList<Object>) f.get(manager);

			if ( null == mActivityArray ) return b;

			// Scans the records for the one whose private id field matches, removes only that one
			// and stops right after the removal.
			for(Object record : mActivityArray)
			{
				Field f2 = record.getClass().getDeclaredField("id");

				if ( null == f2 ) continue;

				f2.setAccessible(true);

				String _id = (String)f2.get(record);

				if(id.equals(_id)){
					mActivityArray.remove(record);
					break;
				}
			}  

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returns true whenever the manager exists, even if the reflection step failed and was
		// only logged.
		return b;
	}

	public void startChildActivity(String Id, Intent intent) { 
		try { 
		Log.d("flag true", "Id = "+Id);
			Window window = getLocalActivityManager().startActivity(Id, intent); 
			if (window != null) { 
				// The id is pushed only after a window is returned, so a child that failed to
				// start is never listed.
				mIdList.add(Id);
				setContentView(window.getDecorView()); 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	  
	  
	  @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back presses are consumed on key down so the action runs once, on key release in
	        // onKeyUp.
	        return (keyCode == KeyEvent.KEYCODE_BACK) ? true : super.onKeyDown(keyCode, event);
	    }

		public boolean onKeyUp(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				onBackPressed();
				return true;
			} else {
				return super.onKeyUp(keyCode, event);
			}
		}
	
		@Override
		public void onBackPressed() {
			int length = this.mIdList.size();
			Log.d("length", "index length= "+length);
			if ( length >= 1 ) {
				try {
					// Finishing the top child makes the framework call finishFromChild, which does
					// the actual pop; with an empty list Back does nothing.
					Activity current = getLocalActivityManager().getActivity(mIdList.get(length-1));
					current.finish();
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
}

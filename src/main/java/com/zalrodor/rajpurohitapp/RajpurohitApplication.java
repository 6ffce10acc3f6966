/*
 * Runs once per process before any activity starts. It points AppDbHelper.DB_PATH at the app's
 * database folder, creates the database through createDataBase when the file is absent, and
 * initialises the ImageLoader singleton used by the list adapters.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class RajpurohitApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		File dbFile = getDatabasePath(AppDbHelper.DB_NAME);
		AppDbHelper.DB_PATH = dbFile.getParent() + File.separator;
		Log.d("DB_PATH", "@@" + AppDbHelper.DB_PATH);
		if (!dbFile.exists()) {
			try {
				new AppDbHelper(this).createDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}

/*
 * Listens for connectivity broadcasts and logs a line when the active network is Wi-Fi or mobile
 * data. It opens the "MyPrefsFile" preferences and an editor on each broadcast, but it changes
 * nothing and never calls back into the app.
 */
package com.zalrodor.rajpurohitapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectivityChangeReceiver extends BroadcastReceiver {
	private Context ctxt;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	@Override
	public void onReceive(Context context, Intent intent) {
		ctxt = context;
		prefs = context.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		editor = prefs.edit();

		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager conMan = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo netInfo = conMan.getActiveNetworkInfo();
			// No active network, or any other network type, produces no output.
			if (netInfo != null
					&& (netInfo.getType() == ConnectivityManager.TYPE_WIFI || netInfo
							.getType() == ConnectivityManager.TYPE_MOBILE)) {

				Log.d("Network connection is available", "#@#####");

			}

		}
	}
}

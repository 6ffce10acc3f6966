/*
 * Combines a network check with an update that overwrites the names in the classified category
 * table with localized strings. The constructor creates the database helper, and changeCategory
 * opens it, reads the category ids, writes one name per id and closes it in every case.
 */
package com.zalrodor.rajpurohitapp.Utility;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.zalrodor.rajpurohitapp.AppDbHelper;
import com.zalrodor.rajpurohitapp.R;

import java.util.ArrayList;

public class Utility {

	Context context;
	AppDbHelper appDbHelper;
	public Utility(Context context) {
		this.context = context;
		
		appDbHelper = new AppDbHelper(context);
	
	}

	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Any active network counts as connected; this uses the context passed in, not the one
		// given to the constructor.
		if (cm.getActiveNetworkInfo() != null){
			return true;
		}else{
			return false;
		}

	}

	public void changeCategory() {
		Cursor c = null;
		try {
			appDbHelper.openDataBase();
			// Order matters: the i-th name goes to the i-th category row in cursor order.
			String[] categoryArr = { context.getString(R.string.retail), context.getString(R.string.health), 
					context.getString(R.string.real_estate), context.getString(R.string.business), 
					context.getString(R.string.service), context.getString(R.string.jobs), 
					context.getString(R.string.education), context.getString(R.string.matrimonial), 
					context.getString(R.string.entertainment), context.getString(R.string.social_news), 
					context.getString(R.string.whole_sale), context.getString(R.string.for_sale)};
			

			ArrayList<String> categoryArrList = new ArrayList<String>();
			categoryArrList.clear();
			c = appDbHelper.getAllInfo("ClassifiedCategoryTable");
			if (c.getCount() > 0) {
				c.moveToFirst();
				do {
					String categoryId = c.getString(c.getColumnIndex("categoryId"));
					categoryArrList.add(categoryId);

				} while (c.moveToNext());
				
				// Exactly twelve names are written. If the table has fewer rows, the list lookup
				// throws and the error is logged below, and the names already written stay.
				for (int i = 0; i < categoryArr.length; i++) {
					appDbHelper.updateClassifiedTable(categoryArrList.get(i), categoryArr[i]);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cursor and database are closed whether or not the update succeeded.
			if (c != null)
				c.close();
			appDbHelper.close();
		}

	}

}

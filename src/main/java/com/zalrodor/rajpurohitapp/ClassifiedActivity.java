/*
 * Shows the classified categories stored in the local ClassifiedCategoryTable as a grid, reloading
 * them on every resume. Tapping a cell opens that category's listing inside the enclosing
 * TabGroupActivity. The language button toggles the saved "Language" preference between Hindi and
 * English, applies the new locale to the app resources, rewrites the category names in the
 * database from the newly localized strings, and restarts TabBarActivity. The database helper is
 * opened in onCreate and closed in onDestroy. The chosen locale is kept in myLocale so
 * onConfigurationChanged can apply it again.
 */
package com.zalrodor.rajpurohitapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.Utility.TabGroupActivity;
import com.zalrodor.rajpurohitapp.objects.ClassifiedObject;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

public class ClassifiedActivity extends Activity implements OnItemClickListener,OnClickListener
{
	private GridView classifiedGrid;
	private Button languageBtn,plusBtn;
	ClassifiedGridAdapter adapter;
	/**
	 * Rebuilt by getClassifiedList. The adapter holds this same list, and onItemClick indexes into
	 * it by grid position, so the order shown in the grid is the order of this list.
	 */
	private ArrayList<ClassifiedObject> classfiedList = new ArrayList<ClassifiedObject>();
	private AppDbHelper appDbHelper;
	private TextView headerTitle;
	private Cursor cursor;
	private Locale myLocale;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classified);

		appDbHelper = new AppDbHelper(this);
		classfiedList.clear();
		try 
		{
			// An SQLException here is only printed; onCreate goes on to set up the views.
			appDbHelper.openDataBase();
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}

		classifiedGrid = (GridView)findViewById(R.id.classifiedGrid);
		languageBtn = (Button)findViewById(R.id.languageBtn);
		plusBtn = (Button)findViewById(R.id.plusBtn);

		headerTitle = (TextView)findViewById(R.id.headerTitle);
		headerTitle.setText(getString(R.string.classified));

		// This screen has nothing to add, so the header's plus button is hidden.
		plusBtn.setVisibility(View.GONE);
		languageBtn.setOnClickListener(this);
		classifiedGrid.setOnItemClickListener(this);

		checkLanguage();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// Reloading on each resume picks up category names that setLocale rewrote in the database.
		getClassifiedList();
	}
	public void getClassifiedList()
	{
		classfiedList.clear();
		cursor = appDbHelper.getAllInfo("ClassifiedCategoryTable");
		// The do-while runs only when moveToFirst succeeds, so an empty table adds no rows and the
		// cursor is still closed below.
		if(cursor.moveToFirst())
		do
		{
			ClassifiedObject object = new ClassifiedObject();
			object.setCategoryId(cursor.getString(cursor.getColumnIndex("categoryId")));
			object.setCategooryName(cursor.getString(cursor.getColumnIndex("categoryName")));
			object.setImagePath(cursor.getString(cursor.getColumnIndex("categoryImagePath")));
			classfiedList.add(object);
		}
		while(cursor.moveToNext());
		cursor.close();
		// With no rows the adapter is not replaced, so the grid keeps what it showed before, or
		// stays empty on first load.
		if(classfiedList.size()>0)
		{
			Log.d("In the array list size","#@###");
			adapter= new ClassifiedGridAdapter(ClassifiedActivity.this, classfiedList);
			classifiedGrid.setAdapter(adapter);
			classifiedGrid.smoothScrollToPosition(0);
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		Intent category_intent = new Intent(ClassifiedActivity.this, ClassifiedListActivity.class);
		// The position maps straight into classfiedList because the adapter shows that same list
		// in the same order.
		category_intent.putExtra("categoryId", classfiedList.get(position).getCategoryId());
		category_intent.putExtra("categoryName", classfiedList.get(position).getCategooryName());

		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		// The current-time suffix makes each tap's id different, for example classifiedList
		// followed by the millisecond count.
		parentActivity.startChildActivity("classifiedList" + System.currentTimeMillis(), category_intent);
	}

	/**
	 * Binds each category to a grid_item_row cell with its name and an image loaded from a stored
	 * file path. The logo drawable is shown while loading, for an empty URI and on failure.
	 */
	public class ClassifiedGridAdapter extends BaseAdapter 
	{
		ArrayList<ClassifiedObject> categoryArrayList = new ArrayList<ClassifiedObject>();
		private LayoutInflater inflater = null;
		Context context;
		private ImageLoader imageLoader ;
		DisplayImageOptions options;

		public ClassifiedGridAdapter(Context ctx,ArrayList<ClassifiedObject> arrayList) 
		{
			// Clears the default list just before the caller's list replaces it; from then on the
			// adapter shares the caller's list instead of holding its own.
			categoryArrayList.clear();
			this.context = ctx;
			this.categoryArrayList = arrayList;
			imageLoader = ImageLoader.getInstance();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// RGB_565 uses two bytes per pixel instead of four for ARGB_8888. Memory and disc
			// caching spare repeated decoding as cells scroll back into view.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.rajpurohitlogo)
			.showImageForEmptyUri(R.drawable.rajpurohitlogo)
			.showImageOnFail(R.drawable.rajpurohitlogo)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		@Override
		public int getCount() 
		{
			return categoryArrayList.size();
		}
		@Override
		public Object getItem(int position) 
		{
			return position;
		}
		@Override
		public long getItemId(int position) 
		{
			return position;
		}
		public class Holder 
		{
			TextView categoryTxt;
			SquareImageView img;
		}
		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			Holder holder = new Holder();
			View rowView = inflater.inflate(R.layout.grid_item_row,null);
			holder.categoryTxt = (TextView) rowView.findViewById(R.id.grid_item_label);
			
			holder.img = (SquareImageView) rowView.findViewById(R.id.grid_item_image);
			
			holder.categoryTxt.setText(categoryArrayList.get(position).getCategooryName());
			try
			{
				imageLoader.displayImage("file:///"+categoryArrayList.get(position).getImagePath(), holder.img,options);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return rowView;
		}
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.languageBtn:
			// loadLocale switches the language and rewrites the names before the tab host is
			// restarted, so the screens that come back use the new strings.
			loadLocale();
			Intent intent = new Intent(getApplicationContext(), TabBarActivity.class);
			// CLEAR_TOP removes activities above an existing TabBarActivity in the task instead of
			// stacking a new copy on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// tabno is passed as the String "2", not as an int.
			intent.putExtra("tabno", "2");
			startActivity(intent);
			break;
		}
	}
	public void checkLanguage()
	{
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",Context.MODE_PRIVATE);
		String language = prefs.getString("Language", "");
		Log.d("String Language","#@###"+language);
		// The button shows the language the user can switch to. A stored "en", or no stored value
		// at all (the "" default), gives the Hindi button; any other value, such as "hi", gives
		// language_btn.
		if(language.equals("en"))
		{
			languageBtn.setBackgroundResource(R.drawable.lang_hindi);
		}
		else if(language.equals(""))
		{
			languageBtn.setBackgroundResource(R.drawable.lang_hindi);
		}
		else
		{
			languageBtn.setBackgroundResource(R.drawable.language_btn);
		}

	}
	public void loadLocale()
	{
		SharedPreferences prefs =getSharedPreferences("CommonPrefs",Context.MODE_PRIVATE);
		String language = prefs.getString("Language", "");
		// Follows the same rule as checkLanguage: "en" or no value becomes "hi", and anything else
		// becomes "en", so repeated taps alternate between the two.
		if(language.equals("en") || language.equals(""))
		{
			changeLang("hi");
		}
		else
		{
			changeLang("en");
		}
	}
	public void saveLocale(String lang)
	{
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("Language", lang);
		editor.commit();
	}
	public void changeLang(String lang)
	{
		// An empty code is ignored, so nothing is saved or applied.
		if(lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		// Saved before it is applied, so checkLanguage and loadLocale read the new value next
		// time.
		saveLocale(lang);
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		// updateConfiguration changes the locale of these resources in place, so the getString
		// calls in setLocale that follow already return text in the new language.
		getBaseContext().getResources().updateConfiguration(config,getBaseContext().getResources().getDisplayMetrics());
		setLocale();
	}
	public void setLocale()
	{
		try
		{
			// Twelve names in a fixed order. The i-th string is written to the i-th row's
			// categoryId, so the rows must come back from the table in this same category order.
			String [] categoryArr = {getString(R.string.retail),getString(R.string.health),getString(R.string.real_estate),getString(R.string.business),getString(R.string.service),getString(R.string.jobs),getString(R.string.education),getString(R.string.matrimonial),getString(R.string.entertainment),getString(R.string.social_news),getString(R.string.whole_sale),getString(R.string.for_sale)};
			ArrayList<String> categoryArrList = new ArrayList<String>();		
			categoryArrList.clear();
			Cursor c = appDbHelper.getAllInfo("ClassifiedCategoryTable");
			if(c.getCount() >0)
			{
				c.moveToFirst();
				do
				{
					String categoryId = c.getString(c.getColumnIndex("categoryId"));
					categoryArrList.add(categoryId);
				}
				while(c.moveToNext());
				// The loop runs over the twelve strings, not the rows. With fewer than twelve
				// rows, get(i) throws and the catch ends the updates early; rows past the twelfth
				// keep their old names.
				for(int i=0;i<categoryArr.length;i++)
				{
					appDbHelper.updateClassifiedTable(categoryArrList.get(i), categoryArr[i]);
				}
			}
			c.close();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onConfigurationChanged(android.content.res.Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// myLocale is set only after the user picks a language here; until then the incoming
		// configuration is left unchanged.
		if (myLocale != null)
		{
			// Applies the chosen locale again so that a configuration change delivered here does
			// not bring back the system language's strings.
			newConfig.locale = myLocale;
			Locale.setDefault(myLocale);
			getBaseContext().getResources().updateConfiguration(newConfig,getBaseContext().getResources().getDisplayMetrics());
		}
	}
	@Override
	protected void onDestroy() 
	{
		// Closes the helper opened in onCreate, before the superclass teardown.
		appDbHelper.close();
		super.onDestroy();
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

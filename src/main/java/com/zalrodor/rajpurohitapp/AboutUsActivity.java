/*
 * Shows the About screen with two tabs, the community text and the thought-leadership section,
 * switched by two buttons that recolour themselves and toggle which section is visible. A header
 * button flips the app language between Hindi and English. loadLocale reads the stored choice from
 * the CommonPrefs preferences, changeLang saves and applies the other language, and the tab bar
 * activity is then restarted on tab "4". onResume reads the same preference so the button's image
 * always matches the stored language. Analytics sessions are opened in onStart and closed in
 * onStop.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.Utility.Utility;
import com.flurry.android.FlurryAgent;

import java.util.Locale;

public class AboutUsActivity extends Activity implements View.OnClickListener{

	private Button aboutCommunityBtn,thoghtLeadershipBtn,languageBtn,plusBtn;
	private LinearLayout abtLayout,thoghtLeadershipLayout,abtCommunotyLinear,leadershipLinear;
	private TextView headerTitle;
	private Utility utility;
	/**
	 * Locale last applied by changeLang in this instance; it stays null until then, so
	 * onConfigurationChanged leaves the configuration alone before any switch.
	 */
	private Locale myLocale;
	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		utility = new Utility(AboutUsActivity.this);
		aboutCommunityBtn = (Button)findViewById(R.id.aboutCommunityBtn);
		thoghtLeadershipBtn = (Button)findViewById(R.id.thoghtLeadershipBtn);
		
		abtLayout = (LinearLayout)findViewById(R.id.abtLayout);
		thoghtLeadershipLayout = (LinearLayout)findViewById(R.id.thoghtLeadershipLayout);
		abtCommunotyLinear = (LinearLayout)findViewById(R.id.abtCommunotyLinear);
		leadershipLinear = (LinearLayout)findViewById(R.id.leadershipLinear);
		headerTitle = (TextView)findViewById(R.id.headerTitle); 
		
		languageBtn = (Button)findViewById(R.id.languageBtn);
		plusBtn = (Button)findViewById(R.id.plusBtn);
		plusBtn.setVisibility(View.GONE);
		
		headerTitle.setText(getString(R.string.about));
		// The thought-leadership section starts hidden and getAbout then selects the community
		// tab, so the screen always opens on that tab.
		leadershipLinear.setVisibility(View.GONE);
		aboutCommunityBtn.setOnClickListener(this);
		thoghtLeadershipBtn.setOnClickListener(this);
		languageBtn.setOnClickListener(this);
		
		getAbout();
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Done on every resume, not only on creation, so the button image is refreshed whenever
		// the screen comes back to the foreground.
		checkLanguage();
	}
public void checkLanguage()
{
	String langPref = "Language";
	SharedPreferences prefs = getSharedPreferences("CommonPrefs",
			Activity.MODE_PRIVATE); 
	
	
	String language = prefs.getString(langPref, ""); 
	Log.d("String Language", "#@###"+language);
	// An unset preference reads as the empty string and gets the same image as "en", matching the
	// way loadLocale treats both as the current language before flipping to "hi".
	if (language.equals("en")) {
		languageBtn.setBackgroundResource(R.drawable.lang_hindi);
	}
	else if (language.equals(""))
	{
		languageBtn.setBackgroundResource(R.drawable.lang_hindi);
	}
	else
	{
		languageBtn.setBackgroundResource(R.drawable.language_btn);
	}
}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.aboutCommunityBtn:
			
			getAbout();
			
			break;
		case R.id.thoghtLeadershipBtn:
			
			abtCommunotyLinear.setVisibility(View.GONE);
			leadershipLinear.setVisibility(View.VISIBLE);
			// Mirror image of getAbout: the selected tab gets the dark blue #063E92 and the other
			// the lighter #548EDE, for both the button text and its layout background.
			thoghtLeadershipBtn.setTextColor(Color.parseColor("#063E92"));
			aboutCommunityBtn.setTextColor(Color.parseColor("#548EDE"));
			thoghtLeadershipLayout.setBackgroundColor(Color.parseColor("#063E92"));
			abtLayout.setBackgroundColor(Color.parseColor("#548EDE"));
			
			break;
		case R.id.languageBtn:
			
			// The language is switched and saved before the restart, so TabBarActivity is started
			// under the new configuration; CLEAR_TOP removes activities above an existing
			// TabBarActivity, and the tab number is passed as the string "4", not an int.
			loadLocale();
			Intent i = new Intent(getApplicationContext(),
					TabBarActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("tabno", "4");
			startActivity(i);
			
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Flips the stored language: "en", or an unset value, becomes "hi", and anything else becomes
	 * "en".
	 */
	public void loadLocale() {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
	String language = prefs.getString(langPref, "");
		if (language.equals("en") || language.equals("")) {

			changeLang("hi");
		}

		else {
			changeLang("en");
		}

	}

	public void saveLocale(String lang) {
		String langPref = "Language";
		SharedPreferences prefs = getSharedPreferences("CommonPrefs",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(langPref, lang);
		editor.commit();
	}

	public void changeLang(String lang) {
		// An empty code changes nothing, not even the stored preference.
		if (lang.equalsIgnoreCase(""))
			return;
		myLocale = new Locale(lang);
		// Saved first so checkLanguage and loadLocale see the new value, then the default Locale
		// and the base context's resource configuration are updated, and utility.changeCategory
		// runs last, once the locale is in effect.
		saveLocale(lang);
		Locale.setDefault(myLocale);
		android.content.res.Configuration config = new android.content.res.Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		 utility.changeCategory();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the locale chosen here whenever the system delivers a configuration change,
		// so the activity's resources do not return to the device locale.
		if (myLocale != null) {
			newConfig.locale = myLocale;
			Locale.setDefault(myLocale);
			getBaseContext().getResources().updateConfiguration(newConfig,
					getBaseContext().getResources().getDisplayMetrics());
			}
	}

	public void getAbout()
	{
		abtCommunotyLinear.setVisibility(View.VISIBLE);
		leadershipLinear.setVisibility(View.GONE);
		aboutCommunityBtn.setTextColor(Color.parseColor("#063E92"));
		thoghtLeadershipBtn.setTextColor(Color.parseColor("#548EDE"));
		abtLayout.setBackgroundColor(Color.parseColor("#063E92"));
		thoghtLeadershipLayout.setBackgroundColor(Color.parseColor("#548EDE"));
		
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Each session started here is ended in onStop, keeping starts and ends paired per visible
		// period.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
}

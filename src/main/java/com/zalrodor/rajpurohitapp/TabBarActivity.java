/*
 * Hosts the five main screens as tabs, each with an inflated icon-and-title indicator, and opens
 * the tab named by the "tabno" extra. It also starts the two services that send stored view and
 * like counts.
 */
package com.zalrodor.rajpurohitapp;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.service.SendLikeCountService;
import com.zalrodor.rajpurohitapp.service.SendViewCountService;
import com.flurry.android.FlurryAgent;

public class TabBarActivity extends TabActivity {

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		tabHost = getTabHost();

		addTab("feeds", R.drawable.news_tab, R.string.feeds, FeedsActivity.class);
		addTab("socialLive", R.drawable.accolades_tab, R.string.social_live, AccoladesActivity.class);
		addTab("classified", R.drawable.classified_tab, R.string.classified, ClassifiedGroupActivity.class);
		addTab("profile", R.drawable.profile_tab, R.string.profile, ProfileActivity.class);
		addTab("about", R.drawable.aboutus_tab, R.string.about, AboutUsActivity.class);

		// A missing extra defaults to the first tab; a value that is not numeric makes parseInt
		// throw and stops onCreate.
		String tabno = getIntent().getStringExtra("tabno");
		if (tabno == null) {
			tabno = "0";
		}
		tabHost.setCurrentTab(Integer.parseInt(tabno));

		// Each onCreate calls startService again; Android does not create a second instance of a
		// running service, but delivers another start request to it.
		startService(new Intent(this, SendViewCountService.class));
		startService(new Intent(this, SendLikeCountService.class));
	}

	private void addTab(String tag, int icon, int title, Class<?> content) {
		// The indicator is inflated against the tab widget without attaching it, because addTab
		// attaches it itself.
		View indicator = getLayoutInflater().inflate(R.layout.tab_indicator, tabHost.getTabWidget(), false);
		((ImageView) indicator.findViewById(R.id.icon)).setImageResource(icon);
		((TextView) indicator.findViewById(R.id.title)).setText(getString(title));
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, content)));
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}

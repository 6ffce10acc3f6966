/*
 * Robolectric tests for three things: the header language button, the About screen's section
 * buttons, and the app's network and message broadcasts. For each of the five tabs, the language
 * test checks the button's effects. It flips the stored "Language" preference between "en" and
 * "hi" and restarts TabBarActivity on the same tab. The header title and the classified category
 * names read from the database both follow the new language. The helpers build a tab's screen,
 * click the toggle, read the first category and resolve Hindi strings. The @After method restores
 * the default locale and the app's resource configuration that the toggles change.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.zalrodor.rajpurohitapp.Utility.CommonUtilities;
import com.zalrodor.rajpurohitapp.Utility.TabGroupActivity;
import com.zalrodor.rajpurohitapp.host.TabContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static com.zalrodor.rajpurohitapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	/**
	 * Indexed by tab number: TITLES[i] is the header title expected on tab "i". For example, tab
	 * "4" must show R.string.about.
	 */
	private static final int[] TITLES = { R.string.feeds, R.string.social_live, R.string.classified, R.string.profile,
			R.string.about };

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test instance is built, before any toggle runs, so backToEnglish can put
	 * back the locale each test started with.
	 */
	private final Locale english = Locale.getDefault();

	@After
	public void backToEnglish() {
		// Both the JVM default and the application's resource configuration are reset. If either
		// were left in Hindi, a later test's app.getString would resolve in the wrong language.
		Locale.setDefault(english);
		Resources resources = app.getResources();
		// Copies the current configuration so that only the locale differs.
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(english);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

	/** The screen a tab shows; the classified tab shows its group's current child. */
	private static Activity screen(Intent tabs) {
		// Runs TabBarActivity through its full setup lifecycle with the given intent, then takes
		// the activity shown in the selected tab.
		Activity content = TabContent.open(Robolectric.buildActivity(TabBarActivity.class, tabs).setup().get());
		if (!(content instanceof TabGroupActivity)) {
			return content;
		}
		TabGroupActivity group = (TabGroupActivity) content;
		// The last id in mIdList is the child most recently started in the group. With a single
		// child, size 1 gives index 0.
		return group.getLocalActivityManager().getActivity(group.mIdList.get(group.mIdList.size() - 1));
	}

	/**
	 * Reads the category name of the first classified row, so a test can see whether the database
	 * content follows the language. The tests rely on that table having at least one row.
	 */
	private String firstCategory() throws Exception {
		AppDbHelper db = new AppDbHelper(app);
		db.openDataBase();
		Cursor c = db.getAllInfo(AppDbHelper.CLASSIFIED_TABLE);
		c.moveToFirst();
		String name = c.getString(c.getColumnIndex(AppDbHelper.CLASSIFIED_CATEGORYNAME));
		c.close();
		db.close();
		return name;
	}

	/**
	 * Resolves the string through a separate configuration context, so the app's own resources
	 * stay in their current locale.
	 */
	private String hindi(int id) {
		Configuration config = new Configuration();
		config.setLocale(new Locale("hi"));
		return app.createConfigurationContext(config).getString(id);
	}

	/** Taps the header's language button and opens the tabs it asks for, on the tab it names. */
	private Activity toggle(Activity screen, String tabno) {
		// The click must start a new TabBarActivity carrying the same "tabno" rather than switch
		// in place. The returned screen is built from that intent so it reflects the new language.
		screen.findViewById(R.id.languageBtn).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(TabBarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(tabno, next.getStringExtra("tabno"));
		return screen(next);
	}

	@Test
	public void eachMainScreenSwitchesToHindiAndBackOnItsOwnTab() throws Exception {
		TestSupport.loggedIn();
		SharedPreferences common = app.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);
		// Starts from "en" so that the first toggle must switch to "hi". commit writes
		// synchronously, before the activity reads the preference.
		common.edit().putString("Language", "en").commit();
		for (int tab = 0; tab < TITLES.length; tab++) {
			String tabno = String.valueOf(tab);
			Activity screen = screen(new Intent(app, TabBarActivity.class).putExtra("tabno", tabno));
			assertEquals(app.getString(TITLES[tab]), text(screen, R.id.headerTitle));

			Activity inHindi = toggle(screen, tabno);
			assertEquals("hi", common.getString("Language", ""));
			// The first category must equal the Hindi "retail" string, showing that the database
			// contents switch language along with the layout strings.
			assertEquals(hindi(R.string.retail), firstCategory());
			assertEquals(hindi(TITLES[tab]), text(inHindi, R.id.headerTitle));

			// Toggling again from the Hindi screen must return to "en", so the button alternates
			// rather than only setting Hindi.
			Activity inEnglish = toggle(inHindi, tabno);
			assertEquals("en", common.getString("Language", ""));
			assertEquals("Retail", firstCategory());
			assertEquals(app.getString(TITLES[tab]), text(inEnglish, R.id.headerTitle));
		}
	}

	@Test
	public void aboutSwitchesBetweenCommunityAndLeadership() {
		Activity about = TestSupport.openTab("4");
		View community = about.findViewById(R.id.abtCommunotyLinear);
		View leadership = about.findViewById(R.id.leadershipLinear);
		// The community section starts visible; each button then shows its own section and hides
		// the other.
		assertEquals(View.VISIBLE, community.getVisibility());
		assertEquals(View.GONE, leadership.getVisibility());

		about.findViewById(R.id.thoghtLeadershipBtn).performClick();
		assertEquals(View.GONE, community.getVisibility());
		assertEquals(View.VISIBLE, leadership.getVisibility());

		about.findViewById(R.id.aboutCommunityBtn).performClick();
		assertEquals(View.VISIBLE, community.getVisibility());
		assertEquals(View.GONE, leadership.getVisibility());
	}

	@Test
	public void connectivityChangeIsLoggedAndDisplayMessageIsBroadcast() {
		// Sent before the receiver below is registered, so only the display message is captured.
		// This broadcast is there for the app's own connectivity receiver, whose log is checked at
		// the end.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		List<Intent> received = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
			}
		}, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
		CommonUtilities.displayMessage(app, "hello");
		// Queued broadcasts are delivered only when the main looper runs. Without this, received
		// would stay empty and get(0) would throw.
		shadowOf(Looper.getMainLooper()).idle();

		// The log tag itself is the text "Network connection is available".
		assertFalse(ShadowLog.getLogsForTag("Network connection is available").isEmpty());
		assertEquals("hello", received.get(0).getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}
}

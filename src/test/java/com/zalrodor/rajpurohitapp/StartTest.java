/*
 * Checks what LoginActivity does at launch, depending on the "loginuser" preference. A fresh
 * install stays on the login form. A stored login finishes the activity and forwards it to the
 * tabs on tab "0". The first test also opens the bundled database and counts its classified
 * categories.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallShowsLoginAndHasTheAssetDatabase() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertFalse(login.isFinishing());
		assertNotNull(login.findViewById(R.id.loginBtn));
		AppDbHelper db = new AppDbHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		Cursor categories = db.getAllInfo(AppDbHelper.CLASSIFIED_TABLE);
		// The shipped database must come with twelve classified categories.
		assertEquals(12, categories.getCount());
		categories.close();
		db.close();
	}

	@Test
	public void loggedInUserGoesStraightToTheFeedsTab() {
		// commit stores the flag synchronously, before the activity reads it on create.
		TestSupport.prefs().edit().putBoolean("loginuser", true).commit();

		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		assertTrue(login.isFinishing());
		android.content.Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(TabBarActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", next.getStringExtra("tabno"));
	}
}

/*
 * Robolectric tests of logging in through LoginActivity and logging out from the profile tab,
 * checked against the server that TestSupport.post reaches. Each test registers its own account
 * from TestSupport.newNumber, so tests share no user. The tests check several things: the intent
 * the activity starts, the "loginuser" and "access_token" preferences, and whether the server
 * still accepts the token.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalrodor.rajpurohitapp.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in (LoginActivity) and out (ProfileActivity's logout button). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void loginOpensTheTabsWithTheUsersTokenStored() throws Exception {
		String number = TestSupport.newNumber();
		// The account is registered with the "+91" prefix, but only the bare number is typed, so
		// the login screen must add the prefix itself.
		TestSupport.newUser("+91" + number, "secret");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.mobileNoEdt, number);
		type(activity, R.id.passwordEdt, "secret");
		activity.findViewById(R.id.loginBtn).performClick();

		// Login completes asynchronously. peekNextStartedActivity waits without consuming the
		// intent, which getNextStartedActivity then takes.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent tabs = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabBarActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals("0", tabs.getStringExtra("tabno"));
		assertTrue(activity.isFinishing());
		assertTrue(TestSupport.prefs().getBoolean("loginuser", false));
		String token = TestSupport.prefs().getString("access_token", "");
		// The stored token must identify this user: the server returns the same number for it.
		assertEquals("+91" + number, TestSupport.post("get_profile_details", token)
				.getJSONObject("details").getString("mobile_number"));
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() throws Exception {
		String number = TestSupport.newNumber();
		TestSupport.newUser("+91" + number, "secret");
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(activity, R.id.mobileNoEdt, number);
		// With the password empty, validation refuses locally. No dialog of any kind is shown, so
		// no request is started.
		activity.findViewById(R.id.loginBtn).performClick();
		assertEquals("Please Enter All Details", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		type(activity, R.id.passwordEdt, "wrong");
		activity.findViewById(R.id.loginBtn).performClick();
		// The empty-field toast already counts as one, so a count above 1 means the server's
		// answer has arrived.
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(TestSupport.prefs().getBoolean("loginuser", false));
	}

	@Test
	public void logoutReturnsToLoginAndTheOldTokenIsRefused() throws Exception {
		String token = TestSupport.loggedIn();
		Activity profile = TestSupport.openTab("3");
		profile.findViewById(R.id.plusBtn).performClick();

		TestSupport.waitFor(() -> shadowOf(profile).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertTrue(profile.isFinishing());
		// The default is true, so this passes only if "loginuser" was actually stored as false,
		// not merely left absent.
		assertFalse(TestSupport.prefs().getBoolean("loginuser", true));
		// The server answers "401" to the old token, so logout invalidates it on the server and
		// not only in preferences.
		assertEquals("401", TestSupport.post("get_profile_details", token).getString("status"));
	}
}

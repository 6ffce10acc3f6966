/*
 * Drives RegistrationActivity and VerificationActivity under Robolectric and checks the results
 * against the backend, which TestSupport.post calls directly. The signUp helper fills the form and
 * clicks; tests then use TestSupport.waitFor, because requests run on real threads, before
 * checking started intents, toasts and the "access_token" preference. Failure paths use
 * TestSupport.networkDown, which fails the app's HTTP requests until a new toast appears. The
 * verification test seeds its own user and token, then reads the sent code back with
 * TestSupport.smsCode.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign up (RegistrationActivity), the terms screen, and verifying the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

	/**
	 * Builds a fresh activity on each call, so no field or toast state carries over between calls.
	 * It returns right after the click, before any response arrives, so callers wait for the
	 * outcome themselves.
	 */
	private static RegistrationActivity signUp(String name, String number, String password, boolean terms) {
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.nameEdt)).setText(name);
		((EditText) activity.findViewById(R.id.mobileNoEdt)).setText(number);
		((EditText) activity.findViewById(R.id.passwordEdt)).setText(password);
		((CheckBox) activity.findViewById(R.id.termsChk)).setChecked(terms);
		activity.findViewById(R.id.signUpBtn).performClick();
		return activity;
	}

	@Test
	public void signUpOpensVerificationWithTheUsersTokenStored() throws Exception {
		String number = TestSupport.newNumber();
		RegistrationActivity activity = signUp("Ram Singh", number, "secret", true);

		// Peeks rather than gets, so the intent stays queued for getNextStartedActivity on the
		// next line.
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(VerificationActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// the stored token is the new user's, who was created with the country code before the number
		String token = TestSupport.prefs().getString("access_token", "");
		// Looking up the profile with the stored token shows that the token belongs to the account
		// just created, not to some other user.
		assertEquals("Ram Singh", TestSupport.post("get_profile_details", token).getJSONObject("details").getString("name"));
		assertEquals("200", TestSupport.post("login", null, "mobile_number", "+91" + number, "password", "secret")
				.getString("status"));
	}

	@Test
	public void emptyFieldAndUntickedTermsAreRefusedBeforeAnyRequest() {
		signUp("", TestSupport.newNumber(), "secret", true);
		// No wait comes before this check, so both refusals must toast inside the click handler
		// itself.
		assertEquals("Please Enter All Details", ShadowToast.getTextOfLatestToast());

		signUp("Ram Singh", TestSupport.newNumber(), "secret", false);
		assertEquals("Please Agree Terms And Condition ", ShadowToast.getTextOfLatestToast());
		// No dialog was shown, which the test takes to mean that no request began.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aTakenNumberIsRefusedWithTheServersMessageAndAFailedRequestAsksToTryAgain() throws Exception {
		String number = TestSupport.newNumber();
		// Creates the account directly first, so the app's sign-up with the same number is refused
		// as a duplicate.
		TestSupport.post("signup", null, "name", "First", "mobile_number", "+91" + number, "password", "one");

		RegistrationActivity activity = signUp("Second", number, "two", true);

		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Mobile number is already registered", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A refused sign-up must leave no token behind.
		assertEquals("", TestSupport.prefs().getString("access_token", ""));

		// The form still holds its values, so this click sends a request, and that request fails
		// with the network down.
		TestSupport.networkDown(() -> activity.findViewById(R.id.signUpBtn).performClick());
		assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void termsScreenMailLinkOpensASendChooser() {
		RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
		activity.findViewById(R.id.termsTxt).performClick();
		Intent terms = shadowOf(activity).getNextStartedActivity();
		assertEquals(TermsAndConditionActivity.class.getName(), terms.getComponent().getClassName());

		// Passing the started intent to buildActivity gives the terms screen exactly what the
		// click sent it.
		Activity screen = Robolectric.buildActivity(TermsAndConditionActivity.class, terms).setup().get();
		TextView mail = screen.findViewById(R.id.mailTxt);
		assertTrue(mail.getText().toString().endsWith("info@contact.example"));
		mail.performClick();

		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT, which holds the address
		// list.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertArrayEquals(new String[] {"info@contact.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void wrongCodeIsRefusedThenTheSmsCodeOpensTheTabsLoggedIn() throws Exception {
		// Keeps the "+91" prefix because smsCode matches log lines on the exact number the signup
		// used.
		String number = "+91" + TestSupport.newNumber();
		String token = TestSupport.post("signup", null, "name", "Ram Singh", "mobile_number", number, "password", "secret")
				.getJSONObject("auth_details").getString("access_token");
		// commit writes synchronously, so the token is already stored when the activity reads it
		// on create.
		TestSupport.prefs().edit().putString("access_token", token).commit();
		VerificationActivity activity = Robolectric.buildActivity(VerificationActivity.class).setup().get();
		EditText code = activity.findViewById(R.id.verficatioCodeEdt);

		// With the code field empty, the click is refused locally, with no request.
		activity.findViewById(R.id.verifyBtn).performClick();
		assertEquals("Please Enter Validation Code", ShadowToast.getTextOfLatestToast());

		String sent = TestSupport.smsCode(number);
		// Adding a digit makes the code one character longer, so it can never match the sent one.
		code.setText(sent + "0");
		activity.findViewById(R.id.verifyBtn).performClick();
		// The threshold is above 1 because the empty-code toast already counts as one.
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("Invalid verification code", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		code.setText(sent);
		// Sends the right code while the network is down: the request fails, so no screen may
		// open.
		TestSupport.networkDown(() -> activity.findViewById(R.id.verifyBtn).performClick());
		assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The same code now goes through: the tabs open on tab "0" and "loginuser" is set.
		activity.findViewById(R.id.verifyBtn).performClick();
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent tabs = shadowOf(activity).getNextStartedActivity();
		assertEquals(TabBarActivity.class.getName(), tabs.getComponent().getClassName());
		assertEquals("0", tabs.getStringExtra("tabno"));
		assertTrue(TestSupport.prefs().getBoolean("loginuser", false));
	}
}

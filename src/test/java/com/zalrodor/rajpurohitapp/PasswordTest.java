/*
 * Robolectric tests of the forgot-password and change-password flows, checked end to end against
 * the server. The forgot path runs in three steps: the login screen's dialog asks for a number,
 * the app starts ForgotPasswordActivity with "+91" prepended, and that screen takes the SMS code
 * plus two equal passwords. The change path is opened from the profile tab and needs the old
 * password. Local checks produce their toast at once. Server results are awaited with
 * TestSupport.waitFor. The final proof each time is a direct login call: "200" for the new
 * password and "401" for the old one.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zalrodor.rajpurohitapp.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password (login screen's dialog, ForgotPasswordActivity) and change password (from the profile). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * Posts a login request directly with no token and returns only the status string, "200" when
	 * accepted and "401" when refused, as the tests below expect.
	 */
	private static String loginStatus(String number, String password) throws Exception {
		return TestSupport.post("login", null, "mobile_number", number, "password", password).getString("status");
	}

	/** Opens the login screen's forgot-password dialog and submits the number. */
	private static LoginActivity askForCode(String number) {
		// The dialog receives the bare number, and its positive button submits the request.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgotPasswordTxt).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.mblNoEdt)).setText(number);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return login;
	}

	@Test
	public void forgotPasswordSetsANewPasswordWithTheSmsCode() throws Exception {
		String number = TestSupport.newNumber();
		TestSupport.newUser("+91" + number, "old");
		LoginActivity login = askForCode(number);

		TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
		// The next screen gets the number with "+91" prepended as the "mobile" extra.
		assertEquals("+91" + number, next.getStringExtra("mobile"));

		ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
		// The code the server sent by SMS for that number, fetched by the test.
		type(reset, R.id.verificationEdt, TestSupport.smsCode("+91" + number));
		type(reset, R.id.newPasswordEdt, "new");
		type(reset, R.id.confirmPasswordEdt, "new");
		// The first submit, with the network down, must fail with a toast and leave the screen
		// open. The same typed values are then submitted again and succeed.
		TestSupport.networkDown(() -> reset.findViewById(R.id.submitBtn).performClick());
		assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		reset.findViewById(R.id.submitBtn).performClick();

		TestSupport.waitFor(reset::isFinishing);
		assertEquals("200", loginStatus("+91" + number, "new"));
		assertEquals("401", loginStatus("+91" + number, "old"));
	}

	@Test
	public void unknownNumberAndUnequalPasswordsAreRefused() {
		// A freshly generated number that was never registered.
		LoginActivity login = askForCode(TestSupport.newNumber());
		TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("Mobile number is not registered", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Built directly from an intent, skipping the SMS step. The password mismatch is caught
		// before any request, so the toast is checked without waiting.
		Intent intent = new Intent(login, ForgotPasswordActivity.class).putExtra("mobile", "+91" + TestSupport.newNumber());
		ForgotPasswordActivity reset = Robolectric.buildActivity(ForgotPasswordActivity.class, intent).setup().get();
		type(reset, R.id.verificationEdt, "1234");
		type(reset, R.id.newPasswordEdt, "new");
		type(reset, R.id.confirmPasswordEdt, "other");
		reset.findViewById(R.id.submitBtn).performClick();
		assertEquals("Please Enter Same Password", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
	}

	@Test
	public void changePasswordFromTheProfileNeedsAllFieldsTwoEqualPasswordsAndTheOldOne() throws Exception {
		String number = "+91" + TestSupport.newNumber();
		// The account is created here rather than through loggedIn so the test knows its password
		// is "old".
		TestSupport.prefs().edit().putString("access_token", TestSupport.newUser(number, "old"))
				.putBoolean("loginuser", true).commit();
		Activity profile = TestSupport.openTab("3");
		profile.findViewById(R.id.changePasswordBtn).performClick();
		// The button starts the change screen synchronously, so no wait is needed.
		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
		type(change, R.id.newPasswordEdt, "new");
		type(change, R.id.confirmPasswordEdt, "new");
		// The old password is still empty, so all fields are not filled.
		change.findViewById(R.id.submitBtn).performClick();
		assertEquals("Please Enter All Details", ShadowToast.getTextOfLatestToast());

		type(change, R.id.oldPasswordEdt, "old");
		// All fields are now set, but the two new passwords differ.
		type(change, R.id.confirmPasswordEdt, "other");
		change.findViewById(R.id.submitBtn).performClick();
		assertEquals("Please Enter Same Password", ShadowToast.getTextOfLatestToast());

		type(change, R.id.confirmPasswordEdt, "new");
		// Both new passwords match, but the server rejects the wrong old password. The login check
		// confirms that "old" still works.
		type(change, R.id.oldPasswordEdt, "wrong");
		change.findViewById(R.id.submitBtn).performClick();
		TestSupport.waitFor(() -> "Old password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		assertEquals("200", loginStatus(number, "old"));

		type(change, R.id.oldPasswordEdt, "old");
		change.findViewById(R.id.submitBtn).performClick();
		// The screen finishes only on success, after which "new" logs in and "old" is refused.
		TestSupport.waitFor(change::isFinishing);
		assertEquals("200", loginStatus(number, "new"));
		assertEquals("401", loginStatus(number, "old"));
	}
}

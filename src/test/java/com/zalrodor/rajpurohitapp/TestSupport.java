package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.host.ShadowHttpClient;
import com.zalrodor.rajpurohitapp.host.TabContent;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: waiting for the app's AsyncTasks, the backend stand-in's SMS log, direct
 * calls to the stand-in for fixtures and checks, a logged-in user, and the tabs.
 */
final class TestSupport {

	/**
	 * Keeps numbers distinct within one run, even when two are made in the same millisecond.
	 */
	private static final AtomicInteger NUMBERS = new AtomicInteger();

	private TestSupport() {
	}

	/** Idles the main looper until the condition holds; AsyncTasks run on real threads. */
	static void waitFor(BooleanSupplier condition) {
		// Gives up after 60 s. Each idle runs posted main-thread work, which is where AsyncTask
		// results arrive.
		long end = System.currentTimeMillis() + 60000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				// The sleep gives the background threads time between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/**
	 * Runs the step with the network down for the app's requests, and waits until one of them has
	 * failed and the condition holds.
	 */
	static void networkDown(Runnable step, BooleanSupplier until) {
		// Counting from the value before the step ignores failures left over from earlier tests,
		// since the counter is static.
		int failed = ShadowHttpClient.failures.get();
		ShadowHttpClient.networkDown = true;
		try {
			step.run();
			waitFor(() -> ShadowHttpClient.failures.get() > failed && until.getAsBoolean());
		} finally {
			// finally restores the network even when the wait times out.
			ShadowHttpClient.networkDown = false;
		}
	}

	/** Runs the step with the network down until the app shows a toast, e.g. the one that reports it. */
	static void networkDown(Runnable step) {
		int toasts = ShadowToast.shownToastCount();
		networkDown(step, () -> ShadowToast.shownToastCount() > toasts);
	}

	/** A mobile number (without the country code) no test has used yet. */
	static String newNumber() {
		// For example, a time ending in 123456 ms and counter 7 give 7000000000 + 123456000 + 7 =
		// 7123456007. The result always has ten digits. Within a run the counter keeps numbers
		// apart only while it stays under 1000.
		return String.valueOf(7000000000L + (System.currentTimeMillis() % 1000000) * 1000 + NUMBERS.incrementAndGet());
	}

	/** The last verification code the stand-in "sent" to the number. */
	static String smsCode(String mobileNumber) throws Exception {
		// The path is resolved against the test run's working directory.
		List<String> lines = Files.readAllLines(Paths.get("stubs/backend/run/sms.log"));
		// Scans from the end, so the latest code sent to the number wins.
		for (int i = lines.size() - 1; i >= 0; i--) {
			if (lines.get(i).startsWith("SMS to " + mobileNumber + ": ")) {
				// The code is the last space-separated word of the line.
				return lines.get(i).substring(lines.get(i).lastIndexOf(' ') + 1);
			}
		}
		throw new AssertionError("no SMS to " + mobileNumber);
	}

	/** A form post straight to the stand-in, for fixtures and for checking what reached it. */
	static JSONObject post(String path, String token, String... namesAndValues) throws Exception {
		StringBuilder form = new StringBuilder();
		// Arguments alternate name and value, and only values are URL-encoded. An odd count fails
		// with an index error.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
					.append(URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL("https://backend.example/" + path).openConnection();
		connection.setDoOutput(true);
		// A null token posts without Authorization, as signup and login do.
		if (token != null) {
			connection.setRequestProperty("Authorization", "Bearer " + token);
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Signs a new user up at the stand-in, verifies the number and returns the access token. */
	static String newUser(String fullNumber, String password) throws Exception {
		String token = post("signup", null, "name", "Test User", "mobile_number", fullNumber, "password", password,
				"registeration_id", "").getJSONObject("auth_details").getString("access_token");
		// Verifies with the code the backend logged for this number.
		post("check_verification_code", token, "verify_code", smsCode(fullNumber));
		return token;
	}

	/** A new user, logged in on the device as the app leaves it after login. */
	static String loggedIn() throws Exception {
		String token = newUser("+91" + newNumber(), "secret");
		// Sets both the token and the loginuser flag. StartTest shows the flag sends the app
		// straight to the tabs.
		prefs().edit().putString("access_token", token).putBoolean("loginuser", true).commit();
		return token;
	}

	/** The text of the TextView with the id in an activity or a view, or null when there is none. */
	static String text(Object parent, int id) {
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return view == null ? null : ((TextView) view).getText().toString();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the app sees no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Opens the tabs with the given tabno and returns the activity the current tab shows. */
	static Activity openTab(String tabno) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabBarActivity.class).putExtra("tabno", tabno);
		TabActivity tabs = Robolectric.buildActivity(TabBarActivity.class, intent).setup().get();
		return TabContent.open(tabs);
	}
}

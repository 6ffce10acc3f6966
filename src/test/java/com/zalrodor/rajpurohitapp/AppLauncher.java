/*
 * Starts the application through the package's launch intent and builds each screen with
 * Robolectric. It keeps following any screen that finishes during setup to the activity that
 * screen started, and stops at the first screen still open. It then walks that screen's view tree
 * depth first and prints each visible view that has an id name or text. If that screen is a
 * TabActivity, it also opens the current tab's content through TabContent and prints it the same
 * way.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.host.TabContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: lets the application start as Android would, opens the launcher activity and prints
 * the screen it shows (each visible view's id and text). Run it with the README's start command;
 * it is outside the default test set.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = null;
		// Each pass builds the intent's target class through a full setup; a screen that finishes
		// during setup hands on the next intent it started.
		while (intent != null) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(screen, intent).setup().get();
			// A finishing screen that started nothing sets intent to null, and that finishing
			// screen is the one printed.
			intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
		}
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "");
		if (activity instanceof TabActivity) {
			Activity tab = TabContent.open((TabActivity) activity);
			System.out.println("Tab: " + tab.getClass().getSimpleName());
			print(tab.getWindow().getDecorView(), "");
		}
	}

	private void print(View view, String indent) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id get an empty name.
		String line = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			line += " [" + text.getText() + "]";
			if (view instanceof EditText && text.getHint() != null) {
				line += " hint: " + text.getHint();
			}
		}
		// Unnamed views that show no text are not printed, but their children still are, one
		// indent deeper.
		if (!line.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + " " + line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}

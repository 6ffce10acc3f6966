package com.zalrodor.rajpurohitapp.host;

import android.app.Activity;
import android.app.TabActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host shim: ShadowTabHost records the tab specs but starts no content. This starts the current
 * tab's intent through the TabActivity's LocalActivityManager and shows its window in the tab
 * content area, as TabHost does on a device.
 */
public final class TabContent {

	private TabContent() {
	}

	public static Activity open(TabActivity tabs) {
		TabHost host = tabs.getTabHost();
		TabHost.TabSpec spec = shadowOf(host).getCurrentTabSpec();
		String tag = host.getCurrentTabTag();
		// The tab tag serves as the LocalActivityManager id, which getActivity below uses to find
		// the activity just started.
		Window window = tabs.getLocalActivityManager().startActivity(tag, shadowOf(spec).getContentAsIntent());
		((ViewGroup) tabs.findViewById(android.R.id.tabcontent)).addView(window.getDecorView());
		return tabs.getLocalActivityManager().getActivity(tag);
	}
}

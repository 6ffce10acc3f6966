package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for Flurry's analytics agent, which no registry serves in a usable form and whose
 * service has closed. Sessions are not reported anywhere, so both calls do nothing.
 */
public final class FlurryAgent {
	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}

package com.zalrodor.rajpurohitapp.host;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shim: on SDK 35 LocalActivityManager asks whether an intent is an SDK-sandbox activity,
 * which Robolectric cannot answer. No intent of this app is one.
 */
@Implements(SdkSandboxActivityAuthority.class)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, so LocalActivityManager starts every intent as an ordinary activity.
		return false;
	}
}

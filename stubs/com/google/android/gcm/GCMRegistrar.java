package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the GCM client's registrar; the push service it registered with no longer exists.
 * The device and manifest checks pass, registering asks nobody, so no registration id ever
 * arrives and the stored id stays empty.
 */
public final class GCMRegistrar {
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}
}

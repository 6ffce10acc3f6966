package com.zalrodor.rajpurohitapp.host;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Host shim: lets a test take the network down for the app's HTTP client, so that a request fails
 * with an IOException as it does on a device that loses its connection mid-request; otherwise the
 * request goes through unchanged.
 */
@Implements(value = AbstractHttpClient.class, isInAndroidSdk = false)
public class ShadowHttpClient {

	/** While true, every request fails. */
	public static volatile boolean networkDown;
	/** How many requests have failed so far. */
	public static final AtomicInteger failures = new AtomicInteger();

	@RealObject
	private AbstractHttpClient realClient;

	@Implementation
	public final HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
		if (networkDown) {
			failures.incrementAndGet();
			throw new IOException("network is down");
		}
		// @Direct calls the real execute rather than this shadow again, which would recurse.
		return reflector(Client.class, realClient).execute(target, request, context);
	}

	@ForType(AbstractHttpClient.class)
	interface Client {
		@Direct
		HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException;
	}
}

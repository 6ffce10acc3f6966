/*
 * Robolectric tests of the feeds tab and its post form. They run with native graphics, so bitmaps
 * really decode and pixels can be read. Feeds are seeded with multipart posts straight to the
 * server under fresh titles. The tab is opened through TabBarActivity and TabContent, and rows are
 * found by title either in the adapter or among the list's on-screen children. Checks cover the
 * latest and trending lists, paging on scroll with a retry after a failed page, the offline cache,
 * likes, posting with a photo, and the detail screen with its zoomable full-size image.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.feeds.FeedsDescriptionAcivity;
import com.zalrodor.rajpurohitapp.feeds.PostFeedActivity;
import com.zalrodor.rajpurohitapp.host.TabContent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static com.zalrodor.rajpurohitapp.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedsTest {

	private String token;
	/**
	 * Kept so a test can pause and resume the tab host around the post form. feeds and list are
	 * set by open.
	 */
	private ActivityController<TabBarActivity> tabs;
	private FeedsActivity feeds;
	private ListView list;

	@Before
	public void logIn() throws Exception {
		// Runs before each test; the token authorizes the direct posts and the server queries.
		token = TestSupport.loggedIn();
	}

	@Test
	public void latestAndTrendingListsComeFromTheServer() throws Exception {
		String latest = unique("Latest"), trending = unique("Trending");
		// Type "1" feeds appear under Latest and type "2" under Trending, as the assertions below
		// show.
		postFeed(latest, "1", null);
		postFeed(trending, "2", null);

		open();

		List<String> shown = names();
		assertTrue(shown.contains(latest));
		assertFalse(shown.contains(trending));
		View row = row(latest);
		assertEquals("Jodhpur", text(row, R.id.cityTxt));
		assertEquals("About " + latest, text(row, R.id.descTxt));
		// The label keeps a trailing space after the name and is matched exactly.
		assertEquals("Posted by Test User ", text(row, R.id.userNameTxt));
		assertEquals("Like 0", text(row, R.id.likeTxt));
		feeds.findViewById(R.id.trendingBtn).performClick();
		loaded();
		shown = names();
		assertTrue(shown.contains(trending));
		assertFalse(shown.contains(latest));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndAFailedPageIsAskedForAgain() throws Exception {
		String oldest = unique("Oldest");
		postFeed(oldest, "1", null);
		// One oldest feed then ten newer ones. The first page holds ten rows, all newer, so the
		// oldest can arrive only with page two.
		for (int i = 0; i < 10; i++) {
			postFeed(unique("Newer"), "1", null);
		}
		open();
		List<String> firstPage = names();
		assertEquals(10, firstPage.size());
		assertFalse(firstPage.contains(oldest));
		// The last row is the loading footer, and the adapter marks it disabled.
		assertFalse(list.getAdapter().isEnabled(list.getCount() - 1)); // a tap on the progress footer opens nothing

		// Selecting the last row starts a next-page load. Here it happens with the network down,
		// and the rows shown must not change.
		TestSupport.networkDown(() -> list.setSelection(list.getCount() - 1), () -> feeds.flag);
		assertEquals(firstPage, names());
		// An invalid token makes the next page request go out but bring no rows. The feedResponse
		// log count taken before shows the request was made.
		TestSupport.prefs().edit().putString("access_token", "expired").commit();
		int requests = ShadowLog.getLogsForTag("feedResponse").size();
		list.setSelection(list.getCount() - 1);
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("feedResponse").size() > requests && feeds.flag);
		assertEquals(firstPage, names());
		// The list stays visible after the failed page.
		assertEquals(View.VISIBLE, list.getVisibility());
		TestSupport.prefs().edit().putString("access_token", token).commit();

		// With the real token back, the same page is requested again by scrolling to the end.
		list.setSelection(list.getCount() - 1);

		TestSupport.waitFor(() -> names().contains(oldest));
		// The first ten keep their order, and the set comparison shows the retries added no
		// duplicate rows.
		assertEquals(firstPage, names().subList(0, 10));
		assertEquals(names().size(), new HashSet<>(names()).size());
	}

	@Test
	public void offlineTheListComesFromTheCache() throws Exception {
		String name = unique("Cached");
		postFeed(name, "1", null);
		open();
		// After a successful online load of the latest list, which the offline part below reads
		// back.
		TestSupport.offline();
		String noConnection = feeds.getString(R.string.nointernetconnection);

		// nothing of the trending type was cached
		feeds.findViewById(R.id.trendingBtn).performClick();
		// Trending was never loaded, so nothing is cached for it, and both a toast and the error
		// text appear.
		assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
		TextView error = feeds.findViewById(R.id.errorTxt);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(noConnection, error.getText().toString());

		feeds.findViewById(R.id.latestBtn).performClick();
		// Latest comes back from the cache and the error text is hidden again.
		assertEquals(View.GONE, error.getVisibility());
		assertTrue(names().contains(name));
		row(name).findViewById(R.id.likeLayout).performClick();
		// Likes still need the network when the list comes from the cache.
		assertEquals("Need Internet Connection For Like", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLikeAndAnUnlikeReachTheServer() throws Exception {
		String name = unique("Liked");
		String id = postFeed(name, "1", null);
		open();

		row(name).findViewById(R.id.likeLayout).performClick();
		// The label changes at once, but the server count is polled because the like request runs
		// in the background.
		assertEquals("Like 1", text(row(name), R.id.likeTxt));
		TestSupport.waitFor(() -> "1".equals(serverFeed("news_id", id).optString("likes_count")));

		row(name).findViewById(R.id.likeLayout).performClick();
		assertEquals("Like 0", text(row(name), R.id.likeTxt));
		TestSupport.waitFor(() -> "0".equals(serverFeed("news_id", id).optString("likes_count")));
	}

	@Test
	public void aFeedPostedWithAPhotoIsListed() throws Exception {
		String name = unique("Posted");
		byte[] photo = png();
		open();

		feeds.findViewById(R.id.plusBtn).performClick();
		Intent request = shadowOf(feeds).getNextStartedActivity();
		assertEquals(PostFeedActivity.class.getName(), request.getComponent().getClassName());
		tabs.pause(); // as on a device while the form is on top; resumed when it returns
		PostFeedActivity form = Robolectric.buildActivity(PostFeedActivity.class, request).setup().get();
		form.findViewById(R.id.feedImg).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The picked URI is backed by the PNG bytes, so the form copies and previews them; a
		// preview width of 40 shows the real image was decoded.
		shadowOf(form.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(40, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.feedImg)).getDrawable()).getBitmap().getWidth());
		((EditText) form.findViewById(R.id.nameEdt)).setText(name);
		((EditText) form.findViewById(R.id.descriptionTxt)).setText("A new well in the village");
		((EditText) form.findViewById(R.id.locationEdtTxt)).setText("Pali");
		form.findViewById(R.id.submitBtn).performClick();

		// The form finishes only on a "200" status, after which its result 999 is checked.
		TestSupport.waitFor(form::isFinishing);
		assertEquals(999, shadowOf(form).getResultCode());
		assertEquals("Feed posted successfully", ShadowToast.getTextOfLatestToast());
		// The form's result is handed back to the feeds screen by hand, and its reload after
		// resume must put the new feed first.
		shadowOf(feeds).receiveResult(request, 999, null);
		tabs.resume();
		loaded();
		assertEquals(name, names().get(0));
		JSONObject posted = serverFeed("name", name);
		assertEquals("Pali", posted.getString("location"));
		// The image is fetched from the URL the server returned and must match the uploaded PNG
		// byte for byte.
		try (InputStream image = new URL(posted.getString("image")).openStream()) {
			assertArrayEquals(photo, image.readAllBytes());
		}
	}

	@Test
	public void postingRefusesAnEmptyFieldAndNeedsTheNetwork() {
		// news_type_id is supplied directly because this form is built without the feeds screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostFeedActivity.class).putExtra("news_type_id", "1");
		PostFeedActivity form = Robolectric.buildActivity(PostFeedActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.nameEdt)).setText("Title");
		((EditText) form.findViewById(R.id.descriptionTxt)).setText("Description");
		// Location is still empty, so the form refuses to submit.
		form.findViewById(R.id.submitBtn).performClick();
		assertEquals("Please Enter All Details", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.locationEdtTxt)).setText("Pali");
		TestSupport.offline();
		form.findViewById(R.id.submitBtn).performClick();
		assertEquals(form.getString(R.string.nointernetconnection), ShadowToast.getTextOfLatestToast());
		// An offline submit shows the no-connection toast and leaves the form open.
		assertFalse(form.isFinishing());
	}

	@Test
	public void aRowOpensTheDetailAndItsImageFullSizeAndZoomable() throws Exception {
		String name = unique("Detail");
		postFeed(name, "1", png());
		open();

		int at = names().indexOf(name);
		// Clicking with the row and its adapter position opens the detail as a tap would.
		list.performItemClick(row(name), at, at);
		Intent detail = shadowOf(feeds).getNextStartedActivity();
		assertEquals(FeedsDescriptionAcivity.class.getName(), detail.getComponent().getClassName());
		Activity description = Robolectric.buildActivity(FeedsDescriptionAcivity.class, detail).setup().get();
		assertEquals(name, text(description, R.id.headerNameTxt));
		assertEquals("About " + name, text(description, R.id.longDescTxt));
		assertEquals("Jodhpur", text(description, R.id.addressTxt));
		// The feed was created during this test, so its date is today's in dd-MMM-yyyy form.
		assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(description, R.id.dateTxt));

		description.findViewById(R.id.classifiedImage).performClick();
		Intent full = shadowOf(description).getNextStartedActivity();
		assertEquals(DisplayImageActivity.class.getName(), full.getComponent().getClassName());
		// visible attaches the window, so the image view is laid out and has a size for the pinch
		// gesture.
		Activity display = Robolectric.buildActivity(DisplayImageActivity.class, full).setup().visible().get();
		ImageView image = display.findViewById(R.id.img);
		TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The shown bitmap keeps the photo's 40 x 30 size and its red pixel at the centre, (20,
		// 15).
		assertEquals(30, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(20, 15));

		float before = scale(image);
		pinchOut(image);
		// A pinch out must raise the matrix's horizontal scale above its earlier value.
		assertTrue(scale(image) > before);
	}

	// ---- helpers ----

	/** Opens the feeds tab, its window shown in the tab content as TabHost does, and waits for its loads. */
	private void open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabBarActivity.class).putExtra("tabno", "0");
		tabs = Robolectric.buildActivity(TabBarActivity.class, intent).setup();
		feeds = (FeedsActivity) TabContent.open(tabs.get());
		list = feeds.findViewById(android.R.id.list);
		loaded();
	}

	/** Waits until the last load's progress dialog is gone. */
	private static void loaded() {
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The titles of the rows the list holds, in order. */
	private List<String> names() {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.nametxt);
			if (name != null) {
				names.add(name.getText().toString());
			}
		}
		return names;
	}

	/** The row of that title on the screen. */
	private View row(String name) {
		// Runs pending main-thread work so the list's current children are laid out before the
		// search. Only rows on screen can be found.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (name.equals(text(list.getChildAt(i), R.id.nametxt))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name + " on the screen");
	}

	private static String unique(String prefix) {
		return prefix + " " + TestSupport.newNumber();
	}

	/** Posts a feed straight to the stand-in, multipart as PostFeedActivity does; returns its news_id. */
	private String postFeed(String name, String type, byte[] photo) throws Exception {
		// Sends through a plain HTTP client instead of the app, with the same part names as the
		// form. The photo goes to a temporary file first because FileBody reads from a file.
		MultipartEntity form = new MultipartEntity();
		form.addPart("name", new StringBody(name));
		form.addPart("location", new StringBody("Jodhpur"));
		form.addPart("description", new StringBody("About " + name));
		form.addPart("news_type_id", new StringBody(type));
		if (photo != null) {
			File file = File.createTempFile("photo", ".png");
			Files.write(file.toPath(), photo);
			form.addPart("image", new FileBody(file));
		}
		HttpPost post = new HttpPost("https://backend.example/post_object");
		post.setHeader("Authorization", "Bearer " + token);
		post.setEntity(form);
		// The news_id comes from the JSON body of the server's answer.
		return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity())).getString("news_id");
	}

	/** The feed with that field's value as the stand-in holds it, from the first page of the latest feeds. */
	private JSONObject serverFeed(String field, String value) {
		try {
			// Only page 1 of type "1" is searched. A feed not found there yields an empty
			// JSONObject, whose optString returns "", so the polls above keep waiting.
			JSONArray data = TestSupport.post("get_object_list_pagina", token, "news_type_id", "1", "page_num", "1")
					.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				if (data.getJSONObject(i).getString(field).equals(value)) {
					return data.getJSONObject(i);
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		return new JSONObject();
	}

	/** A 40 x 30 red PNG. */
	private static byte[] png() {
		// A 40 x 30 ARGB bitmap filled red and written as PNG; PNG is lossless and ignores the
		// quality value of 100.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// MSCALE_X picks the horizontal scale out of the 3 x 3 matrix values; 1.0 means no zoom.
		return values[Matrix.MSCALE_X];
	}

	/** Two fingers spread apart across the middle of the view. */
	private static void pinchOut(View view) {
		long t = SystemClock.uptimeMillis();
		// Both fingers move along the view's middle row. They start 180 pixels apart (middle - 90
		// and middle + 90) and end 300 apart (middle ± 150).
		float y = view.getHeight() / 2f, middle = view.getWidth() / 2f;
		touch(view, t, MotionEvent.ACTION_DOWN, y, middle - 90);
		// Pointer index 1, shifted into the action's index bits, marks the second finger going
		// down.
		touch(view, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, middle - 90, middle + 90);
		touch(view, t, MotionEvent.ACTION_MOVE, y, middle - 120, middle + 120);
		touch(view, t, MotionEvent.ACTION_MOVE, y, middle - 150, middle + 150);
		// The second finger lifts first, again marked by index 1 in the action's index bits.
		touch(view, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), y, middle - 150, middle + 150);
		// The gesture ends with the first finger alone lifting.
		touch(view, t, MotionEvent.ACTION_UP, y, middle - 150);
	}

	/**
	 * Builds one pointer per x value, with ids from 0 upward, all on row y. Every event of a
	 * gesture shares the same down time.
	 */
	private static void touch(View view, long down, int action, float y, float... xs) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = y;
		}
		// No meta or button state, x and y precision 1, and device id, edge flags, source and
		// flags all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, properties, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}
}

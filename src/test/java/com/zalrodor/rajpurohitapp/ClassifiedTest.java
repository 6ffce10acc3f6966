/*
 * End-to-end Robolectric tests of the classified tab. The category grid opens a list, a list row
 * opens a detail whose visit raises the server's view count, and back steps unwind the tab group's
 * activity stack. Views and likes made offline wait in ViewAndLikeTable, and the services started
 * by a fresh TabBarActivity send them. The test runs those services by hand. The screen on top is
 * always read through the group's local activity manager using the last id in mIdList.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.Utility.TabGroupActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static com.zalrodor.rajpurohitapp.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClassifiedTest {

	/**
	 * Set by TestSupport.loggedIn in each test and used by count to query the server.
	 */
	private String token;

	@Test
	public void gridToListToDetailCountsTheViewAndBackReturnsToTheGrid() throws Exception {
		token = TestSupport.loggedIn();
		TabGroupActivity group = (TabGroupActivity) TestSupport.openTab("2");
		// Read before the detail opens, so the wait below passes only once this visit has been
		// counted.
		int views = count("2", "views_count");

		ListView list = openCategory(group, 0);
		assertEquals("Grocery home delivery", text(list.getAdapter().getView(0, null, list), R.id.nametxt));
		assertEquals("Festive saree sale", text(list.getAdapter().getView(1, null, list), R.id.nametxt));

		list.performItemClick(null, 0, 0);
		Activity detail = shown(group);
		assertEquals(ClassifiedDescriptionActivity.class, detail.getClass());
		assertEquals("Grocery home delivery", text(detail, R.id.headerNameTxt));
		assertEquals("Barmer", text(detail, R.id.addressTxt));
		assertEquals("05-Mar-2024", text(detail, R.id.dateTxt));
		assertEquals("grocery@shop.example", text(detail, R.id.emailIdTxt));
		assertEquals("+91 90000 00002", text(detail, R.id.contactUsTxt));
		assertEquals("Retail", text(detail, R.id.headerTitle));
		// The view count is raised in the background, so the test polls instead of asserting once.
		TestSupport.waitFor(() -> count("2", "views_count") > views);

		// The detail's back button finishes the detail, leaving the list on top. The group's own
		// onBackPressed then pops the list, leaving only the grid's id in mIdList.
		detail.findViewById(R.id.languageBtn).performClick();
		assertEquals(ClassifiedListActivity.class, shown(group).getClass());
		group.onBackPressed();
		assertEquals(ClassifiedActivity.class, shown(group).getClass());
		assertEquals(1, group.mIdList.size());

		// The category at position 3 loads no rows. The list screen shows the error text instead,
		// and openCategory's wait accepts that.
		openCategory(group, 3);
		TextView error = (TextView) shown(group).findViewById(R.id.errorTxt);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals("Coming Soon", error.getText().toString());
	}

	@Test
	public void offlineViewAndLikeAreKeptThenSentByTheServices() throws Exception {
		token = TestSupport.loggedIn();
		TabGroupActivity group = (TabGroupActivity) TestSupport.openTab("2");
		openCategory(group, 0);
		// Baselines for classified "1", taken before any offline action.
		int views = count("1", "views_count"), likes = count("1", "likes_count");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so that exactly this connection can be put back once the offline part is done.
		NetworkInfo network = cm.getActiveNetworkInfo();
		TestSupport.offline();
		group.onBackPressed();

		ListView list = openCategory(group, 0);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Festive saree sale", text(row, R.id.nametxt));
		// The label reads "Like N", and N is parsed so the tap can be checked. Example: "Like 4"
		// yields 4, and the test then expects "Like 5".
		int shown = Integer.parseInt(text(row, R.id.likeTxt).substring("Like ".length()));
		row.findViewById(R.id.likeLayout).performClick();
		assertEquals("Like " + (shown + 1), text(list.getAdapter().getView(1, null, list), R.id.likeTxt));
		list.getAdapter().getView(1, null, list).findViewById(R.id.likeLayout).performClick(); // unlike
		// After a like and an unlike the net like change is zero. The two detail opens count two
		// views, so the pending row reads "2,0".
		list.performItemClick(null, 1, 1);
		group.onBackPressed();
		list.performItemClick(null, 1, 1);
		assertEquals(ClassifiedDescriptionActivity.class, shown(group).getClass());
		assertEquals("2,0", pending());

		shadowOf(cm).setActiveNetworkInfo(network);
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Only the services started by the TabBarActivity built below are then run by the loop.
		app.clearStartedServices(); // the first tabs' runs found nothing to send
		Robolectric.buildActivity(TabBarActivity.class).setup();
		// Robolectric records started services without running them, so each one is built, created
		// and given one start command here.
		for (Intent started; (started = app.getNextStartedService()) != null;) {
			Class<? extends Service> service = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(service, started).create().startCommand(0, 1);
		}
		// Once sending has reset the row to "0,0", the server shows both views and an unchanged
		// like count.
		TestSupport.waitFor(() -> "0,0".equals(pending()));
		assertEquals(views + 2, count("1", "views_count"));
		assertEquals(likes, count("1", "likes_count"));
	}

	@Test
	public void anEmptyCategoryTableShowsAnEmptyGrid() throws Exception {
		AppDbHelper db = new AppDbHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// With the category table emptied before the tab opens, the grid gets no adapter at all
		// rather than an empty one.
		db.deleteAllInfo(AppDbHelper.CLASSIFIED_TABLE);
		db.close();
		TabGroupActivity group = (TabGroupActivity) TestSupport.openTab("2");
		assertNull(((GridView) shown(group).findViewById(R.id.classifiedGrid)).getAdapter());
	}

	/** Taps the grid's category at position and returns the list screen the group then shows. */
	private ListView openCategory(TabGroupActivity group, int position) {
		// Reads the top screen, so the grid must be on top when this is called.
		GridView grid = (GridView) shown(group).findViewById(R.id.classifiedGrid);
		grid.performItemClick(null, position, position);
		Activity screen = shown(group);
		assertEquals(ClassifiedListActivity.class, screen.getClass());
		ListView list = (ListView) screen.findViewById(android.R.id.list);
		TextView error = (TextView) screen.findViewById(R.id.errorTxt);
		// Loads run in the background. This returns once rows are set or the error text is
		// showing.
		TestSupport.waitFor(() -> list.getAdapter() != null || error.getVisibility() == View.VISIBLE);
		return list;
	}

	private static Activity shown(TabGroupActivity group) {
		// The last id in mIdList is the top of the group's stack; with an empty list, get throws
		// IndexOutOfBoundsException.
		return group.getLocalActivityManager().getActivity(group.mIdList.get(group.mIdList.size() - 1));
	}

	/** The server's count for a seeded classified of category "1". */
	private int count(String classificationId, String field) {
		// Asks for object 3 in category "1" and returns the named field, as an int, of the row
		// whose classification_id matches. A failed request or a missing row fails the test.
		try {
			JSONArray rows = TestSupport.post("get_object", token, "object_id", "3", "classification_category_id", "1")
					.getJSONArray("data");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (row.getString("classification_id").equals(classificationId)) {
					return row.getInt(field);
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("no classified " + classificationId);
	}

	/** "viewCount,LikeCount" of the ViewAndLikeTable row of classified 1, or "" when none. */
	private static String pending() {
		AppDbHelper db = new AppDbHelper(RuntimeEnvironment.getApplication());
		try {
			db.openDataBase();
			// Scans every row, and if several match, the last one read wins.
			Cursor c = db.getAllInfo(AppDbHelper.VIEWANDLIKE_TABLE);
			String result = "";
			while (c.moveToNext()) {
				if ("1".equals(c.getString(c.getColumnIndex(AppDbHelper.VIEWANDLIKE_CLASSIFICATIONCATEGORYID)))) {
					result = c.getString(c.getColumnIndex(AppDbHelper.VIEWANDLIKE_VIEWCOUNT)) + ","
							+ c.getString(c.getColumnIndex(AppDbHelper.VIEWANDLIKE_LIKECOUNT));
				}
			}
			c.close();
			return result;
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			db.close();
		}
	}
}

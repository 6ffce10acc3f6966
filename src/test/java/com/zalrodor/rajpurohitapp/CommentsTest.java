/*
 * Robolectric tests of CommentClass, opened from the feeds tab and the accolades tab. Each test
 * seeds data with direct server posts, taps a row's viewLayout, and builds CommentClass from the
 * intent the tab started. It then checks the loaded list and posts through the screen's edit text
 * and button. Loads and posts run in the background, so the tests poll until the progress dialog
 * is gone and the adapter holds the expected rows.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@Test
	public void aFeedsCommentsAreListedAndANewOneIsPosted() throws Exception {
		String token = TestSupport.loggedIn();
		// A fresh number keeps the title unique, so indexOf finds this run's feed among feeds left
		// by earlier runs.
		String name = "Commented " + TestSupport.newNumber();
		String id = TestSupport.post("post_object", token, "name", name, "location", "Pali", "description", "A fair",
				"news_type_id", "1").getString("news_id");
		// Stored on the server before the tab opens, so the comment list must already show it on
		// its first load.
		TestSupport.post("post_comments", token, "object_type_id", "1", "object_id", id, "comment_description", "Well done");
		Activity feeds = TestSupport.openTab("0");
		ListView rows = feeds.findViewById(android.R.id.list);
		idle(rows);
		// The index is a position in the names texts collected, so it matches an adapter position
		// only while every earlier row has a title view.
		int at = texts(rows, R.id.nametxt).indexOf(name);

		rows.getAdapter().getView(at, null, rows).findViewById(R.id.viewLayout).performClick();

		Intent intent = shadowOf(feeds).getNextStartedActivity();
		// Feed comments use object type "1"; the accolades test below expects "2".
		assertEquals("1", intent.getStringExtra("object_type_id"));
		assertEquals(id, intent.getStringExtra("object_id"));
		CommentClass comments = Robolectric.buildActivity(CommentClass.class, intent).setup().get();
		ListView list = comments.findViewById(android.R.id.list);
		idle(list);
		assertEquals(List.of("Well done"), texts(list, R.id.commentText));
		assertEquals(List.of("Test User"), texts(list, R.id.userNameTxt));

		post(comments, "See you there");

		// Done once the post's dialog has closed and the list has reloaded to two rows.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter().getCount() == 2);
		assertEquals(List.of("Well done", "See you there"), texts(list, R.id.commentText));
		// A successful post sets result 201 on the comment screen.
		assertEquals(201, shadowOf(comments).getResultCode());
		JSONArray stored = TestSupport.post("get_comment_list", token, "object_type_id", "1", "object_id", id)
				.getJSONArray("message");
		// Index 1 is the newer comment, because the server lists the two in the order they were
		// posted, as the screen shows them.
		assertEquals("See you there", stored.getJSONObject(1).getString("comment_description"));

		// a second comment screen, on another feed, leaves the first one's list as it was
		String other = TestSupport.post("post_object", token, "name", "Other " + name, "location", "Pali",
				"description", "Another fair", "news_type_id", "1").getString("news_id");
		TestSupport.post("post_comments", token, "object_type_id", "1", "object_id", other, "comment_description", "Elsewhere");
		// Copies the first intent and replaces only object_id, so the object type stays "1".
		Intent second = new Intent(intent).putExtra("object_id", other);
		ListView otherList = Robolectric.buildActivity(CommentClass.class, second).setup().get().findViewById(android.R.id.list);
		idle(otherList);
		assertEquals(List.of("Elsewhere"), texts(otherList, R.id.commentText));
		// Checked again to show that loading the second screen did not change the first screen's
		// rows.
		assertEquals(List.of("Well done", "See you there"), texts(list, R.id.commentText));
	}

	@Test
	public void anAsotraLiveCommentReachesTheServerAndShows() throws Exception {
		String token = TestSupport.loggedIn();
		Activity accolades = TestSupport.openTab("1");
		ListView rows = accolades.findViewById(android.R.id.list);
		idle(rows);

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.viewLayout).performClick();

		Intent intent = shadowOf(accolades).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("object_type_id"));
		CommentClass comments = Robolectric.buildActivity(CommentClass.class, intent).setup().get();
		ListView list = comments.findViewById(android.R.id.list);
		String text = "Proud of you " + TestSupport.newNumber();
		// Waits for the initial load first, so the dialog checked after posting belongs to the
		// post.
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With the network down, the post ends in the "Please Try Again" toast and the result is
		// not set to 201.
		TestSupport.networkDown(() -> post(comments, text));
		assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
		assertNotEquals(201, shadowOf(comments).getResultCode());

		// The same text is posted again once the network is back.
		post(comments, text);
		TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter() != null
				&& texts(list, R.id.commentText).contains(text));
		JSONArray stored = TestSupport.post("get_comment_list", token, "object_type_id", "2", "object_id",
				intent.getStringExtra("object_id")).getJSONArray("message");
		assertTrue(stored.toString().contains(text));
	}

	@Test
	public void anEmptyCommentIsRefusedAndOfflineNothingLoadsOrPosts() {
		// Offline before the screen is built, so its initial load already shows the no-connection
		// toast.
		TestSupport.offline();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentClass.class)
				.putExtra("object_type_id", "1").putExtra("object_id", "1");
		CommentClass comments = Robolectric.buildActivity(CommentClass.class, intent).setup().get();
		String noConnection = comments.getString(R.string.nointernetconnection);
		assertEquals(noConnection, ShadowToast.getTextOfLatestToast());

		// An empty box is refused with its own toast before any network check.
		comments.findViewById(R.id.postbtn).performClick();
		assertEquals("Please Enter Comment", ShadowToast.getTextOfLatestToast());

		post(comments, "Offline words");
		assertEquals(noConnection, ShadowToast.getTextOfLatestToast());
		// Offline, the typed text stays in the box and no progress dialog is ever created.
		assertEquals("Offline words", ((EditText) comments.findViewById(R.id.edittextcomment)).getText().toString());
		assertNull(ShadowDialog.getLatestDialog());
	}

	private static void post(CommentClass comments, String text) {
		((EditText) comments.findViewById(R.id.edittextcomment)).setText(text);
		comments.findViewById(R.id.postbtn).performClick();
	}

	/** Waits until the list has rows and no load's progress dialog shows. */
	private static void idle(ListView list) {
		// A dialog must have been shown at least once; otherwise getLatestDialog is null and
		// isShowing throws a NullPointerException.
		TestSupport.waitFor(() -> list.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The text of the view with that id in each row the list's adapter builds. */
	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows without that view are skipped, so the result can be shorter than the adapter's
			// count.
			View text = adapter.getView(i, null, list).findViewById(id);
			if (text != null) {
				texts.add(((TextView) text).getText().toString());
			}
		}
		return texts;
	}
}

/*
 * Tests the tab with tabno "1" (AccoladesActivity). It has one list and a grid shared by two
 * buttons, and it runs against accolades seeded in the backend. The helpers read names by building
 * each adapter row, and they wait until a view's adapter has the expected type, since content
 * arrives from background requests. The tests cover loading, the offline cache, error text, like
 * and unlike counts read back from the server, and the detail screens that item clicks open. Every
 * test except one logs a fresh user in first; the one without a token shows the refused-load path.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrodor.rajpurohitapp.sociallive.NobleDescriptionActivity;
import com.zalrodor.rajpurohitapp.sociallive.RajpurohitRatanAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialLiveTest {

	/**
	 * A TreeSet makes the comparison ignore row order, and rows with the same name collapse into
	 * one. getView with a null convertView builds a new row for each position.
	 */
	private static Set<String> names(Adapter adapter, int nameId) {
		Set<String> names = new TreeSet<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(text(adapter.getView(i, null, null).findViewById(nameId)));
		}
		return names;
	}

	private static String text(View view) {
		// Throws ClassCastException when the id belongs to a view that is not a TextView.
		return ((TextView) view).getText().toString();
	}

	/**
	 * Waits for the adapter's type, not just for a non-null adapter. The grid is shared by the
	 * noble and ratan adapters, so an adapter left over from the other button would otherwise end
	 * the wait too early.
	 */
	private static Adapter loaded(Activity screen, int listId, Class<?> type) {
		AdapterView<?> view = screen.findViewById(listId);
		TestSupport.waitFor(() -> type.isInstance(view.getAdapter()));
		return view.getAdapter();
	}

	@Test
	public void threeTabsShowTheSeededAccoladesAndTheCacheServesThemOffline() throws Exception {
		TestSupport.loggedIn();
		Activity social = TestSupport.openTab("1");

		Adapter list = loaded(social, android.R.id.list, AccoladesActivity.AsotraLiveListAdapter.class);
		Set<String> asotra = names(list, R.id.nametxt);
		assertEquals(Set.of("Annual community meet", "Blood donation camp", "Scholarships for students"), asotra);
		social.findViewById(R.id.noblePplBtn).performClick();
		Adapter noble = loaded(social, R.id.socialGrid, AccoladesActivity.NoblePeopletAdapter.class);
		assertEquals(Set.of("Mahendra Singh", "Ramesh Singh", "Sunita Devi"), names(noble, R.id.nameTxt));
		assertEquals(View.GONE, social.findViewById(android.R.id.list).getVisibility());
		social.findViewById(R.id.tbdBtn).performClick();
		Adapter ratan = loaded(social, R.id.socialGrid, RajpurohitRatanAdapter.class);
		assertEquals(Set.of("Bhanwar Lal", "Kesar Singh"), names(ratan, R.id.nameTxt));

		// ConnectivityManager now reports no active network, so a newly opened tab must fall back
		// on what the online loads above cached.
		TestSupport.offline();
		Activity offline = TestSupport.openTab("1");
		assertEquals(social.getString(R.string.nointernetconnection), ShadowToast.getTextOfLatestToast());
		// No wait is needed here, so offline content must be filled in without a background
		// request.
		assertEquals(asotra, names(((ListView) offline.findViewById(android.R.id.list)).getAdapter(), R.id.nametxt));
		offline.findViewById(R.id.noblePplBtn).performClick();
		// The cached counts, 3 and 2, match the three noble and two ratan names seen online.
		assertEquals(3, ((GridView) offline.findViewById(R.id.socialGrid)).getAdapter().getCount());
		offline.findViewById(R.id.tbdBtn).performClick();
		assertEquals(2, ((GridView) offline.findViewById(R.id.socialGrid)).getAdapter().getCount());
	}

	@Test
	public void refusedLoadShowsComingSoonAndOfflineWithoutCacheSaysNoConnection() {
		Activity refused = TestSupport.openTab("1"); // no token: the server answers 401
		TextView error = refused.findViewById(R.id.errorTxt);
		TestSupport.waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals("Coming Soon", error.getText().toString());
		assertEquals(View.GONE, refused.findViewById(android.R.id.list).getVisibility());

		TestSupport.offline();
		// No earlier load in this test filled the cache, so the grid stays hidden and the error
		// text reports no connection.
		Activity offline = TestSupport.openTab("1");
		offline.findViewById(R.id.noblePplBtn).performClick();
		assertEquals(offline.getString(R.string.nointernetconnection), text(offline.findViewById(R.id.errorTxt)));
		assertEquals(View.GONE, offline.findViewById(R.id.socialGrid).getVisibility());
	}

	@Test
	public void aFailedNobleLoadAfterAsotraLiveShowsNoAsotraRowsInTheGrid() throws Exception {
		TestSupport.loggedIn();
		Activity social = TestSupport.openTab("1");
		loaded(social, android.R.id.list, AccoladesActivity.AsotraLiveListAdapter.class);

		// Waits both for the failed request and for the progress dialog to close, so the grid is
		// checked only after the app has handled the failure.
		TestSupport.networkDown(() -> social.findViewById(R.id.noblePplBtn).performClick(),
				() -> !ShadowDialog.getLatestDialog().isShowing());
		// After the failure the grid has no adapter, so no rows from the earlier list load end up
		// in it.
		assertNull(((GridView) social.findViewById(R.id.socialGrid)).getAdapter());
	}

	/**
	 * Reads a like count straight from the server, for object 2 and category 7 of the given
	 * accolades type, by matching the "designation" field to the name. Every failure becomes an
	 * AssertionError, which is unchecked, so the method can also be called from a BooleanSupplier
	 * lambda.
	 */
	private static int likes(String token, String type, String name) {
		try {
			JSONArray data = TestSupport.post("get_object", token, "object_id", "2", "accolades_type_id", type,
					"accolades_category_id", "7").getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				if (data.getJSONObject(i).getString("designation").equals(name)) {
					return data.getJSONObject(i).getInt("likes_count");
				}
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError(name);
	}

	@Test
	public void likeAndUnlikeReachTheServer() throws Exception {
		String token = TestSupport.loggedIn();
		Activity social = TestSupport.openTab("1");
		ListView list = social.findViewById(android.R.id.list);
		Adapter rows = loaded(social, android.R.id.list, AccoladesActivity.AsotraLiveListAdapter.class);
		View row = rows.getView(0, null, list);
		String name = text(row.findViewById(R.id.nametxt));
		int before = likes(token, "1", name);
		// The row text has the form "Like N", and this parses N.
		int shown = Integer.parseInt(text(row.findViewById(R.id.likeTxt)).replace("Like ", ""));

		View like = row.findViewById(R.id.likeLayout);
		like.performClick();
		// The like control stays disabled while its request runs, and it is enabled again once the
		// request is done. The next line waits for that.
		assertFalse(like.isEnabled());
		TestSupport.waitFor(like::isEnabled);
		assertEquals(before + 1, likes(token, "1", name));
		// A freshly built row must show the new count, so the adapter's data was updated, not just
		// the clicked view.
		assertEquals("Like " + (shown + 1), text(rows.getView(0, null, list).findViewById(R.id.likeTxt)));
		// Uses the like control of the rebuilt row, not the one already clicked.
		View unlike = rows.getView(0, null, list).findViewById(R.id.likeLayout);
		unlike.performClick();
		TestSupport.waitFor(unlike::isEnabled);
		assertEquals(before, likes(token, "1", name));

		social.findViewById(R.id.noblePplBtn).performClick();
		Adapter grid = loaded(social, R.id.socialGrid, AccoladesActivity.NoblePeopletAdapter.class);
		View item = grid.getView(0, null, null);
		String noble = text(item.findViewById(R.id.nameTxt));
		int nobleBefore = likes(token, "2", noble);
		item.findViewById(R.id.likeLayout).performClick();
		// Here the wait is on the server count, not on the control being enabled again.
		TestSupport.waitFor(() -> likes(token, "2", noble) == nobleBefore + 1);
		// substring(5) strips "Like ". The view taken before the click must still show the old
		// count, and a freshly built item must show one more.
		assertEquals("Like " + (Integer.parseInt(text(item.findViewById(R.id.likeTxt)).substring(5)) + 1),
				text(grid.getView(0, null, null).findViewById(R.id.likeTxt)));
	}

	@Test
	public void rowsAndGridItemsOpenTheirDetailScreens() throws Exception {
		TestSupport.loggedIn();
		Activity social = TestSupport.openTab("1");
		ListView list = social.findViewById(android.R.id.list);
		Adapter rows = loaded(social, android.R.id.list, AccoladesActivity.AsotraLiveListAdapter.class);
		// The started intent is passed to buildActivity, so the detail screen gets exactly what
		// the row click sent.
		list.performItemClick(rows.getView(0, null, list), 0, 0); // the newest: 2024-03-10
		Activity asotra = Robolectric.buildActivity(AsotraLiveDescriptionActivity.class,
				shadowOf(social).getNextStartedActivity()).setup().get();
		assertEquals("Scholarships for students", text(asotra.findViewById(R.id.headerNameTxt)));
		assertEquals("Pali", text(asotra.findViewById(R.id.addressTxt)));
		// The detail screen shows the date as day, month abbreviation and four-digit year.
		assertEquals("10-Mar-2024", text(asotra.findViewById(R.id.dateTxt)));
		assertTrue(text(asotra.findViewById(R.id.longDescTxt)).startsWith("Twenty students received scholarships"));
		asotra.findViewById(R.id.languageBtn).performClick();
		// The language button closes the detail screen.
		assertTrue(asotra.isFinishing());

		social.findViewById(R.id.noblePplBtn).performClick();
		GridView grid = social.findViewById(R.id.socialGrid);
		loaded(social, R.id.socialGrid, AccoladesActivity.NoblePeopletAdapter.class);
		// The click passes no view, so the position alone decides which entry opens.
		grid.performItemClick(null, 0, 0);
		Activity noble = Robolectric.buildActivity(NobleDescriptionActivity.class,
				shadowOf(social).getNextStartedActivity()).setup().get();
		assertEquals("Mahendra Singh", text(noble.findViewById(R.id.nameTxt)));
		assertEquals("Founder, village library", text(noble.findViewById(R.id.designationTxt)));
		assertTrue(text(noble.findViewById(R.id.descriptiontxt)).startsWith("Started a library"));

		social.findViewById(R.id.tbdBtn).performClick();
		loaded(social, R.id.socialGrid, RajpurohitRatanAdapter.class);
		grid.performItemClick(null, 1, 1);
		Activity ratan = Robolectric.buildActivity(NobleDescriptionActivity.class,
				shadowOf(social).getNextStartedActivity()).setup().get();
		assertEquals("Kesar Singh", text(ratan.findViewById(R.id.nameTxt)));
		// Ratan entries hide the designation line that noble entries show.
		assertEquals(View.GONE, ratan.findViewById(R.id.designationTxt).getVisibility());
		assertTrue(text(ratan.findViewById(R.id.descriptiontxt)).startsWith("Built the first girls"));
	}
}

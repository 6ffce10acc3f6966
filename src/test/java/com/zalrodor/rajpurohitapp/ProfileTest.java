/*
 * Robolectric tests of the profile tab. It loads the user's details from the server, caches them
 * in preferences and shows them from that cache when offline. An update sends the edited fields,
 * optionally with a photo picked from the gallery and cropped square by CropImage. The photo is
 * chosen first: the chooser dialog starts a pick intent, its result starts CropImage, and
 * CropImage's result returns to the profile before the update button is pressed. Every outcome is
 * checked by reading the profile back from the server.
 */
package com.zalrodor.rajpurohitapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

	/**
	 * Parallel to VALUES: VALUES[i] is typed into, or expected in, FIELDS[i]. The server keys in
	 * the photo test follow the same order.
	 */
	private static final int[] FIELDS = { R.id.nameEdtTxt, R.id.fatherNameEdt, R.id.gotraEdt, R.id.emailEdt,
			R.id.villageEdt, R.id.qualificationEdt, R.id.cityEdt, R.id.occupationEdt, R.id.maritalStatusEdt };
	private static final String[] VALUES = { "Asha Devi", "Mohan Singh", "Kashyap", "asha@mail.example", "Sojat",
			"MA", "Pali", "Teacher", "Married" };

	@Test
	public void loadsTheProfileFromTheServerAndOfflineFromPreferences() throws Exception {
		String token = TestSupport.loggedIn();
		// The profile is set on the server before the tab opens, so the screen must show the
		// server's data.
		TestSupport.post("update_profile", token, "name", VALUES[0], "father_name", VALUES[1], "gotra", VALUES[2],
				"email_id", VALUES[3], "village", VALUES[4], "qualification", VALUES[5], "city", VALUES[6],
				"occupation", VALUES[7], "marital_status", VALUES[8]);
		String number = TestSupport.post("get_profile_details", token, "user_id", "").getJSONObject("details")
				.getString("mobile_number");

		Activity profile = TestSupport.openTab("3");
		TestSupport.waitFor(() -> VALUES[0].equals(field(profile, R.id.nameEdtTxt)));
		assertFields(profile, number);
		// Loading also writes the details to preferences, and the offline load below shows those
		// values.
		assertEquals(VALUES[1], TestSupport.prefs().getString("fatherName", ""));
		assertEquals(number, TestSupport.prefs().getString("mobile_number", ""));

		TestSupport.offline();
		Activity offline = TestSupport.openTab("3");
		assertFields(offline, number);
		// Offline, the fields are still filled from the cache, with a toast saying there is no
		// connection.
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateWithAGalleryPhotoCroppedByCropImage() throws Exception {
		String token = TestSupport.loggedIn();
		Activity profile = TestSupport.openTab("3");
		// Waits until the name loaded from the server is shown, so the form is populated before
		// any click.
		TestSupport.waitFor(() -> "Test User".equals(field(profile, R.id.nameEdtTxt)));

		profile.findViewById(R.id.updateBtn).performClick();
		// The other fields are still empty, so the update is refused locally.
		assertEquals("Enter All details", ShadowToast.getTextOfLatestToast());

		profile.findViewById(R.id.profilepicimageview).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		chooser.findViewById(R.id.galleryBtn).performClick();
		Intent pick = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File photo = new File(RuntimeEnvironment.getApplication().getDir("gallery", 0), "picked.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The 60x40 PNG is written to the app's private directory to stand as the gallery
			// pick.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning the picked image makes the profile start CropImage with the file path in
		// IMAGE_PATH.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent cropIntent = shadowOf(profile).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
		Activity crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		// CropImage must have finished with RESULT_OK by the end of setup, with no user
		// interaction.
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadowOf(profile).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		File cropped = new File(cropIntent.getStringExtra(CropImage.IMAGE_PATH));
		Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
		// A 60x40 source cropped square gives 40x40: the side equals the shorter edge.
		assertEquals(40, square.getWidth());
		assertEquals(40, square.getHeight());

		// Index 0 is skipped, so the name keeps its loaded value. The server check below skips it
		// as well.
		for (int i = 1; i < FIELDS.length; i++) {
			((EditText) profile.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
		profile.findViewById(R.id.updateBtn).performClick();
		TestSupport.waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

		JSONObject details = TestSupport.post("get_profile_details", token, "user_id", "").getJSONObject("details");
		String[] keys = { "name", "father_name", "gotra", "email_id", "village", "qualification", "city", "occupation",
				"marital_status" };
		for (int i = 1; i < keys.length; i++) {
			assertEquals(VALUES[i], details.getString(keys[i]));
		}
		try (InputStream served = new URL(details.getString("image")).openStream()) {
			// The server's image URL must serve exactly the bytes of the cropped file, so the
			// upload sends that file unchanged.
			assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
		}
	}

	@Test
	public void updateWithoutAPhotoIsSavedAndAFailedOneAsksToTryAgain() throws Exception {
		String token = TestSupport.loggedIn();
		Activity profile = TestSupport.openTab("3");
		TestSupport.waitFor(() -> "Test User".equals(field(profile, R.id.nameEdtTxt)));
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) profile.findViewById(FIELDS[i])).setText(VALUES[i]);
		}

		profile.findViewById(R.id.updateBtn).performClick();
		TestSupport.waitFor(() -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject details = TestSupport.post("get_profile_details", token, "user_id", "").getJSONObject("details");
		assertEquals(VALUES[0], details.getString("name"));
		// With no photo chosen, the server keeps "image" as an empty string.
		assertEquals("", details.getString("image"));

		// With the network down, the same valid form is refused with a retry toast.
		TestSupport.networkDown(() -> profile.findViewById(R.id.updateBtn).performClick());
		assertEquals("Please Try Again", ShadowToast.getTextOfLatestToast());
	}

	private static String field(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Checks all nine fields in FIELDS order, plus the phone field, which must match the number
	 * from the server.
	 */
	private static void assertFields(Activity profile, String number) {
		for (int i = 0; i < FIELDS.length; i++) {
			assertEquals(VALUES[i], field(profile, FIELDS[i]));
		}
		assertEquals(number, field(profile, R.id.phoneEdt));
	}
}

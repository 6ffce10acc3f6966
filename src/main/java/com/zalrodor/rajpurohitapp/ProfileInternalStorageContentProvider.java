package com.zalrodor.rajpurohitapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Gives the camera a file in the app's internal storage to write the profile photo into, when no
 * external storage is mounted: CONTENT_URI opens ProfileActivity.TEMP_PHOTO_FILE_NAME in the files
 * folder, created when absent. It serves nothing else.
 */
public class ProfileInternalStorageContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.zalrodor.rajpurohitapp.ProfileInternalStorageContentProvider");

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Every URI maps to this one file, and uri is not read.
		File file = new File(getContext().getFilesDir(), ProfileActivity.TEMP_PHOTO_FILE_NAME);
		// MODE_CREATE is added to the caller's mode so the file exists before the camera writes to
		// it.
		return ParcelFileDescriptor.open(file,
				ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public boolean onCreate() {
		// Returns true with nothing to set up, since openFile builds its path on each call.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

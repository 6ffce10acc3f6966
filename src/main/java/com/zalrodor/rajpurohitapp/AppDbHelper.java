/*
 * Wraps a prebuilt SQLite database that ships in the app's assets: createDataBase copies it over
 * the file at DB_PATH + DB_NAME, and openDataBase opens that file read-write into appDB, which
 * every query, delete, insert and update below uses. The helper's own onCreate and onUpgrade do
 * nothing, so the tables must already exist in the copied file. Reads and deletes expect appDB to
 * have been opened by openDataBase or by an earlier insert or update, while inserts and updates
 * reopen it themselves when it is null or closed. All column values are written as strings, and
 * close releases appDB before the helper's own handle.
 */
package com.zalrodor.rajpurohitapp;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class AppDbHelper extends SQLiteOpenHelper {

	/**
	 * Context whose assets supply the bundled database file in copyDataBase.
	 */
	final Context appDbcontext;
	/**
	 * App-private databases directory; the copy target and the path every open call uses are both
	 * built from it.
	 */
	@SuppressLint("SdCardPath")
	public static String DB_PATH = "/data/data/com.zalrodor.rajpurohitapp/databases/";
	/**
	 * Instance field built from the static DB_PATH and DB_NAME, which are initialised before any
	 * instance exists, so it holds the full file path.
	 */
	String Path=DB_PATH + DB_NAME;
	public static String DB_NAME = "RajpurohitDb";
	public static final String CLASSIFIED_TABLE = "ClassifiedCategoryTable";
	public static final String VIEWANDLIKE_TABLE = "ViewAndLikeTable";
	public static final String CLASSIFIEDCATEGORY_TABLE = "ClassifiedCategoryInfoTable";
	/**
	 * Shared handle for all reads and writes; null until openDataBase or one of the write methods
	 * opens it.
	 */
	private SQLiteDatabase appDB;

	/**
	 * These column names, like the table names above, have to match the schema inside the bundled
	 * asset, since this helper never creates tables.
	 */
	public static final String CLASSIFIED_ID = "_id";
	public static final String CLASSIFIED_CATEGORYID = "categoryId";
	public static final String CLASSIFIED_CATEGORYNAME = "categoryName";
	public static final String CLASSIFIED_IMAGEPATH = "categoryImagePath";


	public static final String VIEWANDLIKE_ID = "_id";
	public static final String VIEWANDLIKE_TYPEID = "typeId";
	public static final String VIEWANDLIKE_CLASSIFICATIONCATEGORYID = "classificationCategoryId";
	public static final String VIEWANDLIKE_VIEWCOUNT = "viewCount";
	public static final String VIEWANDLIKE_LIKECOUNT = "LikeCount";

	public static final String CLASSIFIEDCATEGORY_ID = "_id";
	public static final String CLASSIFIEDCATEGORY_CALSSIFICATIONID = "classification_id";
	public static final String CLASSIFIEDCATEGORY_CLASSIFICATINTYPEID = "classification_type_id";
	public static final String CLASSIFIEDCATEGORY_CLASSIFICATIONCATEGORYID = "classification_category_id";
	public static final String CLASSIFIEDCATEGORY_HEADER = "header";
	public static final String CLASSIFIEDCATEGORY_SHORTDESC = "short_description";
	public static final String CLASSIFIEDCATEGORY_LONGDESC = "long_description";
	public static final String CLASSIFIEDCATEGORY_EMAIL = "email_id";
	public static final String CLASSIFIEDCATEGORY_PHONE = "phone";
	public static final String CLASSIFIEDCATEGORY_IMAGE = "image";
	public static final String CLASSIFIEDCATEGORY_CREATEDAT = "created_at";
	public static final String CLASSIFIEDCATEGORY_VIEWSCOUNT = "views_count";
	public static final String CLASSIFIEDCATEGORY_LIKECOUNT = "likes_count";
	
	public static final String CLASSIFIEDCATEGORY_PLACE = "place";
	

	public static final String SOCIALLIVE_TABLE = "SocialLiveTable";
	public static final String SOCIALLIVE_ID = "_id";
	public static final String SOCIALLIVE_ACCOLADESID = "accolades_id";
	public static final String SOCIALLIVE_ACCOLADESTYPEID = "accolades_type_id";
	public static final String SOCIALLIVE_ACCOLADESCATEGORYID = "accolades_category_id";
	public static final String SOCIALLIVE_DESIGNATION = "designation";
	public static final String SOCIALLIVE_COMAPNYNAME = "company_name";
	public static final String SOCIALLIVE_DESCRIPTION = "description";
	public static final String SOCIALLIVE_IMAGE = "image";
	public static final String SOCIALLIVE_CREATEDAT = "created_at";
	public static final String SOCIALLIVE_VIEWSCOUNT = "views_count";
	public static final String SOCIALLIVE_LIKECOUNT = "likes_count";
	public static final String SOCIALLIVE_COMMENTCOUNT = "comment_count";
	
	public static final String FEEDS_TABLE = "FeedsTable";
	public static final String FEEDS_ID = "_id";
	public static final String FEEDS_NEWSID = "news_id";
	public static final String FEEDS_NEWSTYPEID = "news_type_id";

	public static final String FEEDS_NAME = "name";
	public static final String FEEDS_LOCATION = "location";
	public static final String FEEDS_DESCRIPTION = "description";
	public static final String FEEDS_IMAGE = "image";
	public static final String FEEDS_CREATEDAT = "created_at";
	public static final String FEEDS_LIKECOUNT = "likes_count";
	public static final String FEEDS_COMMENTCOUNT = "comment_count";
	public static final String FEEDS_USERNAME = "user_name";

	public AppDbHelper(Context context) {
		// Version 1 with no cursor factory; because onUpgrade is empty, a higher number would only
		// change the stored version, not any table.
		super(context, DB_NAME, null, 1);
		this.appDbcontext = context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	// Creates the database file, then overwrites it with the copy bundled in the assets.
	public void createDataBase() throws IOException {
		// Needed before the copy because FileOutputStream cannot create the missing databases
		// directory; every call copies again, replacing whatever the file held.
		getReadableDatabase();
			try {
				copyDataBase();
				// Releases the handle opened by getReadableDatabase, and appDB too if it is
				// already open.
				this.close();
			} catch (IOException e) {
				// An IOException is turned into an Error, so callers cannot handle a failed copy
				// as a checked exception; the IOException stays its cause.
				throw new Error("Error copying database", e);
			}
	}

	private void copyDataBase() throws IOException {
		InputStream myInput = appDbcontext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		// Copies in 1024-byte chunks until read returns -1 at end of stream; if each read fills
		// the buffer, a 2500-byte asset takes three writes of 1024, 1024 and 452 bytes.
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	public void openDataBase() throws SQLException {
		// Opens the copied file directly, not through the helper, without a create flag, so it
		// throws if createDataBase has not yet produced the file.
		appDB = SQLiteDatabase.openDatabase(Path, null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		// appDB is opened outside the helper, so super.close alone would not release it.
		if (appDB != null) {
			appDB.close();
		}
		super.close();
	}

	public Cursor getAllInfo(String tableName) {
		// Distinct query over all columns with no filter or order, so identical rows come back
		// once; appDB must already be open.
		return appDB.query(true, tableName, null, null, null, null, null, null,
				null);
	}

	public boolean deleteAllInfo(String tableName) {
		
			// True only when at least one row was removed; an empty table gives false.
			return appDB.delete(tableName, 
					null, null) > 0;
	}

	public Cursor getAllInfoByClassificationCategoryId(String tableName,
			String classificationCategoryId) {
		// Filters on classification_category_id in whichever table is named, so that table must
		// have the column; "" + id turns a null argument into the text "null", which matches only
		// rows storing that word.
		return appDB.query(tableName, null, CLASSIFIEDCATEGORY_CLASSIFICATIONCATEGORYID+" =?",
				new String[] { "" + classificationCategoryId }, null, null, null);

	}

public Cursor getAllInfoByAccolades_type_id(String tableName,
			String accolades_type_Id) {
		// Same pattern as above, filtering on accolades_type_id.
		return appDB.query(tableName, null, SOCIALLIVE_ACCOLADESTYPEID+" =?",
				new String[] { "" + accolades_type_Id }, null, null, null);

	}

public Cursor getAllInfoByNews_type_id(String tableName,
		String news_type_Id) {
	// Same pattern again, filtering on news_type_id.
	return appDB.query(tableName, null, FEEDS_NEWSTYPEID+" =?",
			new String[] { "" + news_type_Id }, null, null, null);

}
	public boolean deleteInfoByAccoladesTypeId(String tableName,
			String accolades_type_id) {
		
		// Returns whether any row with that accolades_type_id was deleted; no match gives false.
		return appDB.delete(tableName,
				SOCIALLIVE_ACCOLADESTYPEID+" =?",
				new String[] { "" + accolades_type_id }) > 0;
	}
public boolean deleteInfoByNewsTypeId(String tableName,
		String news_type_id) {
	
	// Returns whether any row with that news_type_id was deleted.
	return appDB.delete(tableName,
			FEEDS_NEWSTYPEID+" =?",
			new String[] { "" + news_type_id }) > 0;
}
	public long insertIntoClassifiedTable(String categoryId,
			String categoryName, String categoryImagePath) {
	// Each insert and update reuses appDB while it is open, and opens a read-write handle
	// otherwise, so close() closes the only handle.
	if (appDB == null || !appDB.isOpen())
	appDB = SQLiteDatabase.openDatabase(Path, null,
				SQLiteDatabase.OPEN_READWRITE);
		// Returns the new row id, or -1 when SQLite rejects the insert.
		ContentValues initialValues = new ContentValues();
		initialValues.put(CLASSIFIED_CATEGORYID, categoryId);
		initialValues.put(CLASSIFIED_CATEGORYNAME, categoryName);
		initialValues.put(CLASSIFIED_IMAGEPATH, categoryImagePath);

		return appDB.insert(CLASSIFIED_TABLE, null, initialValues);
	}

	public void updateClassifiedTable(String categoryId, String categoryName) {
		if (appDB == null || !appDB.isOpen())
		appDB = SQLiteDatabase.openDatabase(Path, null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues initialValues = new ContentValues();
		initialValues.put(CLASSIFIED_CATEGORYNAME, categoryName);

		// Only the name changes; rows are matched on categoryId, and an unknown id updates nothing
		// and raises no error.
		appDB.update(CLASSIFIED_TABLE, initialValues,
				CLASSIFIED_CATEGORYID + "=?", new String[] { ""
						+ categoryId });
	}

	public long insertIntoViewAndLikeTable(String typeId,
			String classificationCategoryId, String viewCount, String LikeCount) {
	if (appDB == null || !appDB.isOpen())
	appDB = SQLiteDatabase.openDatabase(Path, null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues initialValues = new ContentValues();
		initialValues.put(VIEWANDLIKE_TYPEID, typeId);
		initialValues.put(VIEWANDLIKE_CLASSIFICATIONCATEGORYID,
				classificationCategoryId);
		initialValues.put(VIEWANDLIKE_VIEWCOUNT, viewCount);
		initialValues.put(VIEWANDLIKE_LIKECOUNT, LikeCount);

		return appDB.insert(VIEWANDLIKE_TABLE, null, initialValues);
	}

	public void updateViewAndLikeTableForView(
			String classificationCategoryId, String viewCount) {
		if (appDB == null || !appDB.isOpen())
		appDB = SQLiteDatabase.openDatabase(Path, null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues initialValues = new ContentValues();
		// Writes classification_category_id back with the same value it is matched on, so only
		// viewCount actually changes in each matching row.
		initialValues.put(VIEWANDLIKE_CLASSIFICATIONCATEGORYID,
				classificationCategoryId);
		initialValues.put(VIEWANDLIKE_VIEWCOUNT, viewCount);

		appDB.update(VIEWANDLIKE_TABLE, initialValues,
				VIEWANDLIKE_CLASSIFICATIONCATEGORYID + "=?",
				new String[] { "" + classificationCategoryId });
	}
	
	public void updateViewAndLikeTableForLike(
			String classificationCategoryId, String likeCount) {
		if (appDB == null || !appDB.isOpen())
		appDB = SQLiteDatabase.openDatabase(Path, null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues initialValues = new ContentValues();
		// As in the view update, the id is rewritten with itself and only LikeCount effectively
		// changes.
		initialValues.put(VIEWANDLIKE_CLASSIFICATIONCATEGORYID,
				classificationCategoryId);
		initialValues.put(VIEWANDLIKE_LIKECOUNT, likeCount);

		appDB.update(VIEWANDLIKE_TABLE, initialValues,
				VIEWANDLIKE_CLASSIFICATIONCATEGORYID + "=?",
				new String[] { "" + classificationCategoryId });
	}

	public long insertIntoClassifiedInfoTable(String classification_id,
			String classification_type_id,
			String classification_category_id, String header,
			String short_description, String long_description, String email_id,
			String phone, String image, String created_at, String views_count,
			String likes_count,String place) {
	if (appDB == null || !appDB.isOpen())
	appDB = SQLiteDatabase.openDatabase(Path, null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues initialValues = new ContentValues();
		// Thirteen columns, each stored as the string passed in, including the counts and
		// created_at.
		initialValues.put(CLASSIFIEDCATEGORY_CALSSIFICATIONID, classification_id);
		initialValues.put(CLASSIFIEDCATEGORY_CLASSIFICATINTYPEID,
				classification_type_id);
		initialValues.put(CLASSIFIEDCATEGORY_CLASSIFICATIONCATEGORYID,
				classification_category_id);
		initialValues.put(CLASSIFIEDCATEGORY_HEADER, header);
		initialValues.put(CLASSIFIEDCATEGORY_SHORTDESC, short_description);
		initialValues.put(CLASSIFIEDCATEGORY_LONGDESC, long_description);
		initialValues.put(CLASSIFIEDCATEGORY_EMAIL, email_id);
		initialValues.put(CLASSIFIEDCATEGORY_PHONE, phone);
		initialValues.put(CLASSIFIEDCATEGORY_IMAGE, image);
		initialValues.put(CLASSIFIEDCATEGORY_CREATEDAT, created_at);
		initialValues.put(CLASSIFIEDCATEGORY_VIEWSCOUNT, views_count);
		initialValues.put(CLASSIFIEDCATEGORY_LIKECOUNT, likes_count);
		initialValues.put(CLASSIFIEDCATEGORY_PLACE, place);

		return appDB.insert(CLASSIFIEDCATEGORY_TABLE, null, initialValues);
	}

	public long insertIntoSocialLiveTable(String accolades_id,
			String accolades_type_id, String accolades_category_id,
			String designation, String company_name, String description,
			String image, String created_at, String views_count,
			String likes_count, String comment_count) {
	if (appDB == null || !appDB.isOpen())
	appDB = SQLiteDatabase.openDatabase(Path, null,
				SQLiteDatabase.OPEN_READWRITE);
		ContentValues initialValues = new ContentValues();

		// Eleven columns, every one a string as passed, counts included.
		initialValues.put(SOCIALLIVE_ACCOLADESID, accolades_id);
		initialValues.put(SOCIALLIVE_ACCOLADESTYPEID, accolades_type_id);
		initialValues
				.put(SOCIALLIVE_ACCOLADESCATEGORYID, accolades_category_id);
		initialValues.put(SOCIALLIVE_DESIGNATION, designation);
		initialValues.put(SOCIALLIVE_COMAPNYNAME, company_name);
		initialValues.put(SOCIALLIVE_DESCRIPTION, description);
		initialValues.put(SOCIALLIVE_IMAGE, image);
		initialValues.put(SOCIALLIVE_CREATEDAT, created_at);
		initialValues.put(SOCIALLIVE_VIEWSCOUNT, views_count);
		initialValues.put(SOCIALLIVE_LIKECOUNT, likes_count);
		initialValues.put(SOCIALLIVE_COMMENTCOUNT, comment_count);

		return appDB.insert(SOCIALLIVE_TABLE, null, initialValues);
	}

	public long insertIntoFeedsTable(String news_id, String news_type_id,
			String name, String location, String description, String image,
			String created_at, String likes_count, String comment_count,
			String user_name) {
		if (appDB == null || !appDB.isOpen())
		appDB = SQLiteDatabase.openDatabase(Path, null,
					SQLiteDatabase.OPEN_READWRITE);
		Log.d("App db helper", "@@ "+news_type_id);
		Log.d("App db helper", "@@ "+name);
		
		ContentValues initialValues = new ContentValues();
		// Ten columns; news_type_id is the value getAllInfoByNews_type_id and
		// deleteInfoByNewsTypeId later filter on.
		initialValues.put(FEEDS_NEWSID, news_id);
		initialValues.put(FEEDS_NEWSTYPEID, news_type_id);

		initialValues.put(FEEDS_NAME, name);
		initialValues.put(FEEDS_LOCATION, location);
		initialValues.put(FEEDS_DESCRIPTION, description);
		initialValues.put(FEEDS_IMAGE, image);
		initialValues.put(FEEDS_CREATEDAT, created_at);
		initialValues.put(FEEDS_LIKECOUNT, likes_count);
		initialValues.put(FEEDS_COMMENTCOUNT, comment_count);
		initialValues.put(FEEDS_USERNAME,user_name);
       Log.d("insertes", "@@ ");
		return appDB.insert(FEEDS_TABLE, null, initialValues);
	}
	public void updateClassifiedInfoTable(String classificationCategoryId,
			String viewCount, String from) {
		if (appDB == null || !appDB.isOpen())
		appDB = SQLiteDatabase.openDatabase(Path, null,
				SQLiteDatabase.OPEN_READWRITE);
		
		ContentValues initialValues = new ContentValues();
		

		// Only the exact string "view" sets viewCount; any other value of from writes the number
		// into LikeCount, and a null from throws. The update goes to ViewAndLikeTable, matched on
		// classificationCategoryId.
		if (from.equals("view")) {
			initialValues.put(VIEWANDLIKE_VIEWCOUNT, viewCount);
		} else {
			initialValues.put(VIEWANDLIKE_LIKECOUNT, viewCount);
		}

		appDB.update(VIEWANDLIKE_TABLE, initialValues,
				VIEWANDLIKE_CLASSIFICATIONCATEGORYID + "=?",
				new String[] { "" + classificationCategoryId });

	}
}

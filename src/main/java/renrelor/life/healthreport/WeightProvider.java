package renrelor.life.healthreport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves WeightContent.CONTENT_URI_WEIGHT from one SQLite table with a row per day (and the
 * profile row), taking WeightData's where clauses and sort orders as they come.
 */
public class WeightProvider extends ContentProvider {
	private static final String DATABASE_NAME = "weights.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE = "weights";

	private DatabaseHelper dbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (" + WeightContent._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " yyyymmdd INTEGER, weight TEXT, fat TEXT, bphigh TEXT, bplow TEXT, pulse TEXT,"
					+ " beforesugar TEXT, aftersugar TEXT, urinesugar TEXT,"
					+ " memo1 TEXT, memo2 TEXT, memo3 TEXT, memo4 TEXT, pic1 TEXT, pic2 TEXT, pic3 TEXT, pic4 TEXT,"
					+ " stamp1 TEXT, stamp2 TEXT, stamp3 TEXT, stamp4 TEXT, step INTEGER, ex INTEGER, waist INTEGER,"
					+ " bodytemp INTEGER, tabaco INTEGER, sake INTEGER, period INTEGER, bowel INTEGER, exes TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return dbHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = dbHelper.getWritableDatabase().insert(TABLE, null, values);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return dbHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}
}

/*
 * Keeps the ads from the last login answer in an SQLite table and serves them by position. One
 * instance is shared per application context. Its two data methods are synchronized, so a save and
 * a read never interleave on that instance.
 */
package com.dorrevik.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorrevik.data.to.AdvTO;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// The SDK's local store: the ads the server lists at login.
public class DatabaseUtil extends SQLiteOpenHelper {
	private static final String TAG = "DatabaseUtil";
	private static final String TABLE_ADV = "adv";
	private static DatabaseUtil instance;
	private final Context appContext;

	private DatabaseUtil(Context appContext) {
		super(appContext, "dorrevik.db", null, 1);
		this.appContext = appContext;
	}

	public static synchronized DatabaseUtil getInstance(Context ctx) {
		Context app = ctx.getApplicationContext();
		// A new helper is made whenever the application context differs from the one held.
		if (instance == null || instance.appContext != app)
			instance = new DatabaseUtil(app);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// position is stored so that getAdvList can filter on it.
		db.execSQL("CREATE TABLE " + TABLE_ADV + " (id INTEGER, target_id INTEGER, position INTEGER,"
				+ " name TEXT, image_url TEXT, link TEXT, backup_link TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade discards all stored ads until the next saveAdvList refills them.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADV);
		onCreate(db);
	}

	// Replaces every stored ad with the given list.
	public synchronized void saveAdvList(JSONArray advs) {
		SQLiteDatabase db = getWritableDatabase();
		// The delete and the inserts share one transaction: if anything throws before
		// setTransactionSuccessful, endTransaction rolls back and the old ads remain.
		db.beginTransaction();
		try {
			db.delete(TABLE_ADV, null, null);
			// A null array just empties the table. Entries that are not objects are skipped, yet
			// the logged count still includes them.
			for (int i = 0; advs != null && i < advs.length(); i++) {
				JSONObject o = advs.optJSONObject(i);
				if (o == null)
					continue;
				ContentValues v = new ContentValues();
				v.put("id", o.optInt("id"));
				v.put("target_id", o.optInt("target_id"));
				v.put("position", o.optInt("position"));
				v.put("name", o.optString("name"));
				v.put("image_url", o.optString("image_url"));
				v.put("link", o.optString("link"));
				v.put("backup_link", o.optString("backup_link"));
				db.insert(TABLE_ADV, null, v);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		Log.d(TAG, "saved ads: " + (advs == null ? 0 : advs.length()));
	}

	public synchronized List<AdvTO> getAdvList(int position) {
		List<AdvTO> list = new ArrayList<AdvTO>();
		Cursor c = getReadableDatabase().query(TABLE_ADV,
				new String[] { "id", "target_id", "name", "image_url", "link", "backup_link" },
				"position = ?", new String[] { String.valueOf(position) }, null, null, "rowid");
		try {
			while (c.moveToNext())
				list.add(new AdvTO(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3),
						c.getString(4), c.getString(5)));
		} finally {
			c.close();
		}
		return list;
	}
}

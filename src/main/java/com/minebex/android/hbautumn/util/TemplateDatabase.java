/*
 * Stores JSON templates as text in a SQLite table with a unique template key, written by
 * saveTemplate and read by loadTemplate. Both methods are synchronized on the instance, so they do
 * not interleave. The constructor passes a null database name to SQLiteOpenHelper, which makes the
 * framework use an in-memory database, so templates last only while it stays open.
 */
package com.minebex.android.hbautumn.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class TemplateDatabase extends SQLiteOpenHelper {

	private static TemplateDatabase instance = null;

	protected TemplateDatabase() {
		super(null, null, (SQLiteDatabase.CursorFactory) null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the table and recreates it empty, discarding every stored template.
		db.execSQL("DROP TABLE IF EXISTS template");
		onCreate(db);
	}

	private void createTable(SQLiteDatabase db) {
		db.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS 'template' (")
				.append("'_id' INTEGER PRIMARY KEY AUTOINCREMENT ,")
				.append("'template_key' TEXT UNIQUE,")
				.append("'template' TEXT")
				.append(");")
				.toString());
	}

	public synchronized long saveTemplate(String key, JsonObject json) {
		long affectedRows = -1;
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("template_key", key);
			values.put("template", json.toString());
			// Because template_key is UNIQUE and the conflict mode is REPLACE, saving an existing
			// key replaces its old row with a new one. The return value is the new row's id, or -1
			// on error.
			affectedRows = db.insertWithOnConflict("template", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return affectedRows;
	}

	public synchronized JsonObject loadTemplate(String key) {
		JsonObject jsonObject;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query("template", new String[]{"template"}, "template_key=?", new String[]{key}, null, null, null);
			// Only the first matching row is read, an unknown key returns null, and any database
			// or parse failure is caught and also yields null.
			if (cursor.moveToNext()) {
				final String templateValue = cursor.isNull(0) ? "" : cursor.getString(0);
				jsonObject = new JsonParser().parse(templateValue).getAsJsonObject();
			} else {
				jsonObject = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return jsonObject;
	}

}

/*
 * Opens the im.db SQLite database at version 1 and creates its three tables, conversation, contact
 * and message, the first time it is opened. get hands out one shared helper per application
 * context, and the DAOs reach the database through it. delectAllIMData empties all three tables
 * but keeps their schema.
 */
package com.valsaro.im.xmppsdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The IM's database: conversations, contacts and messages.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Read and replaced only inside the synchronized get.
     */
    private static DBHelper instance;
    private final Context appContext;

    private DBHelper(Context context) {
        super(context, "im.db", null, 1);
        appContext = context;
    }

    /** One helper for the application; a new application (as in tests) gets a new one. */
    static synchronized DBHelper get(Context context) {
        // The application context is kept rather than the caller's, so an Activity passed in is
        // not held by the static field.
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new DBHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // chatter_id and uid are primary keys, which the CONFLICT_REPLACE inserts and the
        // chatter_id updates in ConversationDao depend on; unread starts at 0.
        db.execSQL("CREATE TABLE conversation (chatter_id TEXT PRIMARY KEY, nick TEXT, avatar TEXT,"
                + " direct INTEGER, content TEXT, sender_id TEXT, msg_id TEXT, msg_time TEXT,"
                + " unread INTEGER DEFAULT 0, is_group INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE contact (uid TEXT PRIMARY KEY, nick TEXT, avatar TEXT, official INTEGER,"
                + " s_type INTEGER, open_child INTEGER, v_type INTEGER, v_text TEXT, signature TEXT)");
        // unique_id is the key that MessageDao's replace-or-ignore insert depends on; body holds
        // the JSON list of card parts.
        db.execSQL("CREATE TABLE message (unique_id TEXT PRIMARY KEY, chat_id TEXT, sender TEXT,"
                + " direct INTEGER, status INTEGER, type INTEGER, text TEXT, url TEXT, remark TEXT, time TEXT, body TEXT)");
    }

    /**
     * SQLiteOpenHelper calls this only when the version given to the constructor is above the
     * stored one, which never happens at version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Forgets everything (a user logged out). */
    public static void delectAllIMData(Context context) {
        // Deletes every row from each table in three statements; the tables themselves remain.
        SQLiteDatabase db = get(context).getWritableDatabase();
        db.delete("conversation", null, null);
        db.delete("contact", null, null);
        db.delete("message", null, null);
    }
}

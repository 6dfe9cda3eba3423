/*
 * Stores and reads the conversation list and user profiles in the conversation and contact tables
 * of the shared DBHelper database. Each public method is synchronized on its own instance, and
 * getInstant returns a new instance on every call over the one shared helper. Conversations are
 * keyed by chatter_id and are written either whole (insertConversation,
 * refreshOrInsertConversations) or by the SQL updates for a new message and the unread count.
 * Contacts are replaced whole by uid.
 */
package com.valsaro.im.xmppsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valsaro.im.xmppsdk.bean.ChatContact;
import com.valsaro.im.xmppsdk.bean.ChatConversation;
import com.valsaro.im.xmppsdk.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of the message centre and the profiles of the users in them.
 */
public class ConversationDao {

    private final DBHelper helper;

    private ConversationDao(DBHelper helper) {
        this.helper = helper;
    }

    /**
     * Each call wraps the application-wide helper from DBHelper.get in a new object.
     */
    public static ConversationDao getInstant(Context context) {
        return new ConversationDao(DBHelper.get(context));
    }

    /**
     * Used for reads too; SQLiteOpenHelper keeps the database it opened, so repeated calls reuse
     * it.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public synchronized List<ChatConversation> getConversationList() {
        List<ChatConversation> list = new ArrayList<>();
        // Newest first by msg_time, compared as text since the column is TEXT.
        Cursor c = db().query("conversation", null, null, null, null, null, "msg_time DESC");
        try {
            while (c.moveToNext()) {
                // Only stored columns are restored; needTop, isBeSheild and opposite keep their
                // defaults.
                ChatConversation conversation = new ChatConversation(c.getString(c.getColumnIndex("chatter_id")));
                conversation.setNick(c.getString(c.getColumnIndex("nick")));
                conversation.setAvatar(c.getString(c.getColumnIndex("avatar")));
                conversation.setmDirect(c.getInt(c.getColumnIndex("direct")));
                conversation.setmNewestMsgContent(c.getString(c.getColumnIndex("content")));
                conversation.setmNewestSenderId(c.getString(c.getColumnIndex("sender_id")));
                conversation.setmNewestMsgId(c.getString(c.getColumnIndex("msg_id")));
                conversation.setmNewestMsgTime(c.getString(c.getColumnIndex("msg_time")));
                conversation.setmUreadCount(c.getInt(c.getColumnIndex("unread")));
                conversation.setIsGroup(c.getInt(c.getColumnIndex("is_group")) == 1);
                list.add(conversation);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** The row id of the conversation with chatId, -1 when there is none. */
    public synchronized long findConversationId(String chatId) {
        // rowid is SQLite's built-in row number; callers only compare the result with -1.
        Cursor c = db().query("conversation", new String[]{"rowid"}, "chatter_id = ?", new String[]{chatId}, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : -1;
        } finally {
            c.close();
        }
    }

    /**
     * Leaves out unread so that an update built from it keeps the stored count; insertConversation
     * adds it itself.
     */
    private static ContentValues values(ChatConversation conversation) {
        ContentValues v = new ContentValues();
        v.put("chatter_id", conversation.getmChatterId());
        v.put("nick", conversation.getNick());
        v.put("avatar", conversation.getAvatar());
        v.put("direct", conversation.getmDirect());
        v.put("content", conversation.getmNewestMsgContent());
        v.put("sender_id", conversation.getmNewestSenderId());
        v.put("msg_id", conversation.getmNewestMsgId());
        v.put("msg_time", conversation.getmNewestMsgTime());
        v.put("is_group", conversation.isGroup() ? 1 : 0);
        return v;
    }

    public synchronized void insertConversation(ChatConversation conversation) {
        ContentValues v = values(conversation);
        v.put("unread", conversation.getmUreadCount());
        // CONFLICT_REPLACE removes any row with the same chatter_id and writes a new one, so every
        // column, unread included, takes this object's values.
        db().insertWithOnConflict("conversation", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The server's list of recent conversations: each one's newest message replaces the stored
     * one, the unread counts stay.
     */
    public synchronized void refreshOrInsertConversations(List<ChatConversation> conversations) {
        // Example: a stored chat with unread 3 keeps 3 after a refresh while its newest-message
        // columns change; a chat not yet stored is inserted with the object's own count.
        for (ChatConversation conversation : conversations) {
            if (findConversationId(conversation.getmChatterId()) == -1) {
                insertConversation(conversation);
            } else {
                db().update("conversation", values(conversation), "chatter_id = ?", new String[]{conversation.getmChatterId()});
            }
        }
    }

    /** A message came or went in the conversation: it is the newest; unread grows by one if asked. */
    public synchronized void addANewMsgInConversation(String chatId, ChatMessage msg, String msgText, String sender, boolean addUnread) {
        // Only updates an existing row; when chatId has no conversation, nothing is written.
        // direct is stored as 0 for SEND and 1 otherwise, matching ChatConversation's mDirect.
        // unread grows inside SQL, e.g. 4 becomes 5 when addUnread is set, so no read is needed
        // first; nick and avatar stay.
        db().execSQL("UPDATE conversation SET content = ?, sender_id = ?, msg_id = ?, msg_time = ?, direct = ?,"
                + " unread = unread + ? WHERE chatter_id = ?", new Object[]{msgText, sender, msg.getmUniqueId(),
                msg.getMsgTime(), msg.getmDirect() == ChatMessage.Direct.SEND ? 0 : 1, addUnread ? 1 : 0, chatId});
    }

    public synchronized void clearUnreadCount(String chatId) {
        ContentValues v = new ContentValues();
        v.put("unread", 0);
        db().update("conversation", v, "chatter_id = ?", new String[]{chatId});
    }

    public synchronized int countAllUnreadCount() {
        // TOTAL gives 0.0 on an empty table where SUM would give NULL, so no conversations means
        // 0; the floating sum is read back as an int.
        Cursor c = db().rawQuery("SELECT TOTAL(unread) FROM conversation", null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Each id is removed by its own statement, and no ids means nothing happens. Only conversation
     * rows go; that chatter's contact and message rows stay.
     */
    public synchronized void deleteConversation(String... chatIds) {
        for (String chatId : chatIds) {
            db().delete("conversation", "chatter_id = ?", new String[]{chatId});
        }
    }

    /**
     * A missing Verbose is written as open_child 0 and a missing Verification as v_type 0 with no
     * text; the row for uid is replaced whole.
     */
    public synchronized void replaceContact(ChatContact contact) {
        ContentValues v = new ContentValues();
        v.put("uid", contact.getmUid());
        v.put("nick", contact.getmNick());
        v.put("avatar", contact.getmAvatar());
        v.put("official", contact.isOfficial() ? 1 : 0);
        v.put("s_type", contact.getsType());
        v.put("open_child", contact.getmVerbose() == null ? 0 : contact.getmVerbose().getmOpenChildAccount());
        ChatContact.Verification verification = contact.getmVerification();
        v.put("v_type", verification == null ? 0 : verification.getvType());
        v.put("v_text", verification == null ? null : verification.getvText());
        v.put("signature", contact.getSignature());
        db().insertWithOnConflict("contact", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored profile of uid; null when there is none. */
    public synchronized ChatContact getContact(String uid) {
        // A null uid returns null at once, without a query.
        if (uid == null) {
            return null;
        }
        Cursor c = db().query("contact", null, "uid = ?", new String[]{uid}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ChatContact contact = new ChatContact();
            contact.setmUid(uid);
            contact.setmNick(c.getString(c.getColumnIndex("nick")));
            contact.setmAvatar(c.getString(c.getColumnIndex("avatar")));
            contact.setIsOfficial(c.getInt(c.getColumnIndex("official")) == 1);
            contact.setsType(c.getInt(c.getColumnIndex("s_type")));
            // A Verbose and a Verification are always created, even for a row saved from a contact
            // that had neither, so a loaded contact never returns null for them.
            ChatContact.Verbose verbose = new ChatContact.Verbose();
            verbose.setmOpenChildAccount(c.getInt(c.getColumnIndex("open_child")));
            contact.setmVerbose(verbose);
            contact.setmVerification(c.getInt(c.getColumnIndex("v_type")), c.getString(c.getColumnIndex("v_text")));
            contact.setSignature(c.getString(c.getColumnIndex("signature")));
            return contact;
        } finally {
            c.close();
        }
    }
}

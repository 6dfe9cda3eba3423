/*
 * Stores chat messages in the message table keyed by unique_id and reads them back a page at a
 * time for one chat. insertMessage flattens a message into columns, serialising card parts as a
 * JSON list of maps with IMUtils' Gson; read reverses this and stores enums as ordinals. Status
 * changes go through updateMessageStatus, which the receipt and history paths reuse. As in
 * ConversationDao, getInstant yields a new instance on each call over the shared DBHelper.
 */
package com.valsaro.im.xmppsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.bean.childbody.UnparseChildBody;
import com.valsaro.im.xmppsdk.util.IMUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The messages of the conversations, with their sending state.
 */
public class MessageDao {

    /**
     * Rows in one page of getMsgBeforeSpecialId when all is false.
     */
    private static final int PAGE_SIZE = 20;

    private final DBHelper helper;

    private MessageDao(DBHelper helper) {
        this.helper = helper;
    }

    public static MessageDao getInstant(Context context) {
        return new MessageDao(DBHelper.get(context));
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /** Stores msg with status; replace keeps a message that is stored already as it is when false. */
    public synchronized void insertMessage(ChatMessage msg, ChatMessage.Status status, boolean replace) {
        ContentValues v = new ContentValues();
        v.put("unique_id", msg.getmUniqueId());
        // Group messages are filed under groupId and single chats under participant; read puts
        // chat_id back into participant in both cases.
        v.put("chat_id", msg.isGroup() ? msg.getGroupId() : msg.getParticipant());
        v.put("sender", msg.getFrom());
        // Direct and Status are saved by ordinal, so reordering their constants would change what
        // stored rows mean.
        v.put("direct", msg.getmDirect().ordinal());
        v.put("status", status.ordinal());
        v.put("type", msg.getMsgType());
        v.put("text", msg.getText());
        v.put("url", msg.getUrl());
        v.put("remark", msg.getRemark());
        v.put("time", msg.getMsgTime());
        // Only cards (types 2 and 3) keep their parts; text and url have their own columns.
        if (msg.getMsgType() > 1 && msg.getBodyList() != null) {
            List<Map<String, String>> bodies = new ArrayList<>();
            for (UnparseChildBody body : msg.getBodyList()) {
                bodies.add(body.getValues());
            }
            v.put("body", IMUtils.getGson().toJson(bodies));
        }
        // With replace false an existing row stays and this one is dropped, e.g. a history copy
        // does not overwrite a locally stored FAIL status.
        db().insertWithOnConflict("message", null, v,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized void updateMessageStatus(String uniqueId, ChatMessage.Status status) {
        ContentValues v = new ContentValues();
        v.put("status", status.ordinal());
        db().update("message", v, "unique_id = ?", new String[]{uniqueId});
    }

    /**
     * Writes only text, url and remark, e.g. after updateImageUrl on an uploaded image; status and
     * time stay.
     */
    public synchronized void updateMessageBody(ChatMessage msg) {
        ContentValues v = new ContentValues();
        v.put("text", msg.getText());
        v.put("url", msg.getUrl());
        v.put("remark", msg.getRemark());
        db().update("message", v, "unique_id = ?", new String[]{msg.getmUniqueId()});
    }

    /** The other side got the message: it is sent. */
    public synchronized void upDateMessageByReceipt(String uniqueId, ChatMessage receipt) {
        // Only the status changes; the receipt itself is not stored.
        updateMessageStatus(uniqueId, ChatMessage.Status.SUCCESS);
    }

    /** Keeps the messages the server gave as history (a message stored already stays); returns them. */
    public synchronized List<ChatMessage> insertHistoryMsgs(List<ChatMessage> msgs) {
        // Each is inserted as SUCCESS, and the same list is returned unchanged.
        for (ChatMessage msg : msgs) {
            insertMessage(msg, ChatMessage.Status.SUCCESS, false);
        }
        return msgs;
    }

    /**
     * The messages of the chat before time (a chat time; null is now), oldest first: all of them
     * when all is set, else the newest page of 20; atTime includes a message of that very time.
     */
    public synchronized List<ChatMessage> getMsgBeforeSpecialId(String chatId, String time, boolean all, boolean atTime) {
        List<ChatMessage> list = new ArrayList<>();
        // Example: with atTime false the filter is chat_id = ? AND time < ?, so a message at
        // exactly that time is left out; with time null only the chat is filtered.
        String where = "chat_id = ?" + (time == null ? "" : atTime ? " AND time <= ?" : " AND time < ?");
        String[] args = time == null ? new String[]{chatId} : new String[]{chatId, time};
        // Newest first so the limit of 20 takes the most recent page; the list is reversed below
        // to oldest first.
        Cursor c = db().query("message", null, where, args, null, null, "time DESC", all ? null : String.valueOf(PAGE_SIZE));
        try {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        } finally {
            c.close();
        }
        Collections.reverse(list);
        return list;
    }

    private static ChatMessage read(Cursor c) {
        int type = c.getInt(c.getColumnIndex("type"));
        // The constructor puts the url column in url for images and the text column in text for
        // every other type, mirroring how insertMessage stored them.
        ChatMessage msg = new ChatMessage(type == 1 ? c.getString(c.getColumnIndex("url")) : c.getString(c.getColumnIndex("text")), type);
        msg.setmUniqueId(c.getString(c.getColumnIndex("unique_id")));
        String chatId = c.getString(c.getColumnIndex("chat_id"));
        String sender = c.getString(c.getColumnIndex("sender"));
        // Ordinals map back to the enums that insertMessage saved.
        ChatMessage.Direct direct = ChatMessage.Direct.values()[c.getInt(c.getColumnIndex("direct"))];
        msg.setmDirect(direct);
        msg.setFrom(sender);
        msg.setParticipant(chatId);
        // The row keeps only the sender and chat id, so to is set only for sent messages and stays
        // null for received ones.
        msg.setTo(direct == ChatMessage.Direct.SEND ? chatId : null);
        msg.setStatus(ChatMessage.Status.values()[c.getInt(c.getColumnIndex("status"))]);
        // remark has no setter, so it is restored through updateImageUrl, which gets the url the
        // constructor already set.
        msg.updateImageUrl(msg.getUrl(), c.getString(c.getColumnIndex("remark")));
        msg.setMsgTime(c.getString(c.getColumnIndex("time")));
        String body = c.getString(c.getColumnIndex("body"));
        if (body != null) {
            // The anonymous TypeToken subclass carries the generic type List of Map of String to
            // String to Gson at runtime.
            List<Map<String, String>> bodies = IMUtils.getGson().fromJson(body, new TypeToken<List<Map<String, String>>>() {
            }.getType());
            List<UnparseChildBody> bodyList = new ArrayList<>();
            for (Map<String, String> values : bodies) {
                bodyList.add(new UnparseChildBody(values));
            }
            msg.setBodyList(bodyList);
        }
        return msg;
    }
}

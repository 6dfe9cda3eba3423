package com.valsaro.im.xmppsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.valsaro.im.xmppsdk.bean.ChatMessage;

/**
 * The messages of the conversations, with their sending state.
 */
public class MessageDao {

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
        v.put("chat_id", msg.isGroup() ? msg.getGroupId() : msg.getParticipant());
        v.put("sender", msg.getFrom());
        v.put("direct", msg.getmDirect().ordinal());
        v.put("status", status.ordinal());
        v.put("type", msg.getMsgType());
        v.put("text", msg.getText());
        v.put("url", msg.getUrl());
        v.put("remark", msg.getRemark());
        v.put("time", msg.getMsgTime());
        db().insertWithOnConflict("message", null, v,
                replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
    }

    public synchronized void updateMessageStatus(String uniqueId, ChatMessage.Status status) {
        ContentValues v = new ContentValues();
        v.put("status", status.ordinal());
        db().update("message", v, "unique_id = ?", new String[]{uniqueId});
    }

    public synchronized void updateMessageBody(ChatMessage msg) {
        ContentValues v = new ContentValues();
        v.put("text", msg.getText());
        v.put("url", msg.getUrl());
        v.put("remark", msg.getRemark());
        db().update("message", v, "unique_id = ?", new String[]{msg.getmUniqueId()});
    }

    /** The other side got the message: it is sent. */
    public synchronized void upDateMessageByReceipt(String uniqueId, ChatMessage receipt) {
        updateMessageStatus(uniqueId, ChatMessage.Status.SUCCESS);
    }
}

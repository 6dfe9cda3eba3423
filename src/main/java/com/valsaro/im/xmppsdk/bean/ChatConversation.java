/*
 * Holds one entry of the conversation list: the chatter id, fixed at construction, plus display
 * fields, the newest message's content, sender, id, time and direction, and an unread counter.
 * ConversationDao reads and writes the chatter id, nick, avatar, direction, newest-message fields,
 * unread count and group flag. Its values() and getConversationList leave out needTop, isBeSheild
 * and opposite, so those live only on the object.
 */
package com.valsaro.im.xmppsdk.bean;

/**
 * One conversation of the message centre: with whom, its newest message and its unread count.
 */
public class ChatConversation {

    /**
     * Final because it is the conversation table's key (chatter_id); a conversation with another
     * chatter needs a new object.
     */
    private final String mChatterId;
    private String nick;
    private String avatar;
    /** 0 the newest message was sent, 1 received. */
    private int mDirect;
    private String mNewestMsgContent;
    private String mNewestSenderId;
    private String mNewestMsgId;
    private String mNewestMsgTime;
    /**
     * Written to the table only by insertConversation. refreshOrInsertConversations keeps the
     * stored count, and addANewMsgInConversation and clearUnreadCount change it in SQL without
     * touching this field.
     */
    private int mUreadCount;
    /**
     * Stored as is_group 1 or 0, and read back as true only for 1.
     */
    private boolean isGroup;
    private boolean needTop;
    private boolean isBeSheild;
    private ChatContact opposite;

    public ChatConversation(String chatterId) {
        mChatterId = chatterId;
    }

    public String getmChatterId() {
        return mChatterId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getmDirect() {
        return mDirect;
    }

    public void setmDirect(int direct) {
        mDirect = direct;
    }

    public String getmNewestMsgContent() {
        return mNewestMsgContent;
    }

    public void setmNewestMsgContent(String content) {
        mNewestMsgContent = content;
    }

    public String getmNewestSenderId() {
        return mNewestSenderId;
    }

    public void setmNewestSenderId(String senderId) {
        mNewestSenderId = senderId;
    }

    public String getmNewestMsgId() {
        return mNewestMsgId;
    }

    public void setmNewestMsgId(String msgId) {
        mNewestMsgId = msgId;
    }

    public String getmNewestMsgTime() {
        return mNewestMsgTime;
    }

    public void setmNewestMsgTime(String time) {
        mNewestMsgTime = time;
    }

    public int getmUreadCount() {
        return mUreadCount;
    }

    public void setmUreadCount(int count) {
        mUreadCount = count;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean group) {
        isGroup = group;
    }

    public boolean isNeedTop() {
        return needTop;
    }

    public void setNeedTop(boolean needTop) {
        this.needTop = needTop;
    }

    public boolean isBeSheild() {
        return isBeSheild;
    }

    public void setIsBeSheild(boolean shielded) {
        isBeSheild = shielded;
    }

    public ChatContact getOpposite() {
        return opposite;
    }

    public void setOpposite(ChatContact contact) {
        opposite = contact;
    }
}

/*
 * Models one chat message and its state. Outgoing messages come from the create factories, which
 * all pass through outgoing() to get a fresh id, sender, receiver, direction SEND and the current
 * chat time; incoming and stored messages are filled through the setters, as MessageDao.read does.
 * A text or an image address goes into text or url depending on msgType, while card contents live
 * in bodyList as UnparseChildBody parts that ChildProduct and ChildOrder write and parse. Equality
 * rests on mUniqueId alone and ordering on the msgTime string.
 */
package com.valsaro.im.xmppsdk.bean;

import com.valsaro.im.xmppsdk.bean.childbody.ChildOrder;
import com.valsaro.im.xmppsdk.bean.childbody.ChildProduct;
import com.valsaro.im.xmppsdk.bean.childbody.UnparseChildBody;
import com.valsaro.im.xmppsdk.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * One IM message, sent or received: text (type 0), an image (type 1, its address in url), a
 * product card (type 2) or an order card (type 3), or a receipt telling that the message
 * mUniqueId arrived. Messages sort by their time.
 */
public class ChatMessage implements Comparable<ChatMessage> {

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, FAIL, INPROGRESS, UPLOADINGFAIL }

    public enum ChatType { Chat, GroupChat }

    private String mUniqueId;
    private String from;
    private String to;
    /** The other side of a single chat. */
    private String participant;
    private String groupId;
    /**
     * A new message starts as a single chat, received and in progress; outgoing() switches the
     * direction to SEND.
     */
    private ChatType chatType = ChatType.Chat;
    private Direct mDirect = Direct.RECEIVE;
    private Status status = Status.INPROGRESS;
    private String msgTime;
    /**
     * 0 text, 1 image, 2 product card, 3 order card; it has no setter, so the constructor fixes
     * it.
     */
    private int msgType;
    private String text;
    private String url;
    /** The local path of an image being sent. */
    private String remark;
    private String xml;
    /**
     * Read only through isFlag, which treats any non-zero value as true.
     */
    private int flag;
    private boolean receipt;
    /** The parts of a card's body; a text message's one part is its text. */
    private List<UnparseChildBody> bodyList;

    public ChatMessage() {
    }

    /**
     * Type 1 puts the string in url and leaves text null; every other type puts it in text. The
     * card factories pass null, so cards have neither text nor url.
     */
    public ChatMessage(String text, int msgType) {
        this.msgType = msgType;
        if (msgType == 1) {
            this.url = text;
        } else {
            this.text = text;
        }
    }

    /** An image message (msgType 1) of the image's address. */
    public ChatMessage(com.valsaro.im.xmppsdk.bean.childbody.ChildImage image, int msgType) {
        // Only the image's url is kept; its pixel size and MD5 are not.
        this(image.getUrl(), msgType);
    }

    /**
     * Fills the fields every outgoing message shares and returns the same object. participant is
     * set to the receiver, so MessageDao files a single chat under the receiver's id. The id is a
     * random UUID with its four dashes removed, leaving 32 hex characters.
     */
    private static ChatMessage outgoing(ChatMessage msg, String from, String to) {
        msg.mUniqueId = UUID.randomUUID().toString().replace("-", "");
        msg.from = from;
        msg.to = to;
        msg.participant = to;
        msg.mDirect = Direct.SEND;
        msg.msgTime = DateUtils.toChatTime(String.valueOf(System.currentTimeMillis()));
        return msg;
    }

    public static ChatMessage createSimpleMessage(String text, String from, String to) {
        return outgoing(new ChatMessage(text, 0), from, to);
    }

    /**
     * url is the remote address and localPath, kept in remark, is the file on the device;
     * updateImageUrl can replace both later.
     */
    public static ChatMessage createSendImageMessage(String url, String localPath, String from, String to) {
        ChatMessage msg = outgoing(new ChatMessage(url, 1), from, to);
        msg.remark = localPath;
        return msg;
    }

    public static ChatMessage createSendProductMessage(String id, String logo, String desc, String price,
            String scheme, String from, String to) {
        ChildProduct product = new ChildProduct();
        product.setProductId(id);
        product.setUrl(logo);
        product.setDesc(desc);
        product.setPrice(price);
        product.setScheme(scheme);
        // The cast picks the String constructor over the ChildImage one, since a bare null would
        // match both and not compile.
        ChatMessage msg = outgoing(new ChatMessage((String) null, 2), from, to);
        // singletonList cannot be changed in place; use setBodyList to give the message other
        // parts.
        msg.bodyList = Collections.singletonList(product.toBody());
        return msg;
    }

    public static ChatMessage createSendOrderMessage(ChildOrder order, String from, String to) {
        ChatMessage msg = outgoing(new ChatMessage((String) null, 3), from, to);
        msg.bodyList = Collections.singletonList(order.toBody());
        return msg;
    }

    /**
     * For a message with text but no parts, such as plain text, it builds a fresh one-part list
     * holding txt on each call, so changes to that list are lost. Otherwise it returns the stored
     * list, which is null for an image message. MessageDao.insertMessage only serialises parts for
     * types above 1, so this built text part is never stored.
     */
    public List<UnparseChildBody> getBodyList() {
        if (bodyList == null && text != null) {
            List<UnparseChildBody> list = new ArrayList<>();
            list.add(new UnparseChildBody().put("txt", text));
            return list;
        }
        return bodyList;
    }

    public void setBodyList(List<UnparseChildBody> bodyList) {
        this.bodyList = bodyList;
    }

    @Override
    public int compareTo(ChatMessage other) {
        String a = msgTime == null ? "" : msgTime;
        return a.compareTo(other.msgTime == null ? "" : other.msgTime);
    }

    /**
     * MessageDao.read also calls this with the url the constructor already set, just to restore
     * remark, which has no setter of its own.
     */
    public void updateImageUrl(String url, String localPath) {
        this.url = url;
        this.remark = localPath;
    }

    public String getmUniqueId() {
        return mUniqueId;
    }

    public void setmUniqueId(String uniqueId) {
        mUniqueId = uniqueId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isGroup() {
        return chatType == ChatType.GroupChat;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct getmDirect() {
        return mDirect;
    }

    public void setmDirect(Direct direct) {
        mDirect = direct;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public String getXml() {
        return xml;
    }

    public void setXml(String xml) {
        this.xml = xml;
    }

    public boolean isFlag() {
        return flag != 0;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isReceipt() {
        return receipt;
    }

    public void setReceipt(boolean receipt) {
        this.receipt = receipt;
    }

    @Override
    public boolean equals(Object o) {
        // Two messages are equal only when both carry the same non-null id; a message without an
        // id equals nothing, not even itself.
        return o instanceof ChatMessage && mUniqueId != null && mUniqueId.equals(((ChatMessage) o).mUniqueId);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal messages hash alike; a null id hashes to
        // 0.
        return mUniqueId == null ? 0 : mUniqueId.hashCode();
    }
}

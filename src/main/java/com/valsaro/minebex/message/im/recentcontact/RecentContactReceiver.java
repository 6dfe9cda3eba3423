/*
 * Handles replies to recent-contact IQs and mirrors them into the local conversation store.
 * Callers record each request's stanza id with an operation type through addOperation before the
 * reply arrives. onReceive looks up the reply's stanza id, refreshes or inserts conversations for
 * type 0 and deletes them by uid for type 1. It then notifies the listener registered for that
 * type and forgets the id. Replies whose id was never recorded are ignored, and the id and
 * listener maps are static, so every instance shares them.
 */
package com.valsaro.minebex.message.im.recentcontact;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.valsaro.im.xmppsdk.IMXmlParseHelper;
import com.valsaro.im.xmppsdk.IQ.BMIQReceiver;
import com.valsaro.im.xmppsdk.IQ.IQResponseListener;
import com.valsaro.im.xmppsdk.bean.ChatConversation;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.db.ConversationDao;
import com.valsaro.im.xmppsdk.util.IMSessionHelper;
import com.valsaro.im.xmppsdk.util.IMUtils;
import com.valsaro.im.xmppsdk.util.IOUtils;
import com.valsaro.minebex.account.AccountManager;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jivesoftware.smack.packet.IQ;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlPullParser;

public class RecentContactReceiver extends BMIQReceiver<IQ> {

    /**
     * Created on the first getInstance call; later calls return it and ignore their arguments.
     */
    public static RecentContactReceiver instance;
    /**
     * Maps a request's stanza id to its operation type, 0 for a list refresh and 1 for a delete;
     * an entry lives from addOperation until its reply is handled.
     */
    public static Map<String, Integer> operationTypes = new ConcurrentHashMap<>();
    /**
     * Holds one listener per operation type; registering again for a type replaces the earlier
     * listener.
     */
    public static Map<Integer, IQResponseListener> listeners = new ConcurrentHashMap<>();
    private Context context;
    private ConversationDao conversationDao;
    private final String logTag = "联系人漫游：";

    public static RecentContactReceiver getInstance(String element, String namespace, Context context) {
        if (instance == null) {
            instance = new RecentContactReceiver(element, namespace, context);
        }
        return instance;
    }

    public RecentContactReceiver(String element, String namespace, Context context) {
        super(element, namespace);
        // Keeps the application context, which outlives any activity passed in.
        this.context = context.getApplicationContext();
        conversationDao = ConversationDao.getInstant(this.context);
    }

    public void registerListener(IQResponseListener listener, int operateType) {
        listeners.put(operateType, listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Returns false and keeps the existing type when the id is already recorded.
     */
    public boolean addOperation(String requestId, int operateType) {
        if (!operationTypes.containsKey(requestId)) {
            operationTypes.put(requestId, operateType);
            return true;
        }
        return false;
    }

    public boolean removeOperation(String requestId) {
        if (operationTypes.containsKey(requestId)) {
            operationTypes.remove(requestId);
            return true;
        }
        return false;
    }

    public boolean hasOperation(String requestId) {
        return operationTypes.containsKey(requestId);
    }

    public int getOperation(String requestId) {
        return operationTypes.get(requestId);
    }

    @Override
    public void onReceive(IQ xml, String text) {
        Log.d(logTag, "onReceive");
        String stanzaId = xml.getStanzaId();
        if (hasOperation(stanzaId)) {
            int type = getOperation(stanzaId);
            // Types other than 0 and 1 change no data but still notify a listener registered for
            // that type and clear the id.
            switch (type) {
                case 0:
                    refreshConversations(text);
                    break;
                case 1:
                    deleteConversations(text);
                    break;
            }
            if (listeners.get(type) != null) {
                listeners.get(type).onReceive();
            }
            removeOperation(stanzaId);
        }
    }

    private void refreshConversations(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A parse failure yields null and a reply with no items yields an empty list; both leave
        // the store untouched.
        List<ChatConversation> list = parseConversations(text);
        if (null == list || list.isEmpty()) {
            return;
        }
        conversationDao.refreshOrInsertConversations(list);
    }

    private void deleteConversations(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Null means the reply held no operate element or could not be parsed.
        String[] result = parseOperateIds(text);
        if (null == result) {
            return;
        }
        conversationDao.deleteConversation(result);
    }

    private List<ChatConversation> parseConversations(String text) {
        List<ChatConversation> list = new ArrayList<>();
        // The text goes through IMXmlParseHelper.xmlDecode and then amp before parsing; only
        // direct child elements of the root named item are read.
        text = IMXmlParseHelper.amp(IMXmlParseHelper.xmlDecode(text));
        StringReader sr = new StringReader(text);
        InputSource is = new InputSource(sr);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        org.w3c.dom.Document doc = null;
        org.w3c.dom.Element root = null;
        try {
            // 创建一个 DocumentBuilder的对象
            DocumentBuilder db = factory.newDocumentBuilder();
            doc = db.parse(is);
            root = doc.getDocumentElement();
            NodeList nodes = root.getChildNodes();
            if (null != nodes && nodes.getLength() > 0) {
                for (int i = 0; i < nodes.getLength(); i++) {
                    if (!(nodes.item(i) instanceof Element)) {
                        continue;
                    }
                    Element user = (Element) nodes.item(i);
                    if ("item".equals(user.getNodeName())) {
                        String uid = user.getAttribute("uid");
                        String nick = user.getAttribute("nick");
                        String img = user.getAttribute("img");
                        // Each item's uid, nick and img attributes become the conversation id,
                        // nick and avatar.
                        ChatConversation conversation = new ChatConversation(uid);
                        conversation.setNick(nick);
                        conversation.setAvatar(img);
                        NodeList messageList = user.getElementsByTagName("message");
                        if (null != messageList && messageList.getLength() > 0) {
                            // The local user's id is the account uid when it is nonzero, and
                            // otherwise the IM session uid; it decides whose id is stored as the
                            // newest sender.
                            int buid = AccountManager.getUser().mUId;
                            String self;
                            if (buid != 0) {
                                self = String.valueOf(buid);
                            } else {
                                self = IMSessionHelper.getIMUid(context);
                            }
                            // Only the first message element under the item is used as the newest
                            // message.
                            ChatMessage chatMessage = IMXmlParseHelper.parseReceiveHistoryMsg(messageList.item(0), self);
                            conversation.setmDirect(chatMessage.getmDirect().ordinal());
                            String messageStr = IMXmlParseHelper.getMessageStr(chatMessage);
                            // A sent message records the local user as sender; any other direction
                            // records the contact's uid.
                            String senderId = (chatMessage.getmDirect() == ChatMessage.Direct.SEND) ? self: uid;
                            conversation.setmNewestMsgContent(messageStr);
                            conversation.setIsGroup(chatMessage.getChatType() == ChatMessage.ChatType.GroupChat);
                            conversation.setmNewestSenderId(senderId);
                            conversation.setmNewestMsgId(chatMessage.getmUniqueId());
                            conversation.setmNewestMsgTime(chatMessage.getMsgTime());
                        }
                        // Items without a message are still added, with only uid, nick and avatar
                        // set.
                        list.add(conversation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error discards every item, not just the bad one.
            return null;
        } finally {
            sr.close();
        }
        return list;
    }

    private String[] parseOperateIds(String text) {
        String[] result = null;
        int type;
        XmlPullParser xmlParser = Xml.newPullParser();
        InputStream is = IMUtils.StringToInputStream(text, "UTF-8");
        try {
            xmlParser.setInput(is, "UTF-8");
            type = xmlParser.getEventType();
            boolean isEnd = false;
            // Walks events until the closing query tag; on an operate start tag it steps once to
            // the text inside and splits it on commas, so 12,34 becomes [12, 34].
            while (!isEnd) {
                if (type == XmlPullParser.START_TAG
                        && "operate".equals(xmlParser.getName())) {
                    xmlParser.next();
                    String operateIds = xmlParser.getText();
                    result = operateIds.split(",");
                } else if (type == XmlPullParser.END_TAG
                        && "query".equals(xmlParser.getName())) {
                    isEnd = true;
                }
                type = xmlParser.next();
            }
        } catch (Exception e) {
            // On error, any ids already split are still returned.
            e.printStackTrace();
        } finally {
            IOUtils.closeSilently(is);
        }
        return result;
    }
}

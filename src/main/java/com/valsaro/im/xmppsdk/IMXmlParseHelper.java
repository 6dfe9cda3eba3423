package com.valsaro.im.xmppsdk;

import android.text.TextUtils;

import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.bean.childbody.UnparseChildBody;
import com.valsaro.im.xmppsdk.exception.IMException;
import com.valsaro.im.xmppsdk.util.DateUtils;

import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The IM's message form: an XMPP chat message whose id is the message's unique id, its text in
 * body, and a "bm" element (namespace bm:msg) with the send time (yyyyMMddHHmmssSSS), the type
 * (0 text, 1 image, 2 product, 3 order), the image url, a card's fields, or, in a receipt, the id
 * of the message that arrived.
 */
public class IMXmlParseHelper {

    public static final String ELEMENT = "bm";
    public static final String NAMESPACE = "bm:msg";
    /** The bm values that are the message's own; the others are a card's fields. */
    private static final List<String> OWN = Arrays.asList("time", "type", "url", "receipt");

    /** The user id of a JID: "10001@im/abc" gives "10001". */
    public static String uidOf(String jid) {
        if (jid == null) {
            return null;
        }
        int at = jid.indexOf('@');
        if (at >= 0) {
            return jid.substring(0, at);
        }
        int slash = jid.indexOf('/');
        return slash >= 0 ? jid.substring(0, slash) : jid;
    }

    /** The XMPP message for msg, addressed to to@domain. */
    public static Message toMessage(ChatMessage msg, String domain) {
        Message message = new Message(msg.getTo() + "@" + domain, Message.Type.chat);
        message.setStanzaId(msg.getmUniqueId());
        DefaultExtensionElement bm = new DefaultExtensionElement(ELEMENT, NAMESPACE);
        if (msg.isReceipt()) {
            bm.setValue("receipt", msg.getmUniqueId());
            message.setStanzaId(null);
        } else {
            message.setBody(msg.getMsgType() == 0 ? msg.getText() : getMessageStr(msg));
            bm.setValue("time", msg.getMsgTime());
            bm.setValue("type", String.valueOf(msg.getMsgType()));
            if (msg.getUrl() != null) {
                bm.setValue("url", msg.getUrl());
            }
            if (msg.getMsgType() > 1 && msg.getBodyList() != null) {
                for (UnparseChildBody body : msg.getBodyList()) {
                    for (java.util.Map.Entry<String, String> field : body.getValues().entrySet()) {
                        bm.setValue(field.getKey(), field.getValue());
                    }
                }
            }
        }
        message.addExtension(bm);
        return message;
    }

    public static ChatMessage parseReceiveMessageToMsg(Message message) throws IMException {
        DefaultExtensionElement bm = message.getExtension(ELEMENT, NAMESPACE);
        String from = uidOf(message.getFrom());
        if (TextUtils.isEmpty(from)) {
            throw new IMException("消息格式有误");
        }
        ChatMessage msg;
        if (bm != null && bm.getValue("receipt") != null) {
            msg = new ChatMessage();
            msg.setReceipt(true);
            msg.setmUniqueId(bm.getValue("receipt"));
        } else {
            msg = build(message.getBody(), bm == null ? null : bm.getValue("type"),
                    bm == null ? null : bm.getValue("url"), bm == null ? null : bm.getValue("time"));
            msg.setmUniqueId(message.getStanzaId());
            if (bm != null && msg.getMsgType() > 1) {
                UnparseChildBody body = new UnparseChildBody();
                for (String name : bm.getNames()) {
                    if (!OWN.contains(name)) {
                        body.put(name, bm.getValue(name));
                    }
                }
                msg.setBodyList(Collections.singletonList(body));
            }
        }
        msg.setFrom(from);
        msg.setParticipant(from);
        msg.setTo(uidOf(message.getTo()));
        msg.setmDirect(ChatMessage.Direct.RECEIVE);
        msg.setXml(message.toXML().toString());
        return msg;
    }

    private static ChatMessage build(String body, String type, String url, String time) {
        int msgType = type == null || !type.matches("\\d+") ? 0 : Integer.parseInt(type);
        ChatMessage msg = msgType == 1 ? new ChatMessage(url, 1) : new ChatMessage(msgType == 0 ? body : null, msgType);
        msg.setMsgTime(TextUtils.isEmpty(time) ? DateUtils.toChatTime(String.valueOf(System.currentTimeMillis())) : time);
        return msg;
    }

    /** A message the server kept, as its XML; self is the user's own id. */
    public static ChatMessage parseReceiveHistoryMsg(String xml, String self) throws Exception {
        return parseReceiveHistoryMsg(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement(), self);
    }

    /**
     * A message the server kept, as a DOM message element; self is the user's own id, which
     * tells sent from received.
     */
    public static ChatMessage parseReceiveHistoryMsg(Node node, String self) {
        Element element = (Element) node;
        String from = uidOf(element.getAttribute("from"));
        String to = uidOf(element.getAttribute("to"));
        ChatMessage msg = build(childText(element, "body"), childText(element, "type"),
                childText(element, "url"), childText(element, "time"));
        msg.setmUniqueId(element.getAttribute("id"));
        msg.setFrom(from);
        msg.setTo(to);
        boolean sent = TextUtils.equals(from, self);
        msg.setmDirect(sent ? ChatMessage.Direct.SEND : ChatMessage.Direct.RECEIVE);
        msg.setParticipant(sent ? to : from);
        msg.setStatus(ChatMessage.Status.SUCCESS);
        NodeList bm = element.getElementsByTagName(ELEMENT);
        if (msg.getMsgType() > 1 && bm.getLength() > 0) {
            UnparseChildBody body = new UnparseChildBody();
            for (Node n = bm.item(0).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && !OWN.contains(n.getNodeName())) {
                    body.put(n.getNodeName(), n.getTextContent());
                }
            }
            msg.setBodyList(Collections.singletonList(body));
        }
        return msg;
    }

    private static String childText(Element element, String name) {
        NodeList list = element.getElementsByTagName(name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent();
    }

    /** The line a list shows for the message. */
    public static String getMessageStr(ChatMessage msg) {
        switch (msg.getMsgType()) {
            case 1:
                return "[图片]";
            case 2:
                return "[商品]";
            case 3:
                return "[订单]";
            default:
                return msg.getText();
        }
    }

    /** A card's address as it was written before escaping. */
    public static String txtDecode(String text) {
        return xmlDecode(text).replace("&amp;", "&");
    }

    /** Turns escaped markup back into markup. */
    public static String xmlDecode(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'");
    }

    /** Escapes each ampersand that starts no entity. */
    public static String amp(String text) {
        return text.replaceAll("&(?!(amp|lt|gt|quot|apos|#\\d+);)", "&amp;");
    }
}

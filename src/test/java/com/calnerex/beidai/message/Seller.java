package com.calnerex.beidai.message;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.ApiStandIn;
import standin.User;

import static org.junit.Assert.assertNotNull;

/**
 * The seller on the other side of a chat: a second XMPP client, logged in to the IM stand-in with
 * a token the API gave, that sends text and receives what the app sends (the server's receipts
 * for its own messages aside).
 */
class Seller {

    final User user;
    private final XMPPTCPConnection connection;
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

    Seller(ApiStandIn server, User user) throws Exception {
        this.user = user;
        String token;
        // The token is made under the store's lock, as MessageScreens.user does when it makes
        // users.
        synchronized (server.getStore()) {
            token = server.getStore().messages.newImToken(server.getStore(), user.uid);
        }
        connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setServiceName("127.0.0.1").setHost("127.0.0.1").setPort(server.getImServer().getPort())
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setUsernameAndPassword(String.valueOf(user.uid), token).setResource("seller").build());
        // The listener runs on Smack's threads. The blocking queue hands each message across to
        // the test thread that calls next.
        connection.addAsyncStanzaListener(new StanzaListener() {
            public void processPacket(Stanza stanza) {
                DefaultExtensionElement bm = stanza.getExtension("bm", "bm:msg");
                if (bm == null || bm.getValue("receipt") == null) {
                    received.add((Message) stanza);
                }
            }
        }, new StanzaTypeFilter(Message.class));
        // Connect and login run in the constructor, so a Seller built before the app signs in is
        // already online.
        connection.connect();
        connection.login();
    }

    void say(User to, String text) throws Exception {
        Message message = new Message(to.uid + "@127.0.0.1", Message.Type.chat);
        message.setBody(text);
        DefaultExtensionElement bm = new DefaultExtensionElement("bm", "bm:msg");
        // The stamp runs from year to millisecond in 17 digits, so messages sent a few
        // milliseconds apart compare in order.
        bm.setValue("time", new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new java.util.Date()));
        bm.setValue("type", "0");
        message.addExtension(bm);
        connection.sendStanza(message);
    }

    /** The next message the seller gets; fails after ten seconds. */
    Message next() throws Exception {
        // poll returns null after ten seconds, and the assertion then fails with its message.
        Message message = received.poll(10, TimeUnit.SECONDS);
        assertNotNull("the seller got nothing", message);
        return message;
    }

    void leave() {
        connection.disconnect();
    }
}

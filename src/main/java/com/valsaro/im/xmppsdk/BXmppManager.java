/*
 * Holds one XMPP connection for the process. login builds a fresh connection on a background
 * thread, wires its listeners and automatic reconnection, then connects and logs in; state changes
 * go to the IMEventListener. Incoming Message stanzas go to the MessageReceiver. IQ answers go to
 * the BMIQReceiver found in IQReceiverManagner, but only for child elements that sendIQ registered
 * a RawProvider for. setServerName, setPort and setResorce are read when login builds the
 * connection, so they must be called before it.
 */
package com.valsaro.im.xmppsdk;

import android.content.Context;
import android.util.Log;

import com.valsaro.im.xmppsdk.IQ.BMIQReceiver;
import com.valsaro.im.xmppsdk.IQ.IQReceiverManagner;
import com.valsaro.im.xmppsdk.bean.ChatMessage;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;
import com.valsaro.im.xmppsdk.util.MessageReceiver;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * The app's XMPP connection (Smack over TCP): logs a user in with the token the API gave as the
 * password, sends messages and IQs, and hands what arrives to the message listener and the IQ
 * receivers (IQReceiverManagner). The server is "host" or "host:port" (default port 5222).
 */
public class BXmppManager {

    private static final String TAG = "BXmppManager";
    /**
     * Created lazily by getInstance under the class lock and shared from then on.
     */
    private static BXmppManager instance;

    /**
     * Also the service name, and what domain falls back to without a connection.
     */
    private String host;
    private int port = 5222;
    private String resource = "abb";
    /**
     * Null when there is no connection. The login thread writes it while other threads read it, so
     * methods copy it into a local first; a concurrent disConnect then cannot null it between the
     * check and the use.
     */
    private volatile XMPPTCPConnection connection;
    /**
     * True while a login thread runs; login returns at once while it is set.
     */
    private volatile boolean connecting;
    private MessageReceiver messageListener;
    private IMEventListener stateListener;

    /**
     * context is unused; every call returns the same instance.
     */
    public static synchronized BXmppManager getInstance(Context context) {
        if (instance == null) {
            instance = new BXmppManager();
        }
        return instance;
    }

    public BXmppManager setPort(int port) {
        this.port = port;
        return this;
    }

    public void setServerName(String serverAddress) {
        // The split is at the last colon: "chat.host:5223" gives host "chat.host" and port 5223.
        // With no colon, or only a leading one, the address is kept whole and the port is
        // unchanged. A non-numeric port throws NumberFormatException.
        int colon = serverAddress.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(serverAddress.substring(colon + 1));
            serverAddress = serverAddress.substring(0, colon);
        }
        host = serverAddress;
    }

    public void setResorce(String resource) {
        this.resource = resource;
    }

    public void setMessageListener(MessageReceiver listener) {
        messageListener = listener;
    }

    /** Told of connecting, logging in, losing and closing the connection. */
    public void setStateListener(IMEventListener listener) {
        stateListener = listener;
    }

    public boolean isAuthenticated() {
        XMPPTCPConnection c = connection;
        return c != null && c.isAuthenticated();
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Connects and logs uid in with signKey on a thread of its own; the state listener hears how
     * it went. nickname, randomKey and time are not part of the XMPP login.
     */
    public void login(final String uid, String nickname, final String signKey, String randomKey, long time) {
        if (connecting) {
            return;
        }
        connecting = true;
        // Drops any earlier connection before building a new one.
        disConnect();
        new Thread("im-login") {
            @Override
            public void run() {
                try {
                    // TLS is disabled, so the stream is unencrypted. The service name is the host,
                    // and the connect attempt gives up after 10000 ms.
                    XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                            .setServiceName(host).setHost(host).setPort(port)
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                            .setUsernameAndPassword(uid, signKey).setResource(resource)
                            .setConnectTimeout(10000).build());
                    // Listeners are added before connect, so the connected and authenticated
                    // events of this first login are heard.
                    listen(c);
                    // a connection lost on an error is opened again, and logged in, by Smack
                    // (reconnectingIn tells the listener until then)
                    ReconnectionManager.getInstanceFor(c).enableAutomaticReconnection();
                    // Published before connect, so disConnect from another thread can close a
                    // connection that is still connecting. send sees it too, but drops stanzas
                    // until it is authenticated.
                    connection = c;
                    if (stateListener != null) {
                        stateListener.onLogining();
                    }
                    c.connect();
                    c.login();
                } catch (XMPPException.XMPPErrorException | org.jivesoftware.smack.sasl.SASLErrorException e) {
                    // The server refused the credentials with an XMPP or SASL error, so the token
                    // is reported as no longer valid rather than as a lost connection.
                    Log.w(TAG, "login refused", e);
                    disConnect();
                    if (stateListener != null) {
                        stateListener.tokenIsDisable();
                    }
                } catch (Exception e) {
                    // Any other failure, such as a timeout or an unreachable host.
                    Log.w(TAG, "login failed", e);
                    disConnect();
                    if (stateListener != null) {
                        stateListener.onExceptionDisconnect();
                    }
                } finally {
                    // Cleared in finally, so another login can start after any outcome.
                    connecting = false;
                }
            }
        }.start();
    }

    private void listen(XMPPTCPConnection c) {
        c.addConnectionListener(new ConnectionListener() {
            public void connected(XMPPConnection connection) {
                if (stateListener != null) {
                    stateListener.onConnect();
                }
            }

            public void authenticated(XMPPConnection connection, boolean resumed) {
                if (stateListener != null) {
                    stateListener.onAuthenticated();
                }
            }

            public void connectionClosed() {
                if (stateListener != null) {
                    stateListener.onDisconnect();
                }
            }

            public void connectionClosedOnError(Exception e) {
                if (stateListener != null) {
                    stateListener.onExceptionDisconnect();
                }
            }

            public void reconnectionSuccessful() {
            }

            public void reconnectingIn(int seconds) {
                if (stateListener != null) {
                    stateListener.onReconnecting();
                }
            }

            public void reconnectionFailed(Exception e) {
            }
        });
        c.addAsyncStanzaListener(new StanzaListener() {
            public void processPacket(Stanza stanza) {
                if (messageListener != null) {
                    // The cast holds because the filter passes only Message stanzas.
                    messageListener.messageArrive((Message) stanza);
                }
            }
        }, new StanzaTypeFilter(Message.class));
        c.addAsyncStanzaListener(new StanzaListener() {
            @SuppressWarnings("unchecked")
            public void processPacket(Stanza stanza) {
                // Only answers parsed by RawProvider are ReceivedIQ, so only elements registered
                // in sendIQ arrive here.
                ReceivedIQ iq = (ReceivedIQ) stanza;
                BMIQReceiver receiver = IQReceiverManagner.getReceiver(iq.getChildElementName(), iq.getChildElementNamespace());
                if (receiver != null) {
                    receiver.onReceive(iq, iq.text);
                }
            }
        }, new StanzaTypeFilter(ReceivedIQ.class));
    }

    public void sendMessage(ChatMessage msg) {
        send(IMXmlParseHelper.toMessage(msg, domain()));
    }

    public void sendIQ(IQ iq) {
        // A RawProvider is registered for the child element only when a receiver waits for it. Its
        // answer then parses into a ReceivedIQ and reaches that receiver in listen. The
        // registration is global and stays after the answer, and the IQ is sent either way.
        BMIQReceiver receiver = IQReceiverManagner.getReceiver(iq.getChildElementName(), iq.getChildElementNamespace());
        if (receiver != null) {
            ProviderManager.addIQProvider(iq.getChildElementName(), iq.getChildElementNamespace(), new RawProvider());
        }
        send(iq);
    }

    /** The service domain of the connection, the part after "@" in user addresses. */
    public String domain() {
        XMPPTCPConnection c = connection;
        // Falls back to the configured host when there is no connection or it reports no service
        // name.
        return c != null && c.getServiceName() != null ? c.getServiceName() : host;
    }

    private void send(Stanza stanza) {
        XMPPTCPConnection c = connection;
        // Stanzas are dropped, not queued, while offline or not yet logged in. Send failures are
        // only logged, so callers are never told.
        if (c == null || !c.isAuthenticated()) {
            Log.w(TAG, "not connected, dropped " + stanza);
            return;
        }
        try {
            c.sendStanza(stanza);
        } catch (Exception e) {
            Log.w(TAG, "send failed", e);
        }
    }

    public void disConnect() {
        XMPPTCPConnection c = connection;
        // Cleared before disconnecting, so send and isAuthenticated stop using it at once.
        connection = null;
        if (c != null) {
            c.disconnect();
        }
    }

    /** An IQ answer kept as the XML of its child element, for a BMIQReceiver. */
    static class ReceivedIQ extends IQ {
        final String text;

        ReceivedIQ(String element, String namespace, String text) {
            super(element, namespace);
            this.text = text;
        }

        @Override
        protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
            // The child is written as an empty element, so the kept text travels only to the
            // receiver, never back out in toXML.
            xml.setEmptyElement();
            return xml;
        }
    }

    static class RawProvider extends IQProvider<ReceivedIQ> {
        @Override
        public ReceivedIQ parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, java.io.IOException {
            // The parser stands on the child element's start tag when parse is called.
            String element = parser.getName();
            String namespace = parser.getNamespace();
            // Reads the whole child element, start to end tag, as XML text with full namespaces.
            // This leaves the parser at the element's end, as a provider must.
            String text = PacketParserUtils.parseElement(parser, true).toString();
            return new ReceivedIQ(element, namespace, text);
        }
    }
}

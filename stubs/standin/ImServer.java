// Stand-in for the app's IM server: a small XMPP server (client streams over TCP, no TLS).
package standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * What the app's IM needs of its XMPP server: SASL PLAIN login of a user id with the token
 * minebex.im.token.get gave it, resource binding, chat messages delivered to every connection of
 * the addressee and kept (Messages) for the history and recent-contact answers (the sender gets a
 * receipt naming the message's id once it is kept), and the
 * recentContact IQ: get lists the user's recent contacts, each with the newest message; set with
 * operate value="del" removes the given ids from the list.
 */
public class ImServer {

    private static final String SASL = "urn:ietf:params:xml:ns:xmpp-sasl";

    private final Store store;
    private final ServerSocket server;
    private final Map<Integer, List<Session>> online = new ConcurrentHashMap<>();

    public ImServer(Store store) throws IOException {
        this.store = store;
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread("im-stand-in") {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        Thread t = new Thread("im-stand-in-session") {
                            @Override
                            public void run() {
                                new Session(socket).run();
                            }
                        };
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /** Drops uid's connections, as a server that goes away does. */
    public void drop(int uid) throws IOException {
        List<Session> sessions = online.remove(uid);
        for (Session session : sessions == null ? new ArrayList<Session>() : sessions) {
            session.socket.close();
        }
    }

    /** Whether uid has a logged-in connection. */
    public boolean isOnline(int uid) {
        List<Session> sessions = online.get(uid);
        return sessions != null && !sessions.isEmpty();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static String toXml(Node node) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getNodeName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static int uidOf(String jid) {
        int at = jid == null ? -1 : jid.indexOf('@');
        try {
            return at > 0 ? Integer.parseInt(jid.substring(0, at)) : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private final class Session {
        private final Socket socket;
        private Writer out;
        private String domain = "127.0.0.1";
        private int uid = -1;
        private boolean authenticated;
        private String jid;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String xml) throws IOException {
            out.write(xml);
            out.flush();
        }

        void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                read(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                // the client went away
            } finally {
                if (uid > 0 && online.containsKey(uid)) {
                    online.get(uid).remove(this);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                    // closed already
                }
            }
        }

        /** Splits the stream into its stanzas; each top-level element is handled when complete. */
        private void read(Reader in) throws Exception {
            StringBuilder stanza = new StringBuilder();
            StringBuilder tag = new StringBuilder();
            int depth = 0;
            int c;
            while ((c = in.read()) != -1) {
                if (c != '<') {
                    if (depth > 0) {
                        stanza.append((char) c);
                    }
                    continue;
                }
                tag.setLength(0);
                tag.append('<');
                char quote = 0;
                while ((c = in.read()) != -1) {
                    tag.append((char) c);
                    if (quote != 0) {
                        if (c == quote) {
                            quote = 0;
                        }
                    } else if (c == '"' || c == '\'') {
                        quote = (char) c;
                    } else if (c == '>') {
                        break;
                    }
                }
                String t = tag.toString();
                if (t.startsWith("<?")) {
                    continue;
                }
                if (t.startsWith("<stream:stream")) {
                    openStream(t);
                    continue;
                }
                if (t.startsWith("</stream:stream")) {
                    send("</stream:stream>");
                    return;
                }
                stanza.append(t);
                if (t.startsWith("</")) {
                    depth--;
                } else if (!t.endsWith("/>")) {
                    depth++;
                }
                if (depth == 0) {
                    handle(stanza.toString());
                    stanza.setLength(0);
                }
            }
        }

        private void openStream(String header) throws IOException {
            int to = header.indexOf("to=");
            if (to > 0) {
                char q = header.charAt(to + 3);
                domain = header.substring(to + 4, header.indexOf(q, to + 4));
            }
            send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                    + " xmlns:stream='http://etherx.jabber.org/streams' id='" + Long.toHexString(System.nanoTime())
                    + "' from='" + esc(domain) + "' version='1.0'>");
            if (!authenticated) {
                send("<stream:features><mechanisms xmlns='" + SASL + "'><mechanism>PLAIN</mechanism></mechanisms></stream:features>");
            } else {
                send("<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>"
                        + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>");
            }
        }

        private void handle(String xml) throws Exception {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            Document doc = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
            Element e = doc.getDocumentElement();
            switch (e.getNodeName()) {
                case "auth":
                    auth(e.getTextContent());
                    break;
                case "iq":
                    // Stanzas other than auth that arrive before login get no answer here, while
                    // an XMPP server is expected to end the stream with a not-authorized stream
                    // error instead.
                    if (authenticated) {
                        iq(e);
                    }
                    break;
                case "message":
                    // A message sent before resource binding is dropped without any answer.
                    if (jid != null) {
                        message(e);
                    }
                    break;
                // Presence and every other stanza name are ignored, so presence is neither routed
                // nor answered, unlike an XMPP server.
                default:
                    break;
            }
        }

        private void auth(String text) throws IOException {
            // Only PLAIN's three NUL-separated fields are read: the authorisation identity in the
            // first is ignored, the authentication identity must be the numeric user id, and the
            // token serves as the password.
            String[] parts = new String(Base64.getDecoder().decode(text.trim()), StandardCharsets.UTF_8).split("\0");
            int user = parts.length == 3 ? uidOf(parts[1] + "@") : -1;
            Integer owner;
            synchronized (store) {
                owner = parts.length == 3 ? store.messages.imTokenOwner(parts[2]) : null;
            }
            if (user > 0 && owner != null && owner == user) {
                uid = user;
                authenticated = true;
                send("<success xmlns='" + SASL + "'/>");
            } else {
                send("<failure xmlns='" + SASL + "'><not-authorized/></failure>");
            }
        }

        private void iq(Element iq) throws IOException {
            String id = esc(iq.getAttribute("id"));
            String type = iq.getAttribute("type");
            Element bind = child(iq, "bind");
            Element query = child(iq, "query");
            if (bind != null) {
                Element resource = child(bind, "resource");
                jid = uid + "@" + domain + "/" + (resource == null ? "app" : resource.getTextContent());
                online.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<Session>()).add(this);
                send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>"
                        + esc(jid) + "</jid></bind></iq>");
            } else if (child(iq, "session") != null || child(iq, "ping") != null) {
                send("<iq type='result' id='" + id + "'/>");
            } else if (query != null && "recentContact".equals(query.getAttribute("xmlns"))) {
                send("<iq type='result' id='" + id + "' to='" + esc(jid) + "'>" + recentContacts(query, type) + "</iq>");
            } else if ("get".equals(type) || "set".equals(type)) {
                send("<iq type='error' id='" + id + "'><error type='cancel'><service-unavailable"
                        + " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
            }
        }

        private String recentContacts(Element query, String type) {
            StringBuilder answer = new StringBuilder("<query xmlns='recentContact'>");
            synchronized (store) {
                Element operate = child(query, "operate");
                if ("set".equals(type) && operate != null && "del".equals(operate.getAttribute("value"))) {
                    for (String other : operate.getTextContent().split(",")) {
                        store.messages.removeRecent(uid, Integer.parseInt(other.trim()));
                    }
                    answer.append("<operate value='del'>").append(esc(operate.getTextContent())).append("</operate>");
                } else {
                    for (Map.Entry<Integer, Messages.ImMessage> entry : store.messages.recentContacts(uid).entrySet()) {
                        User other = store.userById(entry.getKey());
                        answer.append("<item uid='").append(entry.getKey()).append("' nick='")
                                .append(esc(other == null ? null : other.nick)).append("' img='")
                                .append(esc(other == null ? null : other.avatar)).append("'>")
                                .append(entry.getValue().xml).append("</item>");
                    }
                }
            }
            return answer.append("</query>").toString();
        }

        private void message(Element message) throws IOException {
            int to = uidOf(message.getAttribute("to"));
            if (to < 0) {
                return;
            }
            message.setAttribute("from", jid);
            String xml = toXml(message);
            Element bm = child(message, "bm");
            if (bm == null || child(bm, "receipt") == null) {
                synchronized (store) {
                    store.messages.keep(store, uid, to, message.getAttribute("id"), xml);
                }
                if (!message.getAttribute("id").isEmpty()) {
                    send("<message to='" + esc(jid) + "' from='" + esc(domain) + "' type='chat'><bm xmlns='bm:msg'><receipt>"
                            + esc(message.getAttribute("id")) + "</receipt></bm></message>");
                }
            }
            // Each connection of the addressee gets the message whatever resource or domain the to
            // address names, whereas XMPP delivers a message sent to a full JID only to that
            // resource.
            List<Session> sessions = online.get(to);
            for (Session session : sessions == null ? new ArrayList<Session>() : sessions) {
                session.send(xml);
            }
        }
    }
}

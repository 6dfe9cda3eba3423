/*
 * Builds a set-type IQ whose query element, in the recentContact namespace, asks the server to
 * delete conversations for a list of uids. It carries a random stanza id that callers read back
 * through getRequestId to match the reply.
 */
package com.valsaro.minebex.message.im.recentcontact;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jivesoftware.smack.packet.IQ;

public class RecentContactDeleteIQ extends IQ {

    private final String elementName = "operate";

    private final String attributeName = "value";

    private final String actionName = "del";

    private String requestId;

    private List<String> uids;

    public RecentContactDeleteIQ() {
        super("query", "recentContact");
        // The id is a decimal number from 0 to 99998 and also serves as the stanza id.
        requestId = String.valueOf(new Random().nextInt(99999));
        uids = new ArrayList<>();
        setStanzaId(requestId);
        setType(Type.set);
    }

    public RecentContactDeleteIQ(String uid) {
        this();
        uids.add(uid);
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        // Closes the query start tag; with uids it writes, for example, <operate
        // value="del">12,34</operate> inside it, and otherwise marks the element empty.
        xml.rightAngleBracket();
        String uidValue = joinUids();
        // nothing to delete
        if (null == uidValue) {
            xml.setEmptyElement();
        } else {
            xml.halfOpenElement(elementName);
            xml.optAttribute(attributeName, actionName);
            xml.rightAngleBracket();
            xml.append(uidValue);
            xml.closeElement(elementName);
        }
        return xml;
    }

    /**
     * Prefixes every uid with a comma and then drops the first character, so [12, 34] becomes
     * ,12,34 and then 12,34; an empty list yields null.
     */
    private String joinUids() {
        String result;
        if (uids.isEmpty()) {
            result = null;
        } else {
            StringBuffer sb = new StringBuffer();
            for (String item : uids) {
                sb.append(",").append(item);
            }
            sb.deleteCharAt(0);
            result = sb.toString();
        }
        return result;
    }
}

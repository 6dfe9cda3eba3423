/*
 * Builds a get-type IQ with an empty query element in the recentContact namespace to ask for the
 * recent-contact list, using a random number from 0 to 99998 as its stanza id, which getRequestId
 * exposes for matching the reply.
 */
package com.valsaro.minebex.message.im.recentcontact;

import java.util.Random;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.SimpleIQ;

public class RecentContactIQ extends SimpleIQ{

    private String requestId;

    public RecentContactIQ() {
    super("query", "recentContact");
    requestId = String.valueOf(new Random().nextInt(99999));
    setStanzaId(requestId);
    setType(IQ.Type.get);
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        return super.getIQChildElementBuilder(xml);
    }
}

package com.valsaro.im.xmppsdk.IQ;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The IQ receivers, by child element name and namespace; the connection hands each IQ it gets to
 * the receiver of its child element.
 */
public class IQReceiverManagner {

    private static final Map<String, BMIQReceiver> receivers = new ConcurrentHashMap<>();

    private static String key(String element, String namespace) {
        return element + " " + namespace;
    }

    public static void addReceiver(BMIQReceiver receiver) {
        receivers.put(key(receiver.getElement(), receiver.getNamespace()), receiver);
    }

    public static BMIQReceiver getReceiver(String element, String namespace) {
        return receivers.get(key(element, namespace));
    }
}

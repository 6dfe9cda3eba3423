package com.valsaro.im.xmppsdk.IQ;

import org.jivesoftware.smack.packet.IQ;

/**
 * Handles the IQs whose child element has the given name and namespace; text is that child
 * element's XML.
 */
public abstract class BMIQReceiver<T extends IQ> {

    private final String element;
    private final String namespace;

    public BMIQReceiver(String element, String namespace) {
        this.element = element;
        this.namespace = namespace;
    }

    public String getElement() {
        return element;
    }

    public String getNamespace() {
        return namespace;
    }

    public abstract void onReceive(T iq, String text);
}

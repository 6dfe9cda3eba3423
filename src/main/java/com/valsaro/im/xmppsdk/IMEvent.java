package com.valsaro.im.xmppsdk;

/**
 * An IM happening posted on the EventBus: 0 the open chat's stored messages changed (one saved,
 * received, confirmed or failed), 1 the conversations changed, 2 a headline came, 3 a new
 * conversation began, 4 a message arrived.
 */
public class IMEvent {

    private final int type;
    private Object obj;

    public IMEvent(int type) {
        this.type = type;
    }

    public IMEvent(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    public int getType() {
        return type;
    }

    public Object getObj() {
        return obj;
    }
}

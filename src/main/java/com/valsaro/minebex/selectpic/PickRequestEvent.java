package com.valsaro.minebex.selectpic;

/**
 * A tap on one of the picker grid's action tiles: type 0 asks for the camera, any other type
 * closes the picker.
 */
public class PickRequestEvent {

    public final int type;

    public PickRequestEvent(int type) {
        this.type = type;
    }
}

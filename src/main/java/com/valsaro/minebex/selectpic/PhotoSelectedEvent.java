package com.valsaro.minebex.selectpic;

/**
 * A tap on an image's check box in the picker grid: the image's file path.
 */
public class PhotoSelectedEvent {

    public final String path;

    public PhotoSelectedEvent(String path) {
        this.path = path;
    }
}

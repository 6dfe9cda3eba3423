package com.valsaro.minebex.event;

import java.util.ArrayList;

/**
 * The images deleted in the deletable image viewer, posted when it closes.
 */
public class DeleteImageEvent {

    public ArrayList<String> deletedImages;
}

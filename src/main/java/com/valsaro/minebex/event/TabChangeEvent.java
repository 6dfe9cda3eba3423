package com.valsaro.minebex.event;

/**
 * Asks the tab container to switch to the tab at index (bdChangeContainerTab).
 */
public class TabChangeEvent {

    public final int index;

    public TabChangeEvent(int index) {
        this.index = index;
    }
}

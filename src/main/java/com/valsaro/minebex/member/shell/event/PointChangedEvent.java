/*
 * Event carrying a point total, posted on the default EventBus by
 * ShellAndMoneyModel.postPointsChanged.
 */
package com.valsaro.minebex.member.shell.event;

public class PointChangedEvent {
    public int points;

    public PointChangedEvent(int points) {
        this.points = points;
    }
}

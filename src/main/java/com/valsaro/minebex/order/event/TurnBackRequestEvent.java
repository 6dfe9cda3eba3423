package com.valsaro.minebex.order.event;

/**
 * Asks the shown order list to leave the group buy of an order.
 */
public class TurnBackRequestEvent {

    private final int tradeId;

    public TurnBackRequestEvent(int tradeId) {
        this.tradeId = tradeId;
    }

    public int getTradeId() {
        return tradeId;
    }
}

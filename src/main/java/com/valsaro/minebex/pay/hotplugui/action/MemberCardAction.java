package com.valsaro.minebex.pay.hotplugui.action;

/**
 * The member card offer at checkout.
 */
public class MemberCardAction {

    /** Show the member card offer's page (url) over the pay screen. */
    public static class ShowPopEvent {
        public final String url;

        public ShowPopEvent(String url) {
            this.url = url;
        }
    }
}

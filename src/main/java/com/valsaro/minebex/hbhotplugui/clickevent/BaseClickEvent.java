package com.valsaro.minebex.hbhotplugui.clickevent;

/**
 * What a dialog's answer leads to next; none when null.
 */
public class BaseClickEvent {
}

/*
 * Event with one immutable message string; ResponseParser posts it to ask for a re-login.
 */
package com.dallavan.baselib.event;

public class MessageEvent {
    public final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}

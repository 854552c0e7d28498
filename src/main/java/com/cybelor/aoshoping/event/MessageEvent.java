package com.cybelor.aoshoping.event;

/**
 * Carries an integer code and a text message as public mutable fields.
 */
public class MessageEvent {
    public int code;
    public String message;

    public MessageEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

/*
 * An immutable event whose three fields are set once in the constructor. data carries the message
 * payload exactly as received.
 */
package com.valmevio.pushapi.events;

/**
 * A push message arrived; target and action name the route it is for.
 */
public class PushMessageArrivedEvent {
    private final String target;
    private final String action;
    /**
     * The raw payload; it is not parsed here.
     */
    private final String data;

    public PushMessageArrivedEvent(String target, String action, String data) {
        this.target = target;
        this.action = action;
        this.data = data;
    }

    public String getTarget() {
        return target;
    }

    public String getAction() {
        return action;
    }

    public String getData() {
        return data;
    }
}

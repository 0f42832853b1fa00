/*
 * An immutable event for a tap, with the same three fields as the arrival event: the route target,
 * the action, and the raw data string.
 */
package com.valmevio.pushapi.events;

/**
 * The user tapped a push notification; target and action name the route it leads to.
 */
public class PushNotificationClickedEvent {
    private final String target;
    private final String action;
    /**
     * Passed on as it is given, without parsing.
     */
    private final String data;

    public PushNotificationClickedEvent(String target, String action, String data) {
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

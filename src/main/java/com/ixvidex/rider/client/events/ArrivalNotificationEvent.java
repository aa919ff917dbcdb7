package com.ixvidex.rider.client.events;

/**
 * Posted on EventBus with the arrival notice's title and message.
 */
public class ArrivalNotificationEvent {

    private final String title;
    private final String message;

    public ArrivalNotificationEvent(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

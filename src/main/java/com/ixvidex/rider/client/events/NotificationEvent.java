package com.ixvidex.rider.client.events;

/**
 * Posted on EventBus when the driver has arrived.
 */
public class NotificationEvent {

    private final boolean notification;

    public NotificationEvent(boolean notification) {
        this.notification = notification;
    }

    public boolean isNotification() {
        return notification;
    }
}

package com.ixvidex.rider.client.events;

/**
 * Posted on EventBus for a notice; saved is true when the notice was also kept in prefs.
 */
public class DriverNotificationEvent {

    private final boolean saved;
    private final String message;
    private final String title;

    public DriverNotificationEvent(boolean saved, String message, String title) {
        this.saved = saved;
        this.message = message;
        this.title = title;
    }

    public boolean isSaved() {
        return saved;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
}

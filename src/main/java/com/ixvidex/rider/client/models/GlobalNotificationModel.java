package com.ixvidex.rider.client.models;

/**
 * A notice kept in prefs: whether one is pending, its message and its title.
 */
public class GlobalNotificationModel {

    private final boolean active;
    private final String message;
    private final String title;

    public GlobalNotificationModel(boolean active, String message, String title) {
        this.active = active;
        this.message = message;
        this.title = title;
    }

    public boolean isActive() {
        return active;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }
}

package com.ixvidex.rider.client.events;

import com.ixvidex.rider.client.models.GlobalNotificationModel;

/**
 * Posted on EventBus for a notice; active is true when the notice is also kept in prefs.
 */
public class DriverNotificationEvent extends GlobalNotificationModel {

    public DriverNotificationEvent(boolean active, String message, String title) {
        super(active, message, title);
    }
}

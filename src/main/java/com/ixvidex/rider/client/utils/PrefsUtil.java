/*
 * Keeps app state in one private SharedPreferences file named by PREFS_NAME, so every instance,
 * from any Context, reads and writes the same values; writes use apply(), which updates memory at
 * once and saves to disk in the background.
 */
package com.ixvidex.rider.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvidex.rider.client.models.GlobalNotificationModel;

/**
 * The app's state kept across screens and messages, in one SharedPreferences file.
 */
public class PrefsUtil {

    public static final String PREFS_NAME = "rider_prefs";
    public static final String TRIP = "trip";
    public static final String CURRENT_CONVERSATION_ID = "current_conversation_id";
    public static final String GLOBAL_NOTIFICATION = "global_notification";
    public static final String GLOBAL_NOTIFICATION_MESSAGE = "global_notification_message";
    public static final String GLOBAL_NOTIFICATION_TITLE = "global_notification_title";

    private final SharedPreferences mPrefs;

    public PrefsUtil(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void putBoolean(String key, boolean value) {
        // Each call opens its own editor, so consecutive puts are saved as separate edits.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void updateTrip(String trip) {
        putString(TRIP, trip);
    }

    /**
     * The conversation that is on screen now, or "" when none is.
     */
    public String getCurrentConversationId() {
        // The default "" also comes back when no id was ever stored, so callers should test for an
        // empty string rather than null.
        return mPrefs.getString(CURRENT_CONVERSATION_ID, "");
    }

    public void updateGlobalNotification(GlobalNotificationModel notification) {
        // All three keys go into one edit and are applied together; a null notification throws
        // before anything is written.
        mPrefs.edit()
                .putBoolean(GLOBAL_NOTIFICATION, notification.isActive())
                .putString(GLOBAL_NOTIFICATION_MESSAGE, notification.getMessage())
                .putString(GLOBAL_NOTIFICATION_TITLE, notification.getTitle())
                .apply();
    }
}

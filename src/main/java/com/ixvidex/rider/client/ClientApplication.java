package com.ixvidex.rider.client;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The app's start: initialises Firebase from the string resources (google_app_id, google_api_key,
 * gcm_defaultSenderId, project_id), since no content provider does it here.
 */
public class ClientApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }
}

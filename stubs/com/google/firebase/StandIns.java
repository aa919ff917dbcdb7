/*
 * Stand-in helper, not part of Firebase: keeps one instance of each stand-in service per
 * FirebaseApp, as the real services hang off the app, so a new app starts with empty services.
 */
package com.google.firebase;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class StandIns {

    private static FirebaseApp sApp;
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    private StandIns() {
    }

    public static synchronized <T> T of(Class<T> type, Supplier<T> create) {
        FirebaseApp app = FirebaseApp.getInstance();
        if (app != sApp) {
            sApp = app;
            INSTANCES.clear();
        }
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            instance = create.get();
            INSTANCES.put(type, instance);
        }
        return type.cast(instance);
    }
}

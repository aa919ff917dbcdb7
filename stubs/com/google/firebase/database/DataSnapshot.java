/*
 * Stand-in for a Realtime Database read: the value found at a location, or null.
 */
package com.google.firebase.database;

public class DataSnapshot {

    private final Object mValue;

    DataSnapshot(Object value) {
        mValue = value;
    }

    public Object getValue() {
        return mValue;
    }
}

/*
 * Stand-in for the Firebase Realtime Database, which no registry serves: an in-memory tree of
 * nested maps.
 */
package com.google.firebase.database;

import com.google.firebase.StandIns;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDatabase {

    final Map<String, Object> mRoot = new HashMap<>();

    public static FirebaseDatabase getInstance() {
        return StandIns.of(FirebaseDatabase.class, FirebaseDatabase::new);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }
}

/*
 * Stand-in for a Realtime Database location: a path into the stand-in's in-memory tree.
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final String mPath;

    DatabaseReference(FirebaseDatabase database, String path) {
        mDatabase = database;
        mPath = path;
    }

    /**
     * Stores the object itself, unconverted, where the real client turns beans into maps; the task
     * is already complete.
     */
    public DatabaseReference child(String path) {
        return new DatabaseReference(mDatabase, mPath.isEmpty() ? path : mPath + "/" + path);
    }

    public Task<Void> setValue(Object value) {
        String[] keys = mPath.split("/");
        Map<String, Object> node = mDatabase.mRoot;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        node.put(keys[keys.length - 1], value);
        return Tasks.forResult(null);
    }

    public Task<DataSnapshot> get() {
        Object value = mDatabase.mRoot;
        for (String key : mPath.split("/")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return Tasks.forResult(new DataSnapshot(value));
    }
}

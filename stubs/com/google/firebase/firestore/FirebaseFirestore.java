/*
 * Stand-in for Cloud Firestore, which no registry serves: an in-memory store of documents, each a
 * map of fields under its path. It keeps no offline cache, so reads fail once the network is
 * disabled.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIns;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {

    final Map<String, Map<String, Object>> mDocuments = new HashMap<>();
    boolean mOnline = true;

    public static FirebaseFirestore getInstance() {
        return StandIns.of(FirebaseFirestore.class, FirebaseFirestore::new);
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public Task<Void> disableNetwork() {
        mOnline = false;
        return Tasks.forResult(null);
    }
}

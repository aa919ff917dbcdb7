/*
 * Stand-in for a Firestore document location in the in-memory store.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore mFirestore;
    private final String mPath;

    DocumentReference(FirebaseFirestore firestore, String path) {
        mFirestore = firestore;
        mPath = path;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(mFirestore, mPath + "/" + path);
    }

    public Task<Void> set(Map<String, Object> data) {
        mFirestore.mDocuments.put(mPath, new HashMap<>(data));
        return Tasks.forResult(null);
    }

    /**
     * Like the real update, this fails when the document does not exist.
     */
    public Task<Void> update(String field, Object value) {
        Map<String, Object> document = mFirestore.mDocuments.get(mPath);
        if (document == null) {
            return Tasks.forException(new FirebaseException("NOT_FOUND: No document to update: " + mPath));
        }
        // Firestore reads dots in field as a path into nested maps; here field is one literal key.
        document.put(field, value);
        return Tasks.forResult(null);
    }
}

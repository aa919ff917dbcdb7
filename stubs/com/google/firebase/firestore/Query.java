/*
 * Stand-in for a Firestore query: equality filters and one ordering, run over the in-memory
 * store's documents directly under the collection's path.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore mFirestore;
    final String mPath;
    private final Map<String, Object> mFilters = new HashMap<>();
    private String mOrderField;
    private Direction mDirection;

    Query(FirebaseFirestore firestore, String path) {
        mFirestore = firestore;
        mPath = path;
    }

    private Query copy() {
        Query query = new Query(mFirestore, mPath);
        query.mFilters.putAll(mFilters);
        query.mOrderField = mOrderField;
        query.mDirection = mDirection;
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        Query query = copy();
        query.mFilters.put(field, value);
        return query;
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        query.mOrderField = field;
        query.mDirection = direction;
        return query;
    }

    public Task<QuerySnapshot> get() {
        if (!mFirestore.mOnline) {
            return Tasks.forException(new FirebaseException("UNAVAILABLE: Failed to get documents: the client is offline."));
        }
        List<DocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : mFirestore.mDocuments.entrySet()) {
            String path = entry.getKey();
            if (path.startsWith(mPath + "/") && path.indexOf('/', mPath.length() + 1) < 0 && matches(entry.getValue())) {
                documents.add(new DocumentSnapshot(entry.getValue()));
            }
        }
        if (mOrderField != null) {
            // As in Firestore, documents without the ordering field are left out.
            documents.removeIf(document -> document.get(mOrderField) == null);
            // Ties keep hash-map order, where Firestore breaks them by document id; mixed value
            // types throw here, while Firestore orders types among themselves.
            documents.sort((a, b) -> ((Comparable<Object>) a.get(mOrderField)).compareTo(b.get(mOrderField)));
            if (mDirection == Direction.DESCENDING) {
                Collections.reverse(documents);
            }
        }
        return Tasks.forResult(new QuerySnapshot(documents));
    }

    private boolean matches(Map<String, Object> fields) {
        for (Map.Entry<String, Object> filter : mFilters.entrySet()) {
            // Uses equals, so Integer 1 misses a stored Long 1, which Firestore, comparing numbers
            // by value, would match.
            if (!filter.getValue().equals(fields.get(filter.getKey()))) {
                return false;
            }
        }
        return true;
    }
}

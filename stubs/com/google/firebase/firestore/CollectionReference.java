/*
 * Stand-in for a Firestore collection: a query over the documents directly under its path.
 */
package com.google.firebase.firestore;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(mFirestore, mPath + "/" + id);
    }
}

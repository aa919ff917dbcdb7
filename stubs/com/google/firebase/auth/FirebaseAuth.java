/*
 * Stand-in for Firebase Authentication, which no registry serves: holds the signed-in user in
 * memory. Nobody is signed in until updateCurrentUser is called.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIns;

public class FirebaseAuth {

    private FirebaseUser mUser;

    public static FirebaseAuth getInstance() {
        return StandIns.of(FirebaseAuth.class, FirebaseAuth::new);
    }

    public FirebaseUser getCurrentUser() {
        return mUser;
    }

    public Task<Void> updateCurrentUser(FirebaseUser user) {
        mUser = user;
        return Tasks.forResult(null);
    }

    public void signOut() {
        mUser = null;
    }
}

/*
 * Stand-in for a reference to a callable function of the stand-in FirebaseFunctions.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.TimeUnit;

public class HttpsCallableReference {

    private final FirebaseFunctions mFunctions;
    private final String mName;

    HttpsCallableReference(FirebaseFunctions functions, String name) {
        mFunctions = functions;
        mName = name;
    }

    /**
     * The handlers answer at once, so the timeout never runs out here.
     */
    public HttpsCallableReference withTimeout(long timeout, TimeUnit units) {
        return this;
    }

    public Task<HttpsCallableResult> call(Object data) {
        return mFunctions.call(mName, data);
    }
}

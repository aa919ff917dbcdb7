/*
 * Stand-in for Cloud Functions for Firebase, which no registry serves. The functions run on a
 * server that is not here: a call hands its data to the handler registered under the function's
 * name and returns what that handler returns; an unregistered name fails with NOT_FOUND.
 */
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.StandIns;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {

    /**
     * Stand-in only: what a callable function does on the server.
     */
    public interface Handler {
        Object handle(Object data);
    }

    private final Map<String, Handler> mHandlers = new HashMap<>();

    public static FirebaseFunctions getInstance() {
        return StandIns.of(FirebaseFunctions.class, FirebaseFunctions::new);
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(this, name);
    }

    /**
     * Stand-in only: registers the server side of the function called name.
     */
    public void register(String name, Handler handler) {
        mHandlers.put(name, handler);
    }

    Task<HttpsCallableResult> call(String name, Object data) {
        Handler handler = mHandlers.get(name);
        if (handler == null) {
            return Tasks.forException(new FirebaseFunctionsException("NOT_FOUND", FirebaseFunctionsException.Code.NOT_FOUND, null));
        }
        return Tasks.forResult(new HttpsCallableResult(handler.handle(data)));
    }
}

package com.google.firebase.functions;

/**
 * Stand-in for what a callable function returned.
 */
public class HttpsCallableResult {

    private final Object mData;

    HttpsCallableResult(Object data) {
        mData = data;
    }

    public Object getData() {
        return mData;
    }
}

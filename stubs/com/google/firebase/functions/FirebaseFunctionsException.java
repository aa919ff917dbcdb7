/*
 * Stand-in for a failed callable function call: its code and details.
 */
package com.google.firebase.functions;

import com.google.firebase.FirebaseException;

public class FirebaseFunctionsException extends FirebaseException {

    /**
     * The real enum has many more codes than NOT_FOUND.
     */
    public enum Code { NOT_FOUND }

    private final Code mCode;
    private final Object mDetails;

    FirebaseFunctionsException(String message, Code code, Object details) {
        super(message);
        mCode = code;
        mDetails = details;
    }

    public Code getCode() {
        return mCode;
    }

    public Object getDetails() {
        return mDetails;
    }
}

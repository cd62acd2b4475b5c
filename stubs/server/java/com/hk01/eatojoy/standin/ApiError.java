/*
 * Stand-in for the app's backend (the real service cannot be had): an answer with status false.
 */
package com.hk01.eatojoy.standin;

/** Thrown by a route to answer {"status": false, "code": code, "message": message}. */
class ApiError extends Exception {

    final int code;
    final Object data;

    ApiError(int code, String message) {
        this(code, message, null);
    }

    ApiError(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }

    /** Answers the error when the condition holds. */
    static void failIf(boolean when, int code, String message) throws ApiError {
        if (when) {
            throw new ApiError(code, message);
        }
    }
}

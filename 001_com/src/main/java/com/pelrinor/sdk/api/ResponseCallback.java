package com.pelrinor.sdk.api;

/**
 * Receives a request's parsed answer on the thread that sent it, or null when the request failed.
 */
public interface ResponseCallback<T> {

    /** Drops the answer, for requests whose outcome nobody waits for. */
    ResponseCallback<Object> DEFAULT = new ResponseCallback<Object>() {
        @Override
        public void onResponse(Object response) {
        }
    };

    void onResponse(T response);

}

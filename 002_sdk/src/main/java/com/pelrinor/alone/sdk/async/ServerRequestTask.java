/*
 * Runs one ServerRequest on a background thread through AsyncTaskCompat and hands whatever
 * ServerGateway.send returns to a ResponseCallback. Each static execute overload builds a fresh
 * task for its request, so no task instance is reused. doInBackground delegates to process on the
 * worker thread. onPostExecute delivers the result on the thread whose looper the task's Handler
 * was bound to when the task was constructed.
 */
package com.pelrinor.alone.sdk.async;

import com.pelrinor.alone.sdk.support.AsyncTaskCompat;
import com.pelrinor.alone.sdk.support.Logger;
import com.pelrinor.sdk.api.ResponseCallback;

public class ServerRequestTask extends AsyncTaskCompat<ServerRequest, Void, Object> {

    private ResponseCallback callback;

    public static void execute(ServerRequest request) {
        ServerRequestTask asyncRequest = new ServerRequestTask(ResponseCallback.DEFAULT);
        asyncRequest.execute(new ServerRequest[]{request});
    }

    public static void execute(ServerRequest request, ResponseCallback callback) {
        ServerRequestTask asyncRequest = new ServerRequestTask(callback);
        asyncRequest.execute(new ServerRequest[]{request});
    }

    /**
     * A null callback is rejected here, so onPostExecute can call it without a null check.
     */
    public ServerRequestTask(ResponseCallback serverCallback) {
        if (serverCallback == null) {
            throw new IllegalArgumentException("ServerCallback can not be null");
        }
        callback = serverCallback;
    }

    protected Object process(ServerRequest... serverRequests) {
        // Any count other than exactly one request, including zero, yields a null result, and that
        // null is still passed to the callback.
        if (serverRequests.length != 1) return null;
        return ServerGateway.send(serverRequests[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Exceptions thrown by the callback are caught and only logged at debug level, so a
        // failing callback never reaches the message loop.
        try {
            callback.onResponse(result);
        } catch (Exception ex) {
            Logger.debug(ex.toString());
        }
    }

    @Override
    protected Object doInBackground(ServerRequest... params) {
        return process(params);
    }

}

/*
 * Runs doInBackground on a cached thread pool shared by all tasks. It reports progress and the
 * result back through a Handler bound to the looper of the thread that constructed the task.
 * execute calls onPreExecute on the caller's thread, then queues a WorkerTask. publishProgress and
 * the worker's completion post messages that handleMessage routes to onProgressUpdate and
 * onPostExecute.
 */
package com.pelrinor.alone.sdk.support;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncTaskCompat<Params, Progress, Result> implements Handler.Callback {

    public enum Status {
        FINISHED,
        PENDING,
        RUNNING;
    }

    /**
     * Starts as null rather than PENDING and is written only by the worker thread; volatile so
     * other threads see each change.
     */
    private volatile Status status;

    /**
     * new Handler(this) takes the looper of the constructing thread, so a task must be created on
     * a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler(this);
    /**
     * Threads are created as needed, so tasks run concurrently with no order between them.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private static final int MESSAGE_PROGRESS = 1;
    private static final int MESSAGE_POST_RESULT = 2;

    public final Status getStatus() {
        return status;
    }

    protected void onPreExecute() {}

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {}

    protected void onProgressUpdate(Progress... values) {}

    /**
     * Each call submits another worker with the given params and returns this for chaining.
     */
    public final AsyncTaskCompat<Params, Progress, Result> execute(Params... params) {
        onPreExecute();
        executor.execute(new WorkerTask(params));
        return this;
    }

    protected final void publishProgress(Progress... values) {
        Message message = new Message();
        message.what = MESSAGE_PROGRESS;
        message.obj = values;
        handler.sendMessage(message);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message == null) return false;
        switch (message.what) {
            case MESSAGE_PROGRESS:
                Progress[] values = (Progress[])message.obj;
                // A null progress array is dropped and the message is reported as unhandled.
                if (values != null) {
                    onProgressUpdate(values);
                    return true;
                }
                break;
            case MESSAGE_POST_RESULT:
                Result result = (Result)message.obj;
                onPostExecute(result);
                return true;
            default:
                break;
        }
        return false;
    }

    private class WorkerTask implements Runnable {

        private Params[] params;

        private WorkerTask(Params[] params) {
            this.params = params;
        }

        @Override
        public void run() {
            status = Status.RUNNING;
            // If doInBackground throws, the worker stops here, status stays RUNNING and
            // onPostExecute is never called.
            Result result = doInBackground(params);
            status = Status.FINISHED;
            Message message = new Message();
            message.what = MESSAGE_POST_RESULT;
            message.obj = result;
            handler.sendMessage(message);
        }

    }

}

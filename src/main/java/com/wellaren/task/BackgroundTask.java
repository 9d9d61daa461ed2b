package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work off the main thread: onPreExecute runs on the caller's thread, doInBackground on the one
 * background thread, where tasks run one after another in the order they were started, and
 * onPostExecute on the main thread.
 */
public abstract class BackgroundTask {

    public enum Status { PENDING, RUNNING, FINISHED }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public volatile Status status = Status.PENDING;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected void onCancelled() {
    }

    public final void execute() {
        status = Status.RUNNING;
        onPreExecute();
        EXECUTOR.execute(() -> {
            final Object result = doInBackground();
            new Handler(Looper.getMainLooper()).post(() -> {
                status = Status.FINISHED;
                onPostExecute(result);
            });
        });
    }
}

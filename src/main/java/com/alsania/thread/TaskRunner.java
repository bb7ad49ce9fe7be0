/*
 * Runs a task's pre-hook on the calling thread and its call() on a shared pool, then posts the
 * result to the main thread.
 */
package com.alsania.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a {@link BaseTask} off the main thread and hands its result back to the main thread. */
public class TaskRunner {
    /**
     * Shared by all runners; a cached pool starts threads on demand and reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public <R> void executeAsync(BaseTask<R> task) {
        task.onPreExecute();
        EXECUTOR.execute(() -> {
            try {
                R result = task.call();
                handler.post(() -> task.onPostExecute(result));
            } catch (Exception e) {
                // A failing call is only logged, and onPostExecute is never invoked, so the caller
                // gets no result at all.
                Log.e("TaskRunner", "Task failed", e);
            }
        });
    }
}

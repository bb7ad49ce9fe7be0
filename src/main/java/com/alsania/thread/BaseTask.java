/*
 * Base for background work: subclasses compute a result in call() and may override the empty hooks
 * around it.
 */
package com.alsania.thread;

import java.util.concurrent.Callable;

/**
 * Work for {@link TaskRunner}: {@link #call()} runs in the background, the two hooks on the main
 * thread before and after it.
 */
public abstract class BaseTask<R> implements Callable<R> {

    public void onPreExecute() {
    }

    public void onPostExecute(R result) {
    }
}

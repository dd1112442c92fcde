/*
 * Lazily creates one shared holder with a bounded background thread pool and an already started
 * HandlerThread, and hands out either one through static getters.
 */
package app.sdk.config.thread;

import android.os.HandlerThread;
import android.os.Process;

import shared.text.codec.util.StringDecoder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorHolder {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built holder to
     * other threads.
     */
    public volatile static ExecutorHolder instance = null;
    public BlockingQueue<Runnable> taskQueue = null;
    public ThreadPoolExecutor executor = null;
    public HandlerThread handlerThread;

    public ExecutorHolder() {
        taskQueue = new LinkedBlockingQueue<>(8);
        // There are 5 core threads, a queue of 8 and at most 16 threads, so up to 24 tasks can be
        // running or waiting at once. The 25th is refused by the default abort policy with
        // RejectedExecutionException. Threads above 5 end after 30 idle seconds.
        executor = new ThreadPoolExecutor(5, 16, 30, TimeUnit.SECONDS, taskQueue,
                new PriorityThreadFactory(StringDecoder.decode(""), Process.THREAD_PRIORITY_BACKGROUND));
        handlerThread = new HandlerThread(StringDecoder.decode(""));
        handlerThread.start();
    }

    public static ExecutorHolder getInstance() {
        if (instance == null) {
            synchronized (ExecutorHolder.class) {
                if (instance == null)
                    instance = new ExecutorHolder();
            }
        }
        return instance;
    }


    /** The background pool, for the callers that name it as an Executor. */
    public static java.util.concurrent.Executor getExecutor() {
        return getInstance().executor;
    }

    public static HandlerThread getHandlerThread() {
        return getInstance().handlerThread;
    }

    /**
     * Submits a task to the pool; returns null when the pool rejects it.
     */
    public Future<?> submitTask(Runnable task) {

        try {
            // A rejection becomes a null return, so callers must check for null. Tasks handed
            // straight to getExecutor() get the exception instead.
            return executor.submit(task);
        } catch (RejectedExecutionException e) {
        }

        return null;
    }
}

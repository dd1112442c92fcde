/*
 * Makes pool threads that are named with a shared prefix and a counter, and each thread sets its
 * own priority when it starts.
 */
package app.sdk.config.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class PriorityThreadFactory implements ThreadFactory {
    public final String namePrefix;
    public final int priority;
    public final AtomicInteger threadNumber = new AtomicInteger();

    public PriorityThreadFactory(String threadNamePrefix, int threadPriority) {
        namePrefix = threadNamePrefix;
        priority = threadPriority;
    }

    public static int getPriority(PriorityThreadFactory factory) {
        return factory.priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement starts at 0, so the names run prefix-0, prefix-1 and so on.
        return new Thread(r, namePrefix + "-" + threadNumber.getAndIncrement()) {

            @Override
            public void run() {
                // Process.setThreadPriority changes the calling thread, so it must run here on the
                // new thread, not in newThread on the caller's thread.
                android.os.Process.setThreadPriority(PriorityThreadFactory.getPriority(PriorityThreadFactory.this));
                super.run();
            }
        };
    }
}

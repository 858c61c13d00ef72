/*
 * Scheduler backed by one ScheduledExecutorService. Each worker hands its tasks straight to that
 * executor, so all workers share its thread and queue. Disposing a task cancels through the task's
 * Future.
 */
package trampoline;

import disposable.Disposable;
import scheduler.Scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs every task on one daemon thread, in order of due time.
 */
public class SingleScheduler extends Scheduler {

    /**
     * Daemon threads keep pending tasks from holding the JVM open; the other schedulers in this
     * package reuse this factory.
     */
    static final ThreadFactory DAEMON = run -> {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        return thread;
    };

    public final ScheduledExecutorService executor;

    public SingleScheduler() {
        this(Executors.newSingleThreadScheduledExecutor(DAEMON));
    }

    /**
     * Package-private so subclasses can supply another executor, such as the multi-thread pool of
     * the computation scheduler.
     */
    SingleScheduler(ScheduledExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public Worker createWorker() {
        return new Worker() {
            @Override
            public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                Future<?> future = executor.schedule(run, delay, unit);
                // cancel(false) drops a task that is still pending but lets one that is already
                // running finish.
                return () -> future.cancel(false);
            }
        };
    }
}

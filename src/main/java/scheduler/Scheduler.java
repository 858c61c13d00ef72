/*
 * createWorker is the only method a subclass must supply. Every scheduling call, direct or through
 * a worker, ends in Worker.schedule with an explicit delay and unit.
 */
package scheduler;

import disposable.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Hands tasks to a Worker; a task runs now or after a delay.
 */
public abstract class Scheduler {

    public abstract Worker createWorker();

    public Disposable scheduleDirect(Runnable run) {
        // A zero delay in nanoseconds means run as soon as the worker allows.
        return scheduleDirect(run, 0, TimeUnit.NANOSECONDS);
    }

    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        // Each direct call creates a fresh Worker, so direct tasks share no worker state; the
        // Disposable comes straight from that worker.
        return createWorker().schedule(run, delay, unit);
    }

    public abstract static class Worker {

        public Disposable schedule(Runnable run) {
            return schedule(run, 0, TimeUnit.NANOSECONDS);
        }

        public abstract Disposable schedule(Runnable run, long delay, TimeUnit unit);

        public long now(TimeUnit unit) {
            // Wall-clock millis converted to the asked unit; coarser units truncate, e.g. 1500 ms
            // in TimeUnit.SECONDS gives 1.
            return unit.convert(System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }
}

/*
 * Runs work on the thread that submits it rather than on a pool. Direct scheduling runs the task
 * at once, after sleeping through any delay. Workers put tasks in a priority queue ordered by due
 * time, then by submission number. The first caller to raise the wip counter from zero drains that
 * queue, and any call arriving meanwhile, including one from a running task, only enqueues. A
 * delayed task is wrapped so it sleeps on the draining thread until it is due, and disposal is a
 * flag checked before each task runs.
 */
package trampoline;

import scheduler.Scheduler;
import disposable.Disposable;
import disposable.Disposables;
import internal.EmptyDisposable;
import helpers.Comparisons;
import plugins.SchedulerPlugins;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrampolineScheduler extends Scheduler {

    /**
     * Holds no state of its own, so one shared instance serves all callers.
     */
    public static final TrampolineScheduler INSTANCE = new TrampolineScheduler();

    public static TrampolineScheduler getInstance() {
        return INSTANCE;
    }

    @Override
    public Worker createWorker() {
        return new TrampolineWorker();
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        try {
            // Blocks the caller for the whole delay; if interrupted, the task never runs and the
            // interrupt flag is restored.
            unit.sleep(delay);
            SchedulerPlugins.onSchedule(run).run();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            SchedulerPlugins.onError(ex);
        }

        // Nothing is left to cancel, because the task has already run or been dropped.
        return EmptyDisposable.INSTANCE;
    }

    @Override
    public Disposable scheduleDirect(Runnable run) {
        SchedulerPlugins.onSchedule(run).run();
        return EmptyDisposable.INSTANCE;
    }

    static final class TrampolineWorker extends Worker implements Disposable {
        public final PriorityBlockingQueue<TimedRunnable> queue;
        /**
         * Count of enqueue signals not yet handled; nonzero means some thread is inside the drain
         * loop.
         */
        public final AtomicInteger wip;
        /**
         * Supplies increasing sequence numbers so tasks due at the same millisecond run in
         * submission order.
         */
        public final AtomicInteger counter;

        public volatile boolean disposed;

        public TrampolineWorker() {
            queue = new PriorityBlockingQueue<>();
            wip = new AtomicInteger();
            counter = new AtomicInteger();
        }

        @Override
        public void dispose() {
            // Only sets the flag; a drain loop in progress clears the queue on its next pass.
            disposed = true;
        }

        @Override
        public Disposable schedule(Runnable run) {
            // Using the current time as the due time places this task ahead of delayed tasks due
            // later.
            return enqueue(run, now(TimeUnit.MILLISECONDS));
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            // The delay is truncated to whole milliseconds, so sub-millisecond delays become zero.
            long execTime = now(TimeUnit.MILLISECONDS) + unit.toMillis(delay);
            return enqueue(new SleepingRunnable(run, this, execTime), execTime);
        }

        public Disposable enqueue(Runnable run, long execTime) {
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            int count = counter.incrementAndGet();

            TimedRunnable timedRunnable = new TimedRunnable(run, execTime, count);
            queue.add(timedRunnable);

            // Only the caller that moves wip from zero drains the queue; others just enqueue.
            if (wip.getAndIncrement() == 0) {
                // The number of signals this drain has accounted for so far.
                int missed = 1;
                do {
                    if (disposed) {
                        queue.clear();
                        return EmptyDisposable.INSTANCE;
                    }
                    TimedRunnable polled = queue.poll();
                    if (polled == null) {
                        // If other calls enqueued while tasks ran, wip stays above zero and the
                        // loop keeps going. For example, with wip at 2, one empty poll leaves 1
                        // and a second leaves 0 and exits.
                        missed = wip.addAndGet(-missed);
                        if (missed == 0) {
                            return EmptyDisposable.INSTANCE;
                        }
                        continue;
                    }

                    if (!polled.disposed) {
                        // Runs synchronously; a task that schedules again re-enters enqueue, sees
                        // wip above zero and returns at once, so nesting becomes a loop instead of
                        // recursion.
                        polled.task.run();
                    }
                } while (true);
            }


            // Reached only by callers that did not drain, whose task may still be waiting in the
            // queue.
            return Disposables.fromRunnable(new DisposeTask(timedRunnable));
        }

        final class DisposeTask implements Runnable {
            public final TimedRunnable timedRunnable;

            public DisposeTask(TimedRunnable timedRunnable) {
                this.timedRunnable = timedRunnable;
            }

            @Override
            public void run() {
                // The flag is set first so a task that the drain has already polled is still
                // skipped.
                timedRunnable.disposed = true;
                queue.remove(timedRunnable);
            }
        }
    }

    static final class TimedRunnable implements Comparable<TimedRunnable> {
        public final Runnable task;
        public final long execTime;
        public final int count;
        public volatile boolean disposed;

        public TimedRunnable(Runnable task, long execTime, int count) {
            this.task = task;
            this.execTime = execTime;
            this.count = count;
        }

        @Override
        public int compareTo(TimedRunnable o) {
            int result = Comparisons.compare(execTime, o.execTime);
            if (result == 0) {
                return Comparisons.compare(count, o.count);
            }
            return result;
        }
    }

    /**
     * Delays a queued task by sleeping inside run, which holds up every task queued behind it.
     */
    static final class SleepingRunnable implements Runnable {

        public final Runnable task;

        public final TrampolineWorker worker;

        public final long execTime;

        public SleepingRunnable(Runnable task, TrampolineWorker worker, long execTime) {
            this.task = task;
            this.worker = worker;
            this.execTime = execTime;
        }

        @Override
        public void run() {
            if (!worker.disposed) {
                long t = worker.now(TimeUnit.MILLISECONDS);
                if (execTime > t) {
                    try {
                        Thread.sleep(execTime - t);
                    } catch (InterruptedException ex) {
                        Thread.currentThread().interrupt();
                        SchedulerPlugins.onError(ex);
                        // An interrupted sleep drops the task.
                        return;
                    }
                }

                // Disposal is checked again because the worker may have been disposed during the
                // sleep.
                if (!worker.disposed) {
                    task.run();
                }
            }
        }
    }
}

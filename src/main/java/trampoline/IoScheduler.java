package trampoline;

import disposable.Disposable;
import scheduler.Scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a pool that grows when all its threads are busy and reuses idle ones. A delayed
 * task waits on its own thread.
 */
public class IoScheduler extends Scheduler {

    public final Executor executor;

    public IoScheduler() {
        this(Executors.newCachedThreadPool(SingleScheduler.DAEMON));
    }

    IoScheduler(Executor executor) {
        this.executor = executor;
    }

    @Override
    public Worker createWorker() {
        return new Worker() {
            @Override
            public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
                FutureTask<Void> task = new FutureTask<>(() -> {
                    unit.sleep(delay);
                    run.run();
                    return null;
                });
                executor.execute(task);
                return () -> task.cancel(true);
            }
        };
    }
}

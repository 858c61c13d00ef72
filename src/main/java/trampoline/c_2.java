package trampoline;

import disposable.Disposable;
import scheduler.Provider;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a pool that grows when all its threads are busy and reuses idle ones. A delayed
 * task waits on its own thread.
 */
public class c_2 extends Provider {

    public final Executor executor;

    public c_2() {
        this(Executors.newCachedThreadPool(l_2.DAEMON));
    }

    c_2(Executor executor) {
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

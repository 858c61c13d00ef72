/*
 * Tests TrampolineScheduler's worker. Tasks scheduled from inside a running task are queued and
 * run on the calling thread after that task returns, ordered by due time and then by order of
 * scheduling. Disposed tasks are skipped, and disposing the worker drops both queued tasks and
 * later ones.
 */
package trampoline;

import static org.junit.Assert.assertEquals;

import disposable.Disposable;
import scheduler.Scheduler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TrampolineSchedulerTest {

    @Test
    public void runsQueuedTasksOnCallingThreadByDueTimeThenArrival() {
        Scheduler.Worker worker = TrampolineScheduler.getInstance().createWorker();
        Thread caller = Thread.currentThread();
        List<String> log = new ArrayList<>();
        worker.schedule(() -> {
            log.add("outer start");
            worker.schedule(() -> log.add("first"));
            worker.schedule(() -> log.add("second"));
            Disposable skipped = worker.schedule(() -> log.add("disposed"));
            skipped.dispose();
            worker.schedule(() -> log.add(Thread.currentThread() == caller ? "caller thread" : "other thread"));
            worker.schedule(() -> log.add("late"), 300, TimeUnit.MILLISECONDS);
            worker.schedule(() -> log.add("soon"), 10, TimeUnit.MILLISECONDS);
            log.add("outer end");
        });
        // The outer task finishes before any nested task starts, and the immediate tasks run in
        // scheduling order. "soon" (10 ms) runs before "late" (300 ms) even though it was
        // scheduled after it.
        assertEquals(Arrays.asList("outer start", "outer end", "first", "second", "caller thread", "soon", "late"), log);
    }

    @Test
    public void disposedWorkerDropsPendingTasks() {
        Scheduler.Worker worker = TrampolineScheduler.getInstance().createWorker();
        List<String> log = new ArrayList<>();
        worker.schedule(() -> {
            worker.schedule(() -> log.add("pending"));
            ((Disposable) worker).dispose();
        });
        worker.schedule(() -> log.add("after dispose"));
        assertEquals(Arrays.asList(), log);
    }
}

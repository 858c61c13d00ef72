/*
 * Checks that each background scheduler in Providers runs a task delayed by 10 ms on a thread
 * other than the test's, and that TRAMPOLINE is the TrampolineScheduler singleton.
 */
package providers;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import scheduler.Scheduler;
import trampoline.TrampolineScheduler;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class ProvidersTest {

    @Test
    public void schedulersRunTasksOnOtherThreads() throws Exception {
        Scheduler[] schedulers = {Providers.SINGLE, Providers.COMPUTATION,
                Providers.io(), Providers.NEW_THREAD};
        for (Scheduler scheduler : schedulers) {
            AtomicReference<Thread> ran = new AtomicReference<>();
            CountDownLatch done = new CountDownLatch(1);
            scheduler.scheduleDirect(() -> {
                ran.set(Thread.currentThread());
                done.countDown();
            }, 10, TimeUnit.MILLISECONDS);
            // await returns false if the task has not run within five seconds, which fails the
            // test instead of hanging it.
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertNotSame(Thread.currentThread(), ran.get());
        }
        assertSame(TrampolineScheduler.getInstance(), Providers.TRAMPOLINE);
    }
}

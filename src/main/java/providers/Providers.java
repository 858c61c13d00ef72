/*
 * Builds the process-wide schedulers when this class is initialized. The single, computation, I/O
 * and new-thread schedulers are each handed to pa.SchedulerHooks as a Callable, while the
 * trampoline one is taken directly from TrampolineScheduler. Each Callable reads a DEFAULT from
 * its own holder class, so that scheduler is constructed only when the Callable is first called.
 */
package providers;

import scheduler.Scheduler;

import java.util.concurrent.Callable;

import trampoline.ComputationScheduler;
import trampoline.IoScheduler;
import trampoline.NewThreadScheduler;
import trampoline.SingleScheduler;
import trampoline.TrampolineScheduler;

public final class Providers {

    /**
     * Reads IO on every call and passes it through onIoScheduler, so the caller gets whatever that
     * hook returns.
     */
    public static Scheduler io() {
        return pa.SchedulerHooks.onIoScheduler(IO);
    }

    /**
     * These static fields are initialized in declaration order when Providers is first used.
     */
    public static final Scheduler SINGLE = pa.SchedulerHooks.initSingleScheduler(new SingleTask());

    public static final Scheduler COMPUTATION = pa.SchedulerHooks.initComputationScheduler(new ComputationTask());

    public static final Scheduler IO = pa.SchedulerHooks.initIoScheduler(new IoTask());

    public static final Scheduler TRAMPOLINE = TrampolineScheduler.getInstance();

    public static final Scheduler NEW_THREAD = pa.SchedulerHooks.initNewThreadScheduler(new NewThreadTask());

    /**
     * Java initializes SingleHolder, and so builds its scheduler, only on the first access to
     * DEFAULT; the other holders work the same way.
     */
    static final class SingleHolder {
        public static final Scheduler DEFAULT = new SingleScheduler();
    }

    static final class ComputationHolder {
        public static final Scheduler DEFAULT = new ComputationScheduler();
    }

    static final class IoHolder {
        public static final Scheduler DEFAULT = new IoScheduler();
    }

    static final class NewThreadHolder {
        public static final Scheduler DEFAULT = new NewThreadScheduler();
    }


    /**
     * Every call returns the one SingleHolder.DEFAULT instance; the three tasks below follow the
     * same pattern with their own holders.
     */
    static final class SingleTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return SingleHolder.DEFAULT;
        }
    }

    static final class ComputationTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ComputationHolder.DEFAULT;
        }
    }

    static final class IoTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return IoHolder.DEFAULT;
        }
    }

    static final class NewThreadTask implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return NewThreadHolder.DEFAULT;
        }
    }

}

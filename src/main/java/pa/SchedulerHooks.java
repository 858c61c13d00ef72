/*
 * Static hook points for building or swapping a Scheduler. Each init method runs its provider
 * through call, which rejects a null result and wraps any exception in an IllegalStateException.
 * onIoScheduler returns its argument unchanged.
 */
package pa;

import java.util.Objects;
import java.util.concurrent.Callable;

import scheduler.Scheduler;

public final class SchedulerHooks {

    public static Scheduler initSingleScheduler(Callable<Scheduler> provider) {
        return call(provider);
    }

    public static Scheduler initComputationScheduler(Callable<Scheduler> provider) {
        return call(provider);
    }

    public static Scheduler initIoScheduler(Callable<Scheduler> provider) {
        return call(provider);
    }

    public static Scheduler initNewThreadScheduler(Callable<Scheduler> provider) {
        return call(provider);
    }

    public static Scheduler onIoScheduler(Scheduler scheduler) {
        return scheduler;
    }

    static Scheduler call(Callable<Scheduler> provider) {
        try {
            // A null from the provider makes requireNonNull throw a NullPointerException inside
            // the try, so it is caught too and ends up as the cause of the IllegalStateException.
            return Objects.requireNonNull(provider.call(), "provider is null");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package pa;

import java.util.Objects;
import java.util.concurrent.Callable;

import scheduler.Scheduler;

public final class a_2 {

    public static Scheduler g(Callable<Scheduler> provider) {
        return call(provider);
    }

    public static Scheduler d(Callable<Scheduler> provider) {
        return call(provider);
    }

    public static Scheduler e(Callable<Scheduler> provider) {
        return call(provider);
    }

    public static Scheduler f(Callable<Scheduler> provider) {
        return call(provider);
    }

    public static Scheduler d(Scheduler provider) {
        return provider;
    }

    static Scheduler call(Callable<Scheduler> provider) {
        try {
            return Objects.requireNonNull(provider.call(), "provider is null");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

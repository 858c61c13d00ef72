package disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public final class Disposables {

    /**
     * The first dispose runs the given task; later ones do nothing.
     */
    public static Disposable fromRunnable(Runnable run) {
        AtomicBoolean disposed = new AtomicBoolean();
        return () -> {
            if (!disposed.getAndSet(true)) {
                run.run();
            }
        };
    }
}

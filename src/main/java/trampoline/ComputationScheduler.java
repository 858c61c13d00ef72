package trampoline;

import java.util.concurrent.Executors;

/**
 * Runs tasks on a fixed pool with one thread per processor core.
 */
public class ComputationScheduler extends SingleScheduler {

    public ComputationScheduler() {
        super(Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(), DAEMON));
    }
}

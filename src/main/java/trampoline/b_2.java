package trampoline;

import java.util.concurrent.Executors;

/**
 * Runs tasks on a fixed pool with one thread per processor core.
 */
public class b_2 extends l_2 {

    public b_2() {
        super(Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(), DAEMON));
    }
}

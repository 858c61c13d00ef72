package trampoline;

/**
 * Starts a new daemon thread for every task.
 */
public class d_2 extends c_2 {

    public d_2() {
        super(run -> l_2.DAEMON.newThread(run).start());
    }
}

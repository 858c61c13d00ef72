package trampoline;

/**
 * Starts a new daemon thread for every task.
 */
public class NewThreadScheduler extends IoScheduler {

    public NewThreadScheduler() {
        super(run -> SingleScheduler.DAEMON.newThread(run).start());
    }
}

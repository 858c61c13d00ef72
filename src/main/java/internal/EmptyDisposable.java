package internal;

import disposable.Disposable;

/**
 * The handle of a task that has already run or was never queued: nothing is left to cancel.
 */
public enum EmptyDisposable implements Disposable {
    INSTANCE;

    @Override
    public void dispose() {
    }
}

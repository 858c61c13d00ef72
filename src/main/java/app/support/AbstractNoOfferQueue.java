/*
 * Base for Queue implementations that are themselves an AtomicInteger and refuse offer: the final
 * override always throws UnsupportedOperationException.
 */
package app.support;

import app.queue.Queue;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractNoOfferQueue<T> extends AtomicInteger implements Queue<T> {

    public static final long serialVersionUID = -1001730202384742097L;

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}

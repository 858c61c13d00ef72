/*
 * Marker subtype of Queue that adds no methods to the Queue contract.
 */
package app.queue;

public interface FifoQueue<T> extends Queue<T> {
}

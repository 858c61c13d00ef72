/*
 * Generic queue contract: offer adds, poll removes and may throw, clear empties.
 */
package app.queue;

public interface Queue<T> {
    /**
     * 添加
     */
    boolean offer(T v);

    T poll() throws Exception;

    /**
     * 是否为空
     */
    boolean isEmpty();

    void clear();
}

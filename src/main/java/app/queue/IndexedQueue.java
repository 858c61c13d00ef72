/*
 * Queue that also reports an int position for a given integer group.
 */
package app.queue;

/**
 * 索引队列
 */
public interface IndexedQueue<T> extends Queue<T> {

    int indexOf(int group);
}

package app.reactive;

/**
 * Receives the result a caller waits for: one value, or completion without one.
 */
public interface ResultSubject<T> {
    void onNext(T value);

    void onComplete();
}

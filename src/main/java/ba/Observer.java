/*
 * Callback that receives values of type T and a completion signal.
 */
package ba;

public interface Observer<T> {
    void onNext(T t);

    void onComplete();
}

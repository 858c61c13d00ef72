/*
 * One method, dispose, for releasing what the implementing handle holds.
 */
package disposable;

public interface Disposable {
    void dispose();
}

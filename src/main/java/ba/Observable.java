/*
 * Empty generic base class with no members of its own.
 */
package ba;

public abstract class Observable<T> {
}

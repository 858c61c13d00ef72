/*
 * A final subject built on SubjectBase, with two shared zero-length PublishDisposable arrays and a
 * nested PublishDisposable whose state lives in the AtomicBoolean it extends.
 */
package app.reactive;

import java.util.concurrent.atomic.AtomicBoolean;

import ea.DisposableMarker;

public final class PublishSubject<T> extends SubjectBase<T> {

    /**
     * TERMINATED and EMPTY are separate array instances, so a reference comparison tells them
     * apart although both have length zero.
     */
    public static final PublishDisposable[] TERMINATED = new PublishDisposable[0];

    public static final PublishDisposable[] EMPTY = new PublishDisposable[0];

    // 始终抛出 NullPointerException
    @Override
    public void onNext(T t) {
        throw null;
    }

    // 始终抛出 NullPointerException
    @Override
    public void onComplete() {
        throw null;
    }

    static final class PublishDisposable<T> extends AtomicBoolean implements DisposableMarker {

        public static final long serialVersionUID = 3562861878281475070L;
    }

}

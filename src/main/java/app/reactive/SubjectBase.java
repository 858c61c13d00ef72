package app.reactive;

import ba.Observable;
import ba.Observer;

/**
 * This declares nothing itself and only joins Observable and Observer into one base type.
 */
public abstract class SubjectBase<T> extends Observable<T> implements Observer<T> {


}

package app.reactive;

import ba.c_2;
import ba.g_2;

/**
 * This declares nothing itself and only joins c_2 and g_2 into one base type.
 */
public abstract class SubjectBase<T> extends c_2<T> implements g_2<T> {


}

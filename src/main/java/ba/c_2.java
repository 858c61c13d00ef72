package ba;

public abstract class c_2<T> {
}

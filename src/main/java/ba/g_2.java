package ba;

public interface g_2<T> {
    void c(T t);

    void onComplete();
}

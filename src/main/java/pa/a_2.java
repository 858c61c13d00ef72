package pa;

import java.util.Objects;
import java.util.concurrent.Callable;

import scheduler.Provider;

public final class a_2 {

    public static Provider g(Callable<Provider> provider) {
        return call(provider);
    }

    public static Provider d(Callable<Provider> provider) {
        return call(provider);
    }

    public static Provider e(Callable<Provider> provider) {
        return call(provider);
    }

    public static Provider f(Callable<Provider> provider) {
        return call(provider);
    }

    public static Provider d(Provider provider) {
        return provider;
    }

    static Provider call(Callable<Provider> provider) {
        try {
            return Objects.requireNonNull(provider.call(), "provider is null");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

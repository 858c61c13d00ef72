package providers;

import scheduler.Provider;

import java.util.concurrent.Callable;

import trampoline.b_2;
import trampoline.c_2;
import trampoline.d_2;
import trampoline.l_2;
import trampoline.TrampolineScheduler;

/**
 * Each Callable below returns a static DEFAULT of its holder class, and that holder class is only
 * initialized when call first reads its field.
 */
public final class Providers {

    public static Provider getConfigProvider() {
        return pa.a_2.d(CONFIG_PROVIDER);
    }

    /**
     * Static fields are set in textual order, so an initializer here can only see the fields
     * declared above it.
     */
    public static final Provider OFFLINE_MODEL_PROVIDER = pa.a_2.g(new OfflineModelProvider());

    public static final Provider AUDIO_FACTORY_PROVIDER = pa.a_2.d(new AudioFactoryProvider());

    public static final Provider CONFIG_PROVIDER = pa.a_2.e(new ConfigProvider());

    public static final Provider MODEL_PROVIDER = TrampolineScheduler.getInstance();

    public static final Provider MODEL_HOLDER_PROVIDER = pa.a_2.f(new ModelProvider());

    static final class OfflineModelHolder {
        public static final Provider DEFAULT = new l_2();
    }

    static final class AudioHolder {
        public static final Provider DEFAULT = new b_2();
    }

    static final class ConfigHolder {
        public static final Provider DEFAULT = new c_2();
    }

    static final class ModelHolder {
        public static final Provider DEFAULT = new d_2();
    }


    /**
     * Every call returns the same instance, never a new one.
     */
    static final class OfflineModelProvider implements Callable<Provider> {
        @Override
        public Provider call() throws Exception {
            return OfflineModelHolder.DEFAULT;
        }
    }

    static final class AudioFactoryProvider implements Callable<Provider> {
        @Override
        public Provider call() throws Exception {
            return AudioHolder.DEFAULT;
        }
    }

    static final class ConfigProvider implements Callable<Provider> {
        @Override
        public Provider call() throws Exception {
            return ConfigHolder.DEFAULT;
        }
    }

    static final class ModelProvider implements Callable<Provider> {
        @Override
        public Provider call() throws Exception {
            return ModelHolder.DEFAULT;
        }
    }

}

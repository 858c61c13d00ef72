package providers;

import scheduler.Scheduler;

import java.util.concurrent.Callable;

import trampoline.ComputationScheduler;
import trampoline.IoScheduler;
import trampoline.NewThreadScheduler;
import trampoline.SingleScheduler;
import trampoline.TrampolineScheduler;

/**
 * Each Callable below returns a static DEFAULT of its holder class, and that holder class is only
 * initialized when call first reads its field.
 */
public final class Providers {

    public static Scheduler getConfigProvider() {
        return pa.a_2.d(CONFIG_PROVIDER);
    }

    /**
     * Static fields are set in textual order, so an initializer here can only see the fields
     * declared above it.
     */
    public static final Scheduler OFFLINE_MODEL_PROVIDER = pa.a_2.g(new OfflineModelProvider());

    public static final Scheduler AUDIO_FACTORY_PROVIDER = pa.a_2.d(new AudioFactoryProvider());

    public static final Scheduler CONFIG_PROVIDER = pa.a_2.e(new ConfigProvider());

    public static final Scheduler MODEL_PROVIDER = TrampolineScheduler.getInstance();

    public static final Scheduler MODEL_HOLDER_PROVIDER = pa.a_2.f(new ModelProvider());

    static final class OfflineModelHolder {
        public static final Scheduler DEFAULT = new SingleScheduler();
    }

    static final class AudioHolder {
        public static final Scheduler DEFAULT = new ComputationScheduler();
    }

    static final class ConfigHolder {
        public static final Scheduler DEFAULT = new IoScheduler();
    }

    static final class ModelHolder {
        public static final Scheduler DEFAULT = new NewThreadScheduler();
    }


    /**
     * Every call returns the same instance, never a new one.
     */
    static final class OfflineModelProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return OfflineModelHolder.DEFAULT;
        }
    }

    static final class AudioFactoryProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return AudioHolder.DEFAULT;
        }
    }

    static final class ConfigProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ConfigHolder.DEFAULT;
        }
    }

    static final class ModelProvider implements Callable<Scheduler> {
        @Override
        public Scheduler call() throws Exception {
            return ModelHolder.DEFAULT;
        }
    }

}

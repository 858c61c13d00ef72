package logger;

import android.content.Context;

import com.realsil.sdk.core.logger.ZLogger;

/**
 * The SDK's one instance; it exists only after install and sets the level of the SDK log.
 */
public class SdkManager {
    public static SdkManager instance;

    public static SdkManager install(Context ctx) {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public static SdkManager getInstance() {
        return instance;
    }

    /**
     * 7 logs everything, -1 nothing.
     */
    public void setLogLevel(int level) {
        ZLogger.setLogLevel(level);
    }
}

/*
 * Initializes the configuration, installs the logging manager if none exists, sets its log level
 * from the configuration's debug flag and registers a library record. The configuration must come
 * first because the level check reads it.
 */
package app.main;

import android.content.Context;

import com.realsil.sdk.core.utility.DependenceManager;

import config.ConfigManager;
import logger.SdkManager;

/**
 * Initializes {@link ConfigManager} and {@link SdkManager} in order.
 */
public class SdkInitializer
{
    public static void initialize( Context ctx, boolean init )
    {
        ConfigManager.initialize( ctx );

        // On a repeat call, the existing instance is reused rather than installed again.
        if( SdkManager.getInstance() == null )
        {
            SdkManager.install( ctx );
        }
        if( ConfigManager.getInstance().isDebugEnabled() )
        {
            SdkManager.getInstance().setLogLevel( 7 );
        }
        else
        {
            SdkManager.getInstance().setLogLevel( -1 );
        }

        // register the version of this support library
        DependenceManager.getInstance().register( new DependenceManager.DependenceLib( "com.realsil.sdk", "rtk-support", "1.2.4" ) );
    }
}

/*
 * Holds connection-type codes and storage path strings; LOG_SAVE_CACHE and VOICE_FILE_SAVE_CACHE
 * are built once from getBasePath when the class initializes, so later storage changes do not
 * alter them.
 */
package com.realsil.sdk.bbpro;

import android.os.Environment;

public class ConstantParam {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_BR_EDR = 1;
    public static final int TYPE_BLE = 2;

    public static final String PACKAGE_NAME = "com.realsil.bbpro";
    public static final String OTA_IMAGES_PATH = "BBPro/ota/";
    public static final String LOG_SAVE_CACHE = getBasePath() + "saveLog/";
    public static final String VOICE_FILE_SAVE_CACHE = getBasePath() + "saveVoiceFile/";

    public static String getBasePath(){
        String rootPath = "";
        // Mounted external storage with root R gives R/BBPro/, so LOG_SAVE_CACHE becomes
        // R/BBPro/saveLog/; otherwise a path under /data/data built from PACKAGE_NAME is used.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BBPro/";
        } else {
            rootPath = "/data/data/" + PACKAGE_NAME +"/BBPro/";
        }
        return rootPath;
    }
}

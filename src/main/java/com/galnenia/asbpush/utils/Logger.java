/*
 * Gates Android log output behind one process-wide static switch: info, warn and error each check
 * the flag and, while it is on, write the message under the shared ApiConfig.LOG_TAG tag.
 */
package com.galnenia.asbpush.utils;

import android.util.Log;

public class Logger {

    /**
     * Starts true, so messages are written until setEnabled(false) is called by any caller.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void info(String msg) {
        if(isEnabled()) {
            Log.i(ApiConfig.LOG_TAG, msg);
        }
    }

    public static void warn(String msg) {
        if(isEnabled()) {
            Log.w(ApiConfig.LOG_TAG,msg);
        }
    }

    public static void error(String msg) {
        if(isEnabled()) {
            Log.e(ApiConfig.LOG_TAG,msg);
        }
    }
}

package cn.lansatec.util;

import android.util.Log;

/**
 * Stand-in for the Lansatec SDK (on no registry): logs to logcat.
 */
public class LoggerUtil {

    private static final String TAG = "Lansatec";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}

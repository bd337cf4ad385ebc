package cn.lansatec.libproject;

import android.content.Context;

import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.config.CwOcrConfig;

/**
 * Stand-in for the Lansatec SDK (on no registry): holds the configs of the running liveness and
 * capture screens, and the last face result.
 */
public class Builder {

    private static CwLiveConfig cwLiveConfig;
    private static CwOcrConfig cwOcrConfig = new CwOcrConfig();
    private static int faceResult;

    public static CwLiveConfig getCwLiveConfig() {
        return cwLiveConfig;
    }

    public static void setCwLiveConfig(CwLiveConfig config) {
        cwLiveConfig = config;
    }

    public static CwOcrConfig getCwOcrConfig() {
        return cwOcrConfig;
    }

    public static void setCwOcrConfig(CwOcrConfig config) {
        cwOcrConfig = config;
    }

    public static void setFaceResult(Context context, int result) {
        faceResult = result;
    }
}

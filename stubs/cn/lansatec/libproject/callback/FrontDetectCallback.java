package cn.lansatec.libproject.callback;

import cn.lansatec.libproject.entity.LiveInfo;

/**
 * Stand-in for the Lansatec SDK (on no registry): how a liveness session ends.
 */
public interface FrontDetectCallback {

    void onLivenessSuccess(LiveInfo liveInfo);

    void onLivenessFail(int errorCode);

    void onLivenessCancel(int errorCode);
}

package cn.lansatec.libproject.callback;

/**
 * Stand-in for the Lansatec SDK (on no registry): the liveness engine's stage reports.
 */
public interface FaceStageCallback {

    void onFaceStage(int stage, int type);
}

package cn.lansatec.libproject.entity;

import java.util.List;

/**
 * Stand-in for the Lansatec SDK (on no registry): what a passed liveness session hands over, filled
 * by the liveness engine: the anti-hack params and the face images as JPEG bytes.
 */
public class LiveInfo {

    private final String hackParams;
    private final List<byte[]> faceDataList;
    private final List<byte[]> faceClipDataList;

    public LiveInfo(String hackParams, List<byte[]> faceDataList, List<byte[]> faceClipDataList) {
        this.hackParams = hackParams;
        this.faceDataList = faceDataList;
        this.faceClipDataList = faceClipDataList;
    }

    public String getHackParams() {
        return hackParams;
    }

    public List<byte[]> getFaceDataList() {
        return faceDataList;
    }

    public List<byte[]> getFaceClipDataList() {
        return faceClipDataList;
    }
}

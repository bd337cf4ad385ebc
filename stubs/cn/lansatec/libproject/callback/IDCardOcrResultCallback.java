package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.ocr.IdCardInfo;

/**
 * Stand-in for the Lansatec SDK (on no registry): the offline ID card recognition's answer.
 */
public interface IDCardOcrResultCallback {

    void onIDCardOcrDetFinished(IdCardInfo idCardInfo, String imagePath);
}

package cn.lansatec.libproject.callback;

import cn.lansatec.sdk.entity.ocr.CardInfo;

/**
 * Stand-in for the Lansatec SDK (on no registry): the card capture's answers.
 */
public interface CardCaptureCallback {

    void onCardCaptureCallback(CardInfo cardInfo, String imagePath);

    void onCaptureFail(int errorCode);

    void onCaptureCancel();
}

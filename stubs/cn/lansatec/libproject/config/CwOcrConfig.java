package cn.lansatec.libproject.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.CardCaptureCallback;
import cn.lansatec.libproject.callback.IDCardOcrResultCallback;

/**
 * Stand-in for the Lansatec SDK (on no registry): the card capture's settings. The capture camera
 * and OCR engine are not rebuilt: they can verify no licence, so startActivty refuses every one.
 */
public class CwOcrConfig {

    /**
     * 授权失败
     */
    public static final int ERROR_LICENCE = -701;

    private String licence;
    private boolean autoRotate;
    private int cardType;
    private boolean onlineRecog;
    private String saveDebugImage;
    private float captureScorce;
    private String saveRecogImage;
    private CardCaptureCallback cardCaptureCallback;
    private IDCardOcrResultCallback idCardOcrResultCallback;

    public CwOcrConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public CwOcrConfig autoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
        return this;
    }

    public CwOcrConfig cardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public CwOcrConfig onlineRecog(boolean onlineRecog) {
        this.onlineRecog = onlineRecog;
        return this;
    }

    public CwOcrConfig saveDebugImage(String saveDebugImage) {
        this.saveDebugImage = saveDebugImage;
        return this;
    }

    public CwOcrConfig captureScorce(float captureScorce) {
        this.captureScorce = captureScorce;
        return this;
    }

    public CwOcrConfig saveRecogImage(String saveRecogImage) {
        this.saveRecogImage = saveRecogImage;
        return this;
    }

    public CwOcrConfig cardCaptureCallback(CardCaptureCallback cardCaptureCallback) {
        this.cardCaptureCallback = cardCaptureCallback;
        return this;
    }

    public CwOcrConfig idCardOcrResultCallback(IDCardOcrResultCallback idCardOcrResultCallback) {
        this.idCardOcrResultCallback = idCardOcrResultCallback;
        return this;
    }

    public boolean isAutoRotate() {
        return autoRotate;
    }

    public boolean isOnlineRecog() {
        return onlineRecog;
    }

    public float getCaptureScorce() {
        return captureScorce;
    }

    public String getSaveRecogImage() {
        return saveRecogImage;
    }

    public String getSaveDebugImage() {
        return saveDebugImage;
    }

    public CardCaptureCallback getCardCaptureCallback() {
        return cardCaptureCallback;
    }

    public IDCardOcrResultCallback getIdCardOcrResultCallback() {
        return idCardOcrResultCallback;
    }

    /**
     * Makes this the running capture's config, then the capture refuses the licence on the main
     * thread.
     */
    public void startActivty(Context context) {
        Builder.setCwOcrConfig(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (cardCaptureCallback != null) {
                cardCaptureCallback.onCaptureFail(ERROR_LICENCE);
            }
        });
    }
}

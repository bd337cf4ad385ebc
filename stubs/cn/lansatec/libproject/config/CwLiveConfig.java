package cn.lansatec.libproject.config;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.FaceStageCallback;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.ResultPageCallback;
import cn.lansatec.ui.CwLiveUiConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Lansatec SDK (on no registry): the liveness session's settings, each setter
 * storing its value. Defaults: front camera, one action group, front anti-hack, sound on, both
 * result pages, no error dialog with an empty intercept list, no flash colours.
 */
public class CwLiveConfig {

    /**
     * 前端防Hack，活体结果在本机给出；其他值为后端防Hack，hackParams 交私有云判定
     */
    public static final int HACK_MODE_FRONT = 0;

    private String licence;
    private String packageLicence;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int hackMode = HACK_MODE_FRONT;
    private int actionGroupCount = 1;
    private int actionCount = 1;
    private boolean checkScreen;
    private boolean randomAction;
    private int prepareStageTimeout;
    private int actionStageTimeout;
    private boolean playSound = true;
    private boolean showSuccessResultPage = true;
    private boolean showFailResultPage = true;
    private boolean showReadyPage;
    private boolean showFailRestartButton;
    private boolean returnActionPic;
    private String saveLogoPath;
    private int imageCompressionRatio;
    private String bottomTipsString;
    private String hiddenWatermask;
    private boolean recordVideo;
    private List<Integer> actionList = new ArrayList<>();
    private boolean errorDialog;
    private List<Integer> interceptErrorCode = new ArrayList<>();
    private boolean liveByFlashColors;
    private FaceStageCallback faceStageCallback;
    private FrontDetectCallback frontDetectCallback;
    private ResultPageCallback resultPageCallback;
    private final CwLiveUiConfig cwLiveUiConfig = new CwLiveUiConfig();

    public CwLiveConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public CwLiveConfig packageLicence(String packageLicence) {
        this.packageLicence = packageLicence;
        return this;
    }

    public CwLiveConfig facing(int facing) {
        this.facing = facing;
        return this;
    }

    public CwLiveConfig hackMode(int hackMode) {
        this.hackMode = hackMode;
        return this;
    }

    public CwLiveConfig actionGroupCount(int actionGroupCount) {
        this.actionGroupCount = actionGroupCount;
        return this;
    }

    public CwLiveConfig actionCount(int actionCount) {
        this.actionCount = actionCount;
        return this;
    }

    public CwLiveConfig checkScreen(boolean checkScreen) {
        this.checkScreen = checkScreen;
        return this;
    }

    public CwLiveConfig randomAction(boolean randomAction) {
        this.randomAction = randomAction;
        return this;
    }

    public CwLiveConfig prepareStageTimeout(int prepareStageTimeout) {
        this.prepareStageTimeout = prepareStageTimeout;
        return this;
    }

    public CwLiveConfig actionStageTimeout(int actionStageTimeout) {
        this.actionStageTimeout = actionStageTimeout;
        return this;
    }

    public CwLiveConfig playSound(boolean playSound) {
        this.playSound = playSound;
        return this;
    }

    public CwLiveConfig showSuccessResultPage(boolean showSuccessResultPage) {
        this.showSuccessResultPage = showSuccessResultPage;
        return this;
    }

    public CwLiveConfig showFailResultPage(boolean showFailResultPage) {
        this.showFailResultPage = showFailResultPage;
        return this;
    }

    public CwLiveConfig showReadyPage(boolean showReadyPage) {
        this.showReadyPage = showReadyPage;
        return this;
    }

    public CwLiveConfig showFailRestartButton(boolean showFailRestartButton) {
        this.showFailRestartButton = showFailRestartButton;
        return this;
    }

    public CwLiveConfig returnActionPic(boolean returnActionPic) {
        this.returnActionPic = returnActionPic;
        return this;
    }

    public CwLiveConfig saveLogoPath(String saveLogoPath) {
        this.saveLogoPath = saveLogoPath;
        return this;
    }

    public CwLiveConfig imageCompressionRatio(int imageCompressionRatio) {
        this.imageCompressionRatio = imageCompressionRatio;
        return this;
    }

    public CwLiveConfig bottomTipsString(String bottomTipsString) {
        this.bottomTipsString = bottomTipsString;
        return this;
    }

    public CwLiveConfig hiddenWatermask(String hiddenWatermask) {
        this.hiddenWatermask = hiddenWatermask;
        return this;
    }

    public CwLiveConfig recordVideo(boolean recordVideo) {
        this.recordVideo = recordVideo;
        return this;
    }

    public CwLiveConfig actionList(List<Integer> actionList) {
        this.actionList = actionList;
        return this;
    }

    public CwLiveConfig errorDialog(boolean errorDialog) {
        this.errorDialog = errorDialog;
        return this;
    }

    public CwLiveConfig interceptErrorCode(List<Integer> interceptErrorCode) {
        this.interceptErrorCode = interceptErrorCode;
        return this;
    }

    public CwLiveConfig liveByFlashColors(boolean liveByFlashColors) {
        this.liveByFlashColors = liveByFlashColors;
        return this;
    }

    public CwLiveConfig faceStageCallback(FaceStageCallback faceStageCallback) {
        this.faceStageCallback = faceStageCallback;
        return this;
    }

    public CwLiveConfig frontDetectCallback(FrontDetectCallback frontDetectCallback) {
        this.frontDetectCallback = frontDetectCallback;
        return this;
    }

    public CwLiveConfig resultPageCallback(ResultPageCallback resultPageCallback) {
        this.resultPageCallback = resultPageCallback;
        return this;
    }

    public boolean isFrontHack() {
        return hackMode == HACK_MODE_FRONT;
    }

    public Object getCwBaseUiConfig() {
        return cwLiveUiConfig;
    }

    public int getActionGroupCount() {
        return actionGroupCount;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public int getFacing() {
        return facing;
    }

    public boolean isLiveByFlashColors() {
        return liveByFlashColors;
    }

    public boolean isErrorDialog() {
        return errorDialog;
    }

    public List<Integer> getInterceptErrorCode() {
        return interceptErrorCode;
    }

    public boolean isShowSuccessResultPage() {
        return showSuccessResultPage;
    }

    public boolean isShowFailResultPage() {
        return showFailResultPage;
    }

    public FrontDetectCallback getFrontDetectCallback() {
        return frontDetectCallback;
    }

    public ResultPageCallback getResultPageCallback() {
        return resultPageCallback;
    }

    /**
     * Makes this the running session's config and opens the liveness screen.
     */
    public void startActivty(Context context, Class<?> cls) {
        Builder.setCwLiveConfig(this);
        context.startActivity(new Intent(context, cls));
    }
}

/*
 * Bridges a uni-app JavaScript page to the vendor SDK through three JS methods: face liveness,
 * single-card OCR, and an ID-card front/back activity. Each method first needs a callback and
 * passes the parameters through checkLicence. It then copies keys from the parameters JSON into an
 * SDK config and starts an activity. Results arrive later through SDK callbacks that call
 * invokeAndKeepAlive, so one JS callback can receive several events. Early validation errors use
 * invoke instead. The static helpers returnStringBase64 and convertOCRString turn SDK results into
 * base64 data URIs and JSON. startIdCardOcr hands its settings over through the static fields
 * rather than the Intent.
 */
package com.pelrevex.plugin_3in1;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.callback.CardCaptureCallback;
import cn.lansatec.libproject.callback.FaceStageCallback;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.callback.IDCardOcrResultCallback;
import cn.lansatec.libproject.callback.ResultPageCallback;
import cn.lansatec.libproject.code.CwLiveCode;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.net.HttpManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.plugin_3in1.config.CwDemoConfig;
import com.pelrevex.plugin_3in1.model.Result;
import com.pelrevex.plugin_3in1.ui.CameraIdCardOcrActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OcrModule extends UniModule {

    /**
     * Static, so every module instance shares it, and each startIdCardOcr call replaces it.
     */
    public static CwDemoConfig cwDemoConfig;

    /**
     * Holds only the options startIdCardOcr copies; unlike the config built in startOcr, it
     * carries no licence, card type or callbacks.
     */
    public static CwOcrConfig cwOcrConfig;

    public static UniJSCallback callback;

    /**
     * Results are sent under an event name in Result: "onLivenessSuccess" with a base64 face
     * image, "onLivenessFail", or "onResultPageFinish".
     */
    @UniJSMethod
    public void startLive(JSONObject parameters, UniJSCallback callback) {
        // With no callback there is nowhere to report anything, so nothing is started.
        if (callback == null) {
            return;
        }
        // A null return means checkLicence has already answered JS with an error.
        String licence = checkLicence(parameters, callback);
        if (licence == null) {
            return;
        }
        // packageLicence is optional here and is passed on as is, even when the key is absent.
        String packageLicence = parameters.getString("packageLicence");
        //配置
        CwLiveConfig cwLiveConfig = new CwLiveConfig();
        // Each option below is applied only when its key is present (containsKey tests presence
        // only), so absent keys leave the SDK's own defaults in place.
        cwLiveConfig.licence(licence)
                .packageLicence(packageLicence);
        //分别设置Config的配置参数
        if (parameters.containsKey("facing")) {
            cwLiveConfig.facing(parameters.getIntValue("facing"));
        }
        if (parameters.containsKey("hackMode")) {
            cwLiveConfig.hackMode(parameters.getIntValue("hackMode"));
        }
        if (parameters.containsKey("actionGroupCount")) {
            cwLiveConfig.actionGroupCount(parameters.getIntValue("actionGroupCount"));
        }
        if (parameters.containsKey("actionCount")) {
            cwLiveConfig.actionCount(parameters.getIntValue("actionCount"));
        }
        if (parameters.containsKey("checkScreen")) {
            cwLiveConfig.checkScreen(parameters.getBooleanValue("checkScreen"));
        }
        if (parameters.containsKey("randomAction")) {
            cwLiveConfig.randomAction(parameters.getBooleanValue("randomAction"));
        }
        if (parameters.containsKey("prepareStageTimeout")) {
            cwLiveConfig.prepareStageTimeout(parameters.getIntValue("prepareStageTimeout"));
        }
        if (parameters.containsKey("actionStageTimeout")) {
            cwLiveConfig.actionStageTimeout(parameters.getIntValue("actionStageTimeout"));
        }
        if (parameters.containsKey("playSound")) {
            cwLiveConfig.playSound(parameters.getBooleanValue("playSound"));
        }
        if (parameters.containsKey("showSuccessResultPage")) {
            cwLiveConfig.showSuccessResultPage(parameters.getBooleanValue("showSuccessResultPage"));
        }
        if (parameters.containsKey("showFailResultPage")) {
            cwLiveConfig.showFailResultPage(parameters.getBooleanValue("showFailResultPage"));
        }
        if (parameters.containsKey("showReadyPage")) {
            cwLiveConfig.showReadyPage(parameters.getBooleanValue("showReadyPage"));
        }
        if (parameters.containsKey("showFailRestartButton")) {
            cwLiveConfig.showFailRestartButton(parameters.getBooleanValue("showFailRestartButton"));
        }
        if (parameters.containsKey("returnActionPic")) {
            cwLiveConfig.returnActionPic(parameters.getBooleanValue("returnActionPic"));
        }
        if (parameters.containsKey("saveLogoPath")) {
            cwLiveConfig.saveLogoPath(parameters.getString("saveLogoPath"));
        }
        if (parameters.containsKey("imageCompressionRatio")) {
            cwLiveConfig.imageCompressionRatio(parameters.getIntValue("imageCompressionRatio"));
        }
        if (parameters.containsKey("bottomTipsString")) {
            cwLiveConfig.bottomTipsString(parameters.getString("bottomTipsString"));
        }
        if (parameters.containsKey("hiddenWatermask")) {
            cwLiveConfig.hiddenWatermask(parameters.getString("hiddenWatermask"));
        }
        if (parameters.containsKey("recordVideo")) {
            cwLiveConfig.recordVideo(parameters.getBooleanValue("recordVideo"));
        }
        //动作列表设置
        if (parameters.containsKey("actionList")) {
            // A JSON array such as [1,3] becomes the list [1, 3]; each element is read with
            // getInteger.
            JSONArray actionList = parameters.getJSONArray("actionList");
            // A missing or empty array leaves the action list unset.
            if (actionList != null && actionList.size() > 0) {
                List<Integer> actionsList = new ArrayList<>();
                for (int index = 0; index < actionList.size(); index++) {
                    actionsList.add(actionList.getInteger(index));
                }
                cwLiveConfig.actionList(actionsList);
            }
        }
        // These are read once here so the anonymous callbacks below can capture them.
        String privateCloudUrl = parameters.getString("privateCloudUrl");
        String privateCloudAppKey = parameters.getString("privateCloudAppKey");
        String privateCloudSecret = parameters.getString("privateCloudSecret");
        // When the check is not done on the device, hackParams must be posted to the private
        // cloud. An empty URL therefore fails here with invoke, before any activity opens.
        if (!cwLiveConfig.isFrontHack()) {
            if (TextUtils.isEmpty(privateCloudUrl)) {
                callback.invoke(new Result(false, "使用后端防Hack请输入私有云地址"));
                return;
            }
        }
        //活体开始，设置回调
        cwLiveConfig.faceStageCallback(new FaceStageCallback() {
            @Override
            public void onFaceStage(int stage, int type) {
            }
        }).frontDetectCallback(new FrontDetectCallback() {
            @Override
            public void onLivenessSuccess(LiveInfo liveInfo) {
                // Missing liveness data or empty hackParams counts as failure: JS gets the message
                // for code 719 and Builder.setFaceResult gets 2.
                if (liveInfo == null || TextUtils.isEmpty(liveInfo.getHackParams())) {
                    Builder.setFaceResult(mUniSDKInstance.getContext(), 2);
                    callback.invokeAndKeepAlive(new Result(false, "onLivenessFail", CwLiveCode.getMessageByCode(719)));
                    return;
                }
                // On-device mode: success is decided locally, so Builder gets 1 and the image is
                // sent right away.
                if (cwLiveConfig.isFrontHack()) {
                    Builder.setFaceResult(mUniSDKInstance.getContext(), 1);
                    OcrModule.returnStringBase64(callback, liveInfo);
                } else {
                    // Server mode: the hackParams go to the private cloud with the app key and
                    // secret, and the response decides the outcome.
                    HttpManager.cwFaceSerLivess(privateCloudUrl, privateCloudAppKey, privateCloudSecret, liveInfo.getHackParams(), new HttpManager.DataCallBack() {
                        @Override
                        public void requestFailure(String e) {
                            LoggerUtil.e("后端请求失败456: " + e);
                            // A request failure is reported as code 713, both to Builder and to
                            // JS.
                            Builder.setFaceResult(mUniSDKInstance.getContext(), 713);
                            callback.invokeAndKeepAlive(new Result(false, "onLivenessFail", CwLiveCode.getMessageByCode(713)));
                        }

                        @Override
                        public void requestSucess(org.json.JSONObject response) { //请求成功
                            LoggerUtil.e("后端请求成功:456" + response.toString());
                            // optInt yields 0 when extInfo is missing, so such a response counts
                            // as failure. Example: {"extInfo":1} sends the image;
                            // {"extInfo":0,"detail":"x"} sends the message prefix followed by "x";
                            // {"extInfo":0} alone ends the message with "0".
                            int extInfo = response.optInt("extInfo");
                            // Builder receives the raw extInfo whatever its value, before the
                            // success check.
                            Builder.setFaceResult(mUniSDKInstance.getContext(), extInfo);
                            if (extInfo == 1) {// extInfo为1表示成功，其他表示失败
                                OcrModule.returnStringBase64(callback, liveInfo);
                            } else {//从detail字段中获取失败原因
                                callback.invokeAndKeepAlive(new Result(false, "onLivenessFail",
                                        "后端防Hack失败：" + response.optString("detail", String.valueOf(extInfo))));
                            }
                        }
                    });
                }
            }

            @Override
            public void onLivenessFail(int errorCode) {
                // The message is whatever CwLiveCode.getMessageByCode returns for the SDK's error
                // code.
                callback.invokeAndKeepAlive(new Result(false, "onLivenessFail", CwLiveCode.getMessageByCode(errorCode)));
            }

            @Override
            public void onLivenessCancel(int errorCode) {
                // A cancel is sent under the same "onLivenessFail" event name as a failure; only
                // the message from its code differs.
                callback.invokeAndKeepAlive(new Result(false, "onLivenessFail", CwLiveCode.getMessageByCode(errorCode)));
            }
        }).resultPageCallback(new ResultPageCallback() {
            @Override
            public void onResultPageFinish(int isSuccess, int failCode) {//结果页面相关回调
                // Always sent with success false; the message is the one getMessageByCode gives
                // for isSuccess, and failCode is not forwarded.
                callback.invokeAndKeepAlive(new Result(false, "onResultPageFinish", CwLiveCode.getMessageByCode(isSuccess)));
            }
        }).startActivty(mUniSDKInstance.getContext(), LiveStartActivity.class);

    }

    /**
     * The checks every JS method starts with: on empty parameters or a missing licence it answers
     * JS and returns null, otherwise it returns the licence.
     */
    private static String checkLicence(JSONObject parameters, UniJSCallback callback) {
        // invoke, not invokeAndKeepAlive, is used here because the JS call ends with this error.
        if (parameters == null || parameters.isEmpty()) {
            callback.invoke(new Result(false, "参数不能为空"));
            return null;
        }
        String licence = parameters.getString("licence");
        if (TextUtils.isEmpty(licence)) {
            callback.invoke(new Result(false, "licence参数不能为空"));
            return null;
        }
        return licence;
    }

    /**
     * Sends only the first image, taking the full face data before the clipped face data. If both
     * lists are null or empty, nothing is sent and JS receives no success event.
     */
    protected static void returnStringBase64(UniJSCallback callback, LiveInfo info) {
        // 判空
        if (callback == null) {
            return;
        }
        if (info == null) {
            return;
        }
        // 返回值
        if (info.getFaceDataList() != null && info.getFaceDataList().size() > 0) {
            // NO_WRAP keeps the base64 on one line so the data URI prefix plus payload stays a
            // single valid string.
            callback.invokeAndKeepAlive(new Result(true, "onLivenessSuccess", "data:image/jpg;base64," + Base64.encodeToString(info.getFaceDataList().get(0), Base64.NO_WRAP)));
        } else if (info.getFaceClipDataList() != null && info.getFaceClipDataList().size() > 0) {// 图片转换为base64
            callback.invokeAndKeepAlive(new Result(true, "onLivenessSuccess", "data:image/jpg;base64," + Base64.encodeToString(info.getFaceClipDataList().get(0), Base64.NO_WRAP)));
        }
    }

    /**
     * Unlike startLive, every option is set unconditionally, so keys absent from the parameters
     * reach the SDK as false, 0 or null.
     */
    @UniJSMethod
    public void startOcr(JSONObject parameters, UniJSCallback callback) {
        if (callback == null) {
            return;
        }
        String licence = checkLicence(parameters, callback);
        if (licence == null) {
            return;
        }
        // This local variable shadows the static cwOcrConfig, which this method leaves untouched.
        CwOcrConfig cwOcrConfig = new CwOcrConfig();
        cwOcrConfig.licence(licence)
                .autoRotate(parameters.getBooleanValue("autoRotate"))//是否自动纠正身份证方向
                .cardType(parameters.getIntValue("cardType"))//证件种类
                .onlineRecog(parameters.getBooleanValue("onlineRecog"))//是否进行线上识别
                .saveDebugImage(parameters.getString("saveDebugImage"))//采集图片保存地址
                .captureScorce(parameters.getFloatValue("captureScorce"))//采集分数
                .saveRecogImage(parameters.getString("saveRecogImage"))
                .cardCaptureCallback(new CardCaptureCallback() {
                    @Override
                    public void onCardCaptureCallback(CardInfo cardInfo, String imagePath) {
                        // Sent with success false and the raw CardInfo object; imagePath is not
                        // forwarded.
                        callback.invokeAndKeepAlive(new Result(false, "onCardCaptureCallback", cardInfo));
                    }

                    @Override
                    public void onCaptureFail(int errorCode) {
                        String message;
                        // Known codes get fixed messages; any other code is formatted with its
                        // number, e.g. 42 gives "其他错误[42]".
                        switch (errorCode) {
                            case -701:
                                message = "SDK授权失败,请检查授权码";
                                break;
                            case -706:
                                message = "SDK不支持离线OCR识别";
                                break;
                            case -705:
                                message = "SDK不支持OCR识别";
                                break;
                            case 718:
                                message = "包名未授权";
                                break;
                            default:
                                // Locale.CHINA fixes how %d is rendered regardless of the device
                                // locale.
                                message = String.format(Locale.CHINA, "其他错误[%d]", errorCode);
                                break;
                        }
                        callback.invokeAndKeepAlive(new Result(false, "onCaptureFail", message));
                    }

                    @Override
                    public void onCaptureCancel() {
                        callback.invokeAndKeepAlive(new Result(false, "onCaptureCancel"));
                    }
                })
                .idCardOcrResultCallback(new IDCardOcrResultCallback() {
                    @Override
                    public void onIDCardOcrDetFinished(IdCardInfo idCardInfo, String imagePath) {
                        // ID-card results go through convertOCRString, which reports them with
                        // success true.
                        convertOCRString(callback, idCardInfo, imagePath);
                    }
                })
                .startActivty(mUniSDKInstance.getContext());

    }

    /**
     * 启动身份证正反面识别页面。CameraIdCardOcrActivity reads the two static configs filled here:
     * cwDemoConfig keeps its defaults for the cloud settings that are not given.
     */
    @UniJSMethod
    public void startIdCardOcr(JSONObject parameters, UniJSCallback callback) {
        if (callback == null) {
            return;
        }
        String licence = checkLicence(parameters, callback);
        if (licence == null) {
            return;
        }
        // A fresh config on each call means cloud settings from an earlier call never carry over.
        CwDemoConfig demoConfig = new CwDemoConfig();
        demoConfig.licence = licence;
        // A missing isUsePublicCloud key yields false.
        demoConfig.isUsePublicCloud = parameters.getBooleanValue("isUsePublicCloud");
        if (parameters.containsKey("privateCloudUrl")) {
            demoConfig.privateCloudUrl = parameters.getString("privateCloudUrl");
        }
        if (parameters.containsKey("privateCloudAppKey")) {
            demoConfig.privateCloudAppKey = parameters.getString("privateCloudAppKey");
        }
        if (parameters.containsKey("privateCloudSecret")) {
            demoConfig.privateCloudSecret = parameters.getString("privateCloudSecret");
        }
        // The static is assigned only after it is fully filled, and both statics are set before
        // the activity starts below; reversing that order would let the activity read stale or
        // null settings.
        cwDemoConfig = demoConfig;
        // Absent keys give false, 0 or null here, just as in startOcr.
        cwOcrConfig = new CwOcrConfig()
                .onlineRecog(parameters.getBooleanValue("onlineRecog"))
                .autoRotate(parameters.getBooleanValue("autoRotate"))
                .captureScorce(parameters.getFloatValue("captureScorce"))
                .saveRecogImage(parameters.getString("saveRecogImage"))
                .saveDebugImage(parameters.getString("saveDebugImage"));
        Context context = mUniSDKInstance.getContext();
        // The Intent carries no extras, so the two static fields are the only way settings reach
        // the activity.
        context.startActivity(new Intent(context, CameraIdCardOcrActivity.class));
    }

    /**
     * 转换OCR识别信息
     */
    protected static void convertOCRString(UniJSCallback callback, IdCardInfo idCardInfo, String imgPath) {
        // Both guards return silently, so JS receives no event for a null result.
        if (callback == null) {
            return;
        }
        if (idCardInfo == null) {
            return;
        }
        // cardType and result are always present; each text field is added only when non-empty, so
        // JS sees a missing key rather than "" (e.g. a card side without a name has no "name").
        JSONObject object = new JSONObject();
        object.put("cardType", idCardInfo.getCardType());// 识别的证件类型
        object.put("result", idCardInfo.getResult());// 识别状态
        if (!TextUtils.isEmpty(idCardInfo.getName())) {
            object.put("name", idCardInfo.getName());
        }
        if (!TextUtils.isEmpty(idCardInfo.getAddress())) {
            object.put("address", idCardInfo.getAddress()); // 证件地址
        }
        if (!TextUtils.isEmpty(idCardInfo.getAuthority())) {
            object.put("authority", idCardInfo.getAuthority()); // 签发机关
        }
        if (!TextUtils.isEmpty(idCardInfo.getBirth())) {
            object.put("birth", idCardInfo.getBirth()); // 生日
        }
        if (!TextUtils.isEmpty(idCardInfo.getCity())) {
            object.put("city", idCardInfo.getCity()); // 市
        }
        if (!TextUtils.isEmpty(idCardInfo.getGender())) {
            object.put("gender", idCardInfo.getGender()); // 性别
        }
        if (!TextUtils.isEmpty(idCardInfo.getId())) {
            object.put("id", idCardInfo.getId()); // 证件号
        }
        if (!TextUtils.isEmpty(idCardInfo.getRace())) {
            object.put("race", idCardInfo.getRace()); // 民族
        }
        if (!TextUtils.isEmpty(idCardInfo.getProvince())) {
            object.put("province", idCardInfo.getProvince()); // 省
        }
        if (!TextUtils.isEmpty(idCardInfo.getValiddate1())) {
            object.put("validdate1", idCardInfo.getValiddate1()); // 生效时间
        }
        if (!TextUtils.isEmpty(idCardInfo.getValiddate2())) {
            object.put("validdate2", idCardInfo.getValiddate2()); // 失效时间
        }
        // Image bytes become data URIs; null or zero-length arrays are left out.
        if (idCardInfo.getJpgData() != null && idCardInfo.getJpgData().length > 0) {
            object.put("jpgData", "data:image/jpg;base64," + Base64.encodeToString(idCardInfo.getJpgData(), Base64.NO_WRAP)); // base64证件照
        }
        if (idCardInfo.getFaceJpgData() != null && idCardInfo.getFaceJpgData().length > 0) {
            object.put("faceJpgData", "data:image/jpg;base64," + Base64.encodeToString(idCardInfo.getFaceJpgData(), Base64.NO_WRAP)); // base64证件人像
        }
        // path is the image file path the SDK supplied, added only when non-empty.
        if (!TextUtils.isEmpty(imgPath)) {
            object.put("path", imgPath);// 图片文件路径
        }
        // Sent with success true under "onIDCardOcrDetFinished"; keep-alive lets a front and a
        // back result both reach the same callback.
        callback.invokeAndKeepAlive(new Result(true, "onIDCardOcrDetFinished", object));
    }

}

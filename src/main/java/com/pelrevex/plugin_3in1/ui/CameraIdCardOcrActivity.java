/*
 * Lets the user photograph the portrait side (card type 0) and the emblem side (type 1) of an ID
 * card through the SDK capture screen, then shows the recognized text. The OcrModule.cwOcrConfig
 * online flag picks one of two paths. Offline, the SDK returns an IdCardInfo through
 * idCardOcrResultCallback. Online, cardCaptureCallback stores the raw CardInfo, and the recognize
 * button uploads its JPEG as Base64 through HttpManager. Each HTTP reply posts a message to a
 * main-looper Handler that counts replies and switches to the result view once all have arrived.
 * The isRecog flag and the four volatile card fields are shared between the click listeners and
 * the SDK callbacks.
 */
package com.pelrevex.plugin_3in1.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.base.CwBaseActivity;
import cn.lansatec.libproject.callback.CardCaptureCallback;
import cn.lansatec.libproject.callback.IDCardOcrResultCallback;
import cn.lansatec.libproject.callback.NoDoubleClickListener;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.libproject.progresshud.CwProgressHUD;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.util.Base64Util;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.TimeUtil;
import cn.lansatec.util.net.HttpManager;

import com.pelrevex.plugin_3in1.OcrModule;
import com.pelrevex.plugin_3in1.R;

import java.io.File;

import org.json.JSONObject;

/**
 * 启动拍摄身份证识别
 */
public class CameraIdCardOcrActivity extends CwBaseActivity {

    /**
     * Created only in online mode, so every null check on it also covers offline mode;
     * startOnLineRecog sends nothing unless this dialog exists.
     */
    private CwProgressHUD processDialog;
    /**
     * Set when a capture is launched and cleared by the capture, failure, cancel or result
     * callbacks; while set, taps on either card image are ignored so a second capture cannot
     * start.
     */
    private boolean isRecog;

    /**
     * 扫描界面
     */
    private View idCardRecogUi;
    /**
     * 身份证正面照片
     */
    private ImageView idCardFrontImageView;
    /**
     * 身份证反面照片
     */
    private ImageView idCardBackImageView;


    /**
     * 识别OCR界面
     */
    private View resultView;
    /**
     * 正面布局
     */
    private View frontResultView;
    /**
     * 正面照片
     */
    private ImageView frontResultIv;
    /**
     * 脸照片
     */
    private ImageView frontFaceResultIv;
    /**
     * 结果
     */
    private TextView frontResultTv;
    /**
     * 反面布局
     */
    private View backResultView;
    /**
     * 反面照片
     */
    private ImageView backResultIv;
    /**
     * 结果
     */
    private TextView backResultTv;

    /**
     * 注意和身份证识别界面做区分
     */
    private volatile CardInfo frontCardInfo;
    /**
     * Offline result for the portrait side, written by idCardOcrResultCallback and read by the
     * no-argument setIdCardFrontResult; volatile so a write from an SDK callback is visible to the
     * main thread.
     */
    private volatile IdCardInfo idCardFrontInfo;

    /**
     * Online-mode capture for the emblem side; its JPEG is what startOnLineRecog uploads.
     */
    private volatile CardInfo backCardInfo;
    private volatile IdCardInfo idCardBackInfo;

    /**
     * Codes posted by the two HTTP callbacks; only the handler acts on them.
     */
    private final static int MESSAGE_FAIL_RESPONSE = 4000;
    private final static int MESSAGE_SUCCESS_RESPONSE = 4001;
    /**
     * 失败次数
     */
    private int responseFailCount;
    /**
     * 成功次数
     */
    private int responseSuccessCount;
    /**
     * 总次数
     */
    private int requestTotalCount;

    /**
     * 识别回调，反面
     */
    private final HttpManager.DataCallBack backResultCallback = new HttpManager.DataCallBack() {
        @Override
        public void requestFailure(String message) {
            LoggerUtil.e("requestFailure back: " + message);
            // Only a counter message is posted; the handler decides what the user sees once every
            // request has answered.
            handler.sendEmptyMessage(MESSAGE_FAIL_RESPONSE);
        }

        @Override
        public void requestSucess(JSONObject object) {
            LoggerUtil.e("requestSucess back: " + object.toString());
            // The reply text is filled in before the success message is posted, so it is already
            // in place when the handler reveals resultView.
            setIdCardBackResult(object);
            handler.sendEmptyMessage(MESSAGE_SUCCESS_RESPONSE);
        }
    };

    /**
     * Mirrors backResultCallback but fills the portrait-side section.
     */
    private final HttpManager.DataCallBack frontResultCallback = new HttpManager.DataCallBack() {
        @Override
        public void requestFailure(String message) {
            LoggerUtil.e("requestFailure front: " + message);
            handler.sendEmptyMessage(MESSAGE_FAIL_RESPONSE);
        }

        @Override
        public void requestSucess(JSONObject object) {
            LoggerUtil.e("requestSucess front: " + object.toString());
            setIdCardFrontResult(object);
            handler.sendEmptyMessage(MESSAGE_SUCCESS_RESPONSE);
        }
    };


    /**
     * Each message increments one counter, and then the counts are checked in order: all failed
     * shows a toast and keeps the capture screen; all succeeded switches to the result view; any
     * mix switches and warns. Example with two requests: front succeeds (1,0), so nothing happens;
     * back fails (1,1), which matches neither single count but sums to 2, so the third branch
     * runs.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_FAIL_RESPONSE){
                responseFailCount++;
            }else if (msg.what == MESSAGE_SUCCESS_RESPONSE){
                responseSuccessCount++;
            }
            if (responseFailCount == requestTotalCount){
                if (processDialog != null && processDialog.isShowing()){
                    processDialog.dismiss();
                }
                Toast.makeText(CameraIdCardOcrActivity.this,"识别失败,请检查网络及服务器地址等",Toast.LENGTH_SHORT).show();
            }else if (responseSuccessCount == requestTotalCount){
                if (processDialog != null && processDialog.isShowing()){
                    processDialog.dismiss();
                }
                idCardRecogUi.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
            }else if ((responseSuccessCount + responseFailCount) == requestTotalCount){
                if (processDialog != null && processDialog.isShowing()){
                    processDialog.dismiss();
                }
                idCardRecogUi.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                Toast.makeText(CameraIdCardOcrActivity.this,"有一项识别失败了",Toast.LENGTH_SHORT).show();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_ocr);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (processDialog != null && processDialog.isShowing()){
            processDialog.dismiss();
        }
        // Drops any queued reply messages so the handler does not touch views after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
        // Replaces the config held by Builder with a fresh default one when this screen closes.
        Builder.setCwOcrConfig(new CwOcrConfig());
    }

    /**
     * 初始化界面
     */
    private void initView(){
        getActionBarTitleView().setText(getText(R.string.cw_demo_id_card_ocr));
        idCardRecogUi = findViewById(R.id.cw_demo_ocr_id_card_capture);
        idCardFrontImageView = findViewById(R.id.cw_demo_id_card_ocr_front_imageview);
        idCardBackImageView = findViewById(R.id.cw_demo_id_card_ocr_back_imageview);
        resultView = findViewById(R.id.cw_demo_ocr_id_card_result);
        frontResultView = findViewById(R.id.cw_demo_ocr_id_card_front_result);
        frontResultIv = findViewById(R.id.cw_demo_id_card_ocr_front_result_imageview);
        frontFaceResultIv = findViewById(R.id.cw_demo_ocr_id_card_front_result_face_iv);
        frontResultTv = findViewById(R.id.cw_demo_ocr_id_card_front_result_tv);
        backResultView = findViewById(R.id.cw_demo_ocr_id_card_back_result);
        backResultIv = findViewById(R.id.cw_demo_id_card_ocr_back_result_imageview);
        backResultTv = findViewById(R.id.cw_demo_ocr_id_card_back_result_tv);
        // A non-cancellable spinner, so in online mode the user waits until every request has
        // answered.
        if (OcrModule.cwOcrConfig.isOnlineRecog()){
            processDialog = CwProgressHUD.create(getContext())
                    .setStyle(CwProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在识别中...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }

        // Clears the old portrait-side data and opens the SDK capture for side 0.
        idCardFrontImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (isRecog){
                    return;
                }
                showChooseDialog(0);
            }
        });

        idCardBackImageView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (isRecog){
                    return;
                }
                showChooseDialog(1);
            }
        });

        // Online mode uploads the stored captures. Offline mode already has SDK results, so it
        // only reveals them, and it needs at least one side.
        findViewById(R.id.cw_demo_id_card_ocr_recog).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (OcrModule.cwOcrConfig.isOnlineRecog()){
                    startOnLineRecog();
                }else {
                    if (idCardBackInfo == null && idCardFrontInfo == null){
                        Toast.makeText(CameraIdCardOcrActivity.this,"请至少拍摄身份证一面",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    idCardRecogUi.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    setIdCardFrontResult();
                    setIdCardBackResult();
                }
            }
        });
    }

    /**
     * 选择正反面照片，重拍或者进行拍照
     * @param cardSide // 0 : 身份证人像面，1：身份证国徽面
     */
    private void showChooseDialog(int cardSide){
        // Both the online CardInfo and the offline IdCardInfo for this side are cleared, and the
        // placeholder image is restored. As a result, a capture that fails or is cancelled leaves
        // no stale result to show or upload.
        if (cardSide == 1){
            isRecog = true;
            idCardBackInfo = null;
            backCardInfo = null;
            idCardBackImageView.setImageResource(R.drawable.cw_icon_id_card_back);
        }else {
            isRecog = true;
            idCardFrontInfo = null;
            frontCardInfo = null;
            idCardFrontImageView.setImageResource(R.drawable.cw_icon_id_card_front);
        }
        startIdCardOcr(cardSide);
    }

    /**
     * 启动身份证OCR拍照页面
     * @param cardSide 0 : 身份证人像面，1：身份证国徽面
     */
    private void startIdCardOcr(int cardSide){
        // Builds a per-launch SDK config from the shared OcrModule settings. saveRecogImage is
        // empty when no save directory is set. Otherwise it is the directory, a separator, a side
        // label and TimeUtil's current-time string, for example "<dir>/身份证人像面<time>" for side 0.
        // The callbacks test this same value on Builder's config to choose between the saved file
        // and the in-memory JPEG.
        new CwOcrConfig()
                .licence(OcrModule.cwDemoConfig.licence)
                .cardType(cardSide)
                .autoRotate(OcrModule.cwOcrConfig.isAutoRotate())
                .onlineRecog(OcrModule.cwOcrConfig.isOnlineRecog())
                .captureScorce(OcrModule.cwOcrConfig.getCaptureScorce())
                .saveRecogImage(TextUtils.isEmpty(OcrModule.cwOcrConfig.getSaveRecogImage()) ? "" : OcrModule.cwOcrConfig.getSaveRecogImage() + File.separator + (cardSide == 0 ? "身份证人像面" : "身份证国徽面") + TimeUtil.getNowString())
                .saveDebugImage(OcrModule.cwOcrConfig.getSaveDebugImage())
                .cardCaptureCallback(cardCaptureCallback)
                .idCardOcrResultCallback(idCardOcrResultCallback)
                .startActivty(getContext());
    }

    /**
     * 进行第三方服务器识别
     */
    private void startOnLineRecog(){
        // Checks the online CardInfo fields, not the offline IdCardInfo ones used by the offline
        // branch.
        if (frontCardInfo == null && backCardInfo == null){
            Toast.makeText(CameraIdCardOcrActivity.this,"请至少拍摄身份证一面",Toast.LENGTH_SHORT).show();
            return;
        }
        // With the public cloud selected, nothing is sent.
        if (OcrModule.cwDemoConfig.isUsePublicCloud){
            Toast.makeText(CameraIdCardOcrActivity.this,"暂不支持公有云引擎",Toast.LENGTH_SHORT).show();
            return;
        }
        // Counters are reset only when the dialog is not already showing, so a second tap while
        // requests are in flight neither resends nor resets the counts.
        if (processDialog != null && !processDialog.isShowing()){
            processDialog.show();
            requestTotalCount = 0;
            responseSuccessCount = 0;
            responseFailCount = 0;
            if (frontCardInfo != null){
                // The side argument is 1 for the portrait side and 0 for the emblem side, the
                // reverse of the SDK cardType values.
                String front = Base64Util.encode(frontCardInfo.getJpgData());
                if (OcrModule.cwDemoConfig.isUsePublicCloud){
                    HttpManager.cwIDOcrWithPlblicCloud(OcrModule.cwDemoConfig.publicCloudUrl,OcrModule.cwDemoConfig.publicCloudAppKey,OcrModule.cwDemoConfig.publicCloudAppSecret,front,1,frontResultCallback);
                }else {
                    HttpManager.cwIDOcr(OcrModule.cwDemoConfig.privateCloudUrl,OcrModule.cwDemoConfig.privateCloudAppKey,OcrModule.cwDemoConfig.privateCloudSecret,front,1,frontResultCallback);
                }
                // This runs on the main thread, and replies are queued to the same looper. The
                // handler therefore sees the final requestTotalCount before it processes any
                // reply.
                requestTotalCount++;
            }
            if (backCardInfo != null){
                String back = Base64Util.encode(backCardInfo.getJpgData());
                if (OcrModule.cwDemoConfig.isUsePublicCloud){
                    HttpManager.cwIDOcrWithPlblicCloud(OcrModule.cwDemoConfig.privateCloudUrl,OcrModule.cwDemoConfig.privateCloudAppKey,OcrModule.cwDemoConfig.privateCloudSecret,back,0,backResultCallback);
                }else {
                    HttpManager.cwIDOcr(OcrModule.cwDemoConfig.privateCloudUrl,OcrModule.cwDemoConfig.privateCloudAppKey,OcrModule.cwDemoConfig.privateCloudSecret,back,0,backResultCallback);
                }

                requestTotalCount++;
            }
        }
    }

    /**
     * 设置正面身份证结果
     * @param object 服务器返回的识别结果
     */
    private void setIdCardFrontResult(final JSONObject object){
        // A null reply leaves the portrait-side section hidden. optString yields an empty string
        // for any key the server omits, so missing fields show as blank.
        if (object == null){
            return;
        }
        frontResultView.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.cw_demo_ocr_name)).append(object.optString("name")).append("\n")
                .append(getString(R.string.cw_demo_ocr_gender)).append(object.optString("sex")).append("\n")
                .append(getString(R.string.cw_demo_ocr_race)).append(object.optString("folk")).append("\n")
                .append(getString(R.string.cw_demo_ocr_brith)).append(object.optString("birthday")).append("\n")
                .append(getString(R.string.cw_demo_ocr_address)).append(object.optString("address")).append("\n")
                .append(getString(R.string.cw_demo_ocr_number)).append(object.optString("cardno")).append("\n");
        frontResultTv.setText(stringBuilder);
    }

    /**
     * 设置反面身份证结果
     * @param object 服务器返回的识别结果
     */
    private void setIdCardBackResult(final JSONObject object){
        if (object == null){
            return;
        }
        backResultView.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append(getString(R.string.cw_demo_ocr_authority)).append(object.optString("authority")).append("\n")
                .append(getString(R.string.cw_demo_ocr_validdate)).append(object.optString("validdate1")).append("-").append(object.optString("validdate2"));
        backResultTv.setText(stringBuilder);
    }

    /**
     * Offline counterpart that reads the SDK's IdCardInfo instead of a server reply.
     */
    private void setIdCardFrontResult(){
        if (idCardFrontInfo == null){
            return;
        }
        frontResultView.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getString(R.string.cw_demo_ocr_name)).append(idCardFrontInfo.getName()).append("\n")
                .append(getString(R.string.cw_demo_ocr_gender)).append(idCardFrontInfo.getGender()).append("\n")
                .append(getString(R.string.cw_demo_ocr_race)).append(idCardFrontInfo.getRace()).append("\n")
                .append(getString(R.string.cw_demo_ocr_brith)).append(idCardFrontInfo.getBirth()).append("\n")
                .append(getString(R.string.cw_demo_ocr_address)).append(idCardFrontInfo.getAddress()).append("\n")
                .append(getString(R.string.cw_demo_ocr_number)).append(idCardFrontInfo.getId()).append("\n");
        frontResultTv.setText(stringBuilder);
    }

    private void setIdCardBackResult(){
        if (idCardBackInfo == null){
            return;
        }
        backResultView.setVisibility(View.VISIBLE);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append(getString(R.string.cw_demo_ocr_authority)).append(idCardBackInfo.getAuthority()).append("\n")
                .append(getString(R.string.cw_demo_ocr_validdate)).append(idCardBackInfo.getValiddate1()).append("-").append(idCardBackInfo.getValiddate2());
        backResultTv.setText(stringBuilder);
    }

    /**
     * OCR识别界面回调，在次界面进行回调
     */
    private final CardCaptureCallback cardCaptureCallback = new CardCaptureCallback() {
        @Override
        public void onCardCaptureCallback(CardInfo cardInfo, String imagePath) {
            // In offline mode this callback is ignored; the result, and the clearing of isRecog,
            // come through idCardOcrResultCallback instead.
            if (!OcrModule.cwOcrConfig.isOnlineRecog()){
                return;
            }else {
                isRecog = false;
                // Card type 0 is the portrait side; any other value is treated as the emblem side.
                if (cardInfo.getCardType() == 0){
                    frontCardInfo = cardInfo;
                }else {
                    backCardInfo = cardInfo;
                }
                final Bitmap idCardBitmap;
                // With no save directory configured, the bitmap is decoded from the in-memory
                // JPEG; otherwise it is read from the saved file at imagePath.
                if (TextUtils.isEmpty(Builder.getCwOcrConfig().getSaveRecogImage())){
                    idCardBitmap = BitmapFactory.decodeByteArray(cardInfo.getJpgData(), 0, cardInfo.getJpgData().length);
                }else {
                    idCardBitmap = BitmapFactory.decodeFile(imagePath);
                }
                if (cardInfo.getCardType() == 0){
                    // View updates are posted to the UI thread because this callback may arrive on
                    // another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            idCardFrontImageView.setImageBitmap(idCardBitmap);
                            frontResultIv.setImageBitmap(idCardBitmap);
                            Bitmap faceBitmap = null;
                            // Missing or undecodable face data is swallowed here, and the face
                            // view then keeps whatever it showed before.
                            try {
                                faceBitmap = BitmapFactory.decodeByteArray(cardInfo.getJpgFaceData(), 0, cardInfo.getJpgFaceData().length);
                            }catch (Exception exe){
                                // 没有人脸图像时不显示
                            }
                            if (faceBitmap != null){
                                frontFaceResultIv.setImageBitmap(faceBitmap);
                            }
                        }
                    });
                }else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            idCardBackImageView.setImageBitmap(idCardBitmap);
                            backResultIv.setImageBitmap(idCardBitmap);
                        }
                    });
                }
            }
        }

        @Override
        public void onCaptureFail(int code) {
            isRecog = false;
            // Only these four codes produce a message. Any other code fails silently, though
            // isRecog is still cleared so the user can retry.
            switch (code){
                case 718:
                    Toast.makeText(getContext(), "包名未授权", Toast.LENGTH_SHORT).show();
                    break;
                case -701:
                    Toast.makeText(getContext(), "SDK授权失败,请检查授权码", Toast.LENGTH_SHORT).show();
                    break;
                case -705:
                    Toast.makeText(getContext(), "SDK不支持OCR识别", Toast.LENGTH_SHORT).show();
                    break;
                case -706:
                    Toast.makeText(getContext(), "SDK不支持离线OCR识别", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

        @Override
        public void onCaptureCancel() {
            isRecog = false;
            Toast.makeText(getContext(),"用户取消识别",Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * 识别结果回调OCR
     */
    private final IDCardOcrResultCallback idCardOcrResultCallback = new IDCardOcrResultCallback() {
        @Override
        public void onIDCardOcrDetFinished(IdCardInfo idCardInfo, String imagePath) {
            // Offline path: the SDK has already recognized the card, and the result is stored for
            // the recognize button to display.
            isRecog = false;
            final Bitmap idCardBitmap;
            if (TextUtils.isEmpty(Builder.getCwOcrConfig().getSaveRecogImage())){
                idCardBitmap = BitmapFactory.decodeByteArray(idCardInfo.getJpgData(), 0, idCardInfo.getJpgData().length);
            }else {
                idCardBitmap = BitmapFactory.decodeFile(imagePath);
            }
            if (idCardInfo.getCardType() == 0){
                idCardFrontInfo = idCardInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        idCardFrontImageView.setImageBitmap(idCardBitmap);
                        frontResultIv.setImageBitmap(idCardBitmap);
                        Bitmap faceBitmap = null;
                        try {
                            faceBitmap = BitmapFactory.decodeByteArray(idCardInfo.getFaceJpgData(), 0, idCardInfo.getFaceJpgData().length);
                        }catch (Exception exe){
                            // 没有人脸图像时显示为空
                        }
                        // Unlike the online path, a null bitmap is set here, so the face view is
                        // cleared when the card has no face image.
                        frontFaceResultIv.setImageBitmap(faceBitmap);
                    }
                });
            }else {
                idCardBackInfo = idCardInfo;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        idCardBackImageView.setImageBitmap(idCardBitmap);
                        backResultIv.setImageBitmap(idCardBitmap);
                    }
                });
            }
        }
    };
}

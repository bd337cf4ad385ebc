/*
 * Robolectric tests of CameraIdCardOcrActivity, opened by calling startIdCardOcr through UniHost
 * and taken as the first launched activity. Tapping a side's thumbnail starts a capture that meets
 * the licence refusal and a toast; the test then delivers a card or ID result through the
 * callbacks on Builder's OCR config. Recognise either shows panels from offline fields or, with
 * onlineRecog, sends each captured side to a local private-cloud server, so the helper waits for a
 * toast or the result panel. The last test checks that CwDemoConfig.copy gives a separate object
 * with the same content.
 */
package com.pelrevex.plugin_3in1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.lansatec.libproject.Builder;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;

import com.pelrevex.plugin_3in1.R;
import com.pelrevex.plugin_3in1.config.CwDemoConfig;

import host.UniHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import privatecloud.PrivateCloudServer;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The ID card screen, opened by startIdCardOcr through the host example. Each side's capture meets
 * the stand-in engine's licence refusal; past it, a test delivers what the engine would through
 * the config the screen handed over.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraIdCardOcrActivityTest {

    /**
     * JSON texts delivered as the captured image bytes; through the local server the front yields
     * the six lines checked below and the back the authority and validity lines.
     */
    private static final String FRONT = "{\"name\":\"张三\",\"sex\":\"男\",\"folk\":\"汉\",\"birthday\":\"1990-01-01\","
            + "\"address\":\"北京市东城区\",\"cardno\":\"110101199001011234\",\"authority\":\"假\"}";
    private static final String BACK = "{\"authority\":\"北京市公安局\",\"validdate1\":\"2020.01.01\",\"validdate2\":\"2040.01.01\"}";

    /**
     * Replaced by each open; the helpers read the latest screen.
     */
    private CameraIdCardOcrActivity activity;

    /**
     * Takes the first launched activity, so the screen must be the first one the call starts.
     */
    private void open(String params) throws Exception {
        activity = (CameraIdCardOcrActivity) UniHost.call("startIdCardOcr", params).activities.get(0);
    }

    /**
     * Taps a side's thumbnail, which ends at the licence refusal, and returns the toast shown.
     */
    private String tap(int thumbnail) {
        activity.findViewById(thumbnail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Side 0 taps the front thumbnail and any other value the back, then delivers the card as that
     * side's capture with an empty path.
     */
    private void capture(int side, String card) {
        tap(side == 0 ? R.id.cw_demo_id_card_ocr_front_imageview : R.id.cw_demo_id_card_ocr_back_imageview);
        // The config is fetched only after the tap, so it is the one handed over for this capture.
        Builder.getCwOcrConfig().getCardCaptureCallback().onCardCaptureCallback(new CardInfo(side, card.getBytes(StandardCharsets.UTF_8), null), "");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks recognise, then waits for either outcome, a toast or a visible result panel; the last
     * idle runs whatever the reply posted.
     */
    private void recognise() throws InterruptedException {
        // past the double-click guard of an earlier tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.cw_demo_id_card_ocr_recog).performClick();
        UniHost.waitFor(() -> ShadowToast.shownToastCount() > 0
                || activity.findViewById(R.id.cw_demo_ocr_id_card_result).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startIdCardOcrOpensTheScreenWhoseCaptureMeetsTheLicenceRefusal() throws Exception {
        assertEquals("{\"message\":\"参数不能为空\",\"success\":false}", UniHost.call("startIdCardOcr", "{}").results.get(0));
        open("{\"licence\":\"abc\"}");
        // The title bar shows the screen's name and the capture area is visible from the start.
        assertEquals("身份证识别", activity.getActionBarTitleView().getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cw_demo_ocr_id_card_capture).getVisibility());
        assertEquals("SDK授权失败,请检查授权码", tap(R.id.cw_demo_id_card_ocr_front_imageview));
    }

    @Test
    public void offlineResultsShowTheirPanels() throws Exception {
        open("{\"licence\":\"abc\"}");
        // With no side captured, recognise only toasts a reminder.
        recognise();
        assertEquals("请至少拍摄身份证一面", ShadowToast.getTextOfLatestToast());

        // An offline front result fills the front panel with name, gender and id lines, while the
        // back panel stays gone because no back was given.
        tap(R.id.cw_demo_id_card_ocr_front_imageview);
        JSONObject front = new JSONObject("{\"name\":\"张三\",\"gender\":\"男\",\"id\":\"110101199001011234\"}");
        Builder.getCwOcrConfig().getIdCardOcrResultCallback().onIDCardOcrDetFinished(new IdCardInfo(0, 1, front, new byte[]{1}, null), "");
        recognise();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cw_demo_ocr_id_card_result).getVisibility());
        assertTrue(text(R.id.cw_demo_ocr_id_card_front_result_tv).startsWith("姓名：张三\n性别：男\n"));
        assertTrue(text(R.id.cw_demo_ocr_id_card_front_result_tv).contains("公民身份号码：110101199001011234"));
        assertEquals(View.GONE, activity.findViewById(R.id.cw_demo_ocr_id_card_back_result).getVisibility());
    }

    @Test
    public void onlineRecognitionAsksThePrivateCloudForEachSide() throws Exception {
        PrivateCloudServer server = new PrivateCloudServer(0, "key", "secret");
        // Left without its closing brace so each case can close it or add isUsePublicCloud.
        String online = "{\"licence\":\"abc\",\"onlineRecog\":true,\"privateCloudAppKey\":\"key\",\"privateCloudSecret\":\"secret\",\"privateCloudUrl\":\"http://127.0.0.1:" + server.getPort() + "\"";
        try {
            open(online + "}");
            capture(0, FRONT);
            capture(1, BACK);
            // Clears the licence toasts from the taps so they cannot end the wait early.
            ShadowToast.reset();
            recognise();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cw_demo_ocr_id_card_result).getVisibility());
            // Six front lines each end with a newline; the back joins validdate1 and validdate2
            // with a hyphen, giving 2020.01.01-2040.01.01.
            assertEquals("姓名：张三\n性别：男\n民族：汉\n出生：1990-01-01\n住址：北京市东城区\n公民身份号码：110101199001011234\n",
                    text(R.id.cw_demo_ocr_id_card_front_result_tv));
            assertEquals("签发机关：北京市公安局\n有效期限：2020.01.01-2040.01.01", text(R.id.cw_demo_ocr_id_card_back_result_tv));
            assertEquals(0, ShadowToast.shownToastCount());

            open(online + "}");
            capture(0, FRONT);
            // A back that is not card JSON fails that side: a toast reports one failure while the
            // front panel still shows.
            capture(1, "not a card");
            ShadowToast.reset();
            recognise();
            assertEquals("有一项识别失败了", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cw_demo_ocr_id_card_front_result).getVisibility());

            // Asking for the public cloud is refused with a toast.
            open(online + ",\"isUsePublicCloud\":true}");
            capture(0, FRONT);
            recognise();
            assertEquals("暂不支持公有云引擎", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
        // With the server stopped the request fails and the network toast is shown.
        open(online + "}");
        capture(1, BACK);
        ShadowToast.reset();
        recognise();
        assertEquals("识别失败,请检查网络及服务器地址等", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void demoConfigCopyIsEqualAndSeparate() {
        // The copy matches by toString yet is another object, and changing its licence leaves the
        // original at its default.
        CwDemoConfig config = new CwDemoConfig();
        config.privateCloudUrl = "http://127.0.0.1:8000";
        CwDemoConfig copy = CwDemoConfig.copy(config);
        assertNotSame(config, copy);
        assertEquals(config.toString(), copy.toString());
        copy.licence = "other";
        assertEquals("YOUR_LICENCE", config.licence);
    }
}

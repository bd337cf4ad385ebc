/*
 * Tests of OcrModule's startLive and startOcr through UniHost, which records each Result given to
 * the JS callback as a JSON string. Each call first checks its JSON parameters and answers a bad
 * set with a failure message; a valid licence opens the engine, which refuses it at once. The
 * tests then take the callbacks the module placed in the configs on Builder and call them with
 * made-up data. They check how liveness images, anti-hack parameters, card captures, ID card
 * fields and error codes turn into messages and data URIs, and the back-end mode runs against a
 * local private-cloud server.
 */
package com.pelrevex.plugin_3in1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.LiveResultActivity;
import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.sdk.entity.ocr.CardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.UniHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import privatecloud.PrivateCloudServer;

import java.util.Collections;
import java.util.List;

/**
 * The startLive and startOcr jobs, through the host example. Past the stand-in engines' licence
 * refusal, a test plays the engine: it calls the config's callbacks with data it makes.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrModuleTest {

    /**
     * Small arbitrary byte arrays whose Base64 forms are compared; FACE {1, 2, 3} encodes as AQID.
     */
    private static final byte[] FACE = {1, 2, 3};
    private static final byte[] CLIP = {4, 5};

    /**
     * Parses the newest recorded result; with none recorded the index is -1 and the call throws.
     */
    private static JSONObject last(UniHost host) {
        return JSON.parseObject(host.results.get(host.results.size() - 1));
    }

    /**
     * The image form expected from the module: a jpg data URI prefix plus unwrapped Base64, so
     * FACE gives data:image/jpg;base64,AQID.
     */
    private static String dataUri(byte[] jpg) {
        return "data:image/jpg;base64," + Base64.encodeToString(jpg, Base64.NO_WRAP);
    }

    @Test
    public void startLiveChecksParametersAndEndsAtTheLicenceRefusalWithItsResultPage() throws Exception {
        // Checks answer in turn: an empty object, an empty licence, and hackMode 1 with no
        // private-cloud address each get a fixed message; the exact JSON of the first shows that
        // null data is left out.
        assertEquals("{\"message\":\"参数不能为空\",\"success\":false}", UniHost.call("startLive", "{}").results.get(0));
        assertEquals("licence参数不能为空", last(UniHost.call("startLive", "{\"licence\":\"\"}")).getString("message"));
        assertEquals("使用后端防Hack请输入私有云地址", last(UniHost.call("startLive", "{\"licence\":\"abc\",\"hackMode\":1}")).getString("message"));

        // A valid licence opens LiveStartActivity, which finishes after the refusal with exactly
        // one failure result; the result page started next reports its own close as a second
        // result.
        UniHost host = UniHost.call("startLive", "{\"licence\":\"abc\"}");
        assertTrue(host.activities.get(0) instanceof LiveStartActivity);
        assertTrue(host.activities.get(0).isFinishing());
        assertEquals(1, host.results.size());
        assertEquals("onLivenessFail", last(host).getString("message"));
        assertEquals("SDK授权失败,请检查您的授权码", last(host).getString("data"));
        assertTrue(host.activities.get(1) instanceof LiveResultActivity);
        host.activities.get(1).finish();
        assertEquals("onResultPageFinish", last(host).getString("message"));
        assertEquals("活体检测失败", last(host).getString("data"));
    }

    @Test
    public void frontModeEngineResultsReachJs() throws Exception {
        UniHost host = UniHost.call("startLive", "{\"licence\":\"abc\"}");
        FrontDetectCallback engine = Builder.getCwLiveConfig().getFrontDetectCallback();

        // With face images present the first one is sent; with none, the first clip is sent
        // instead.
        engine.onLivenessSuccess(new LiveInfo("params", List.of(FACE, CLIP), List.of(CLIP)));
        assertTrue(last(host).getBooleanValue("success"));
        assertEquals("onLivenessSuccess", last(host).getString("message"));
        assertEquals(dataUri(FACE), last(host).getString("data"));
        engine.onLivenessSuccess(new LiveInfo("params", Collections.emptyList(), List.of(CLIP)));
        assertEquals(dataUri(CLIP), last(host).getString("data"));

        // An empty parameter string turns the success into a missing-parameter message; a cancel
        // with 706 reaches JS as onLivenessFail, not as its own event.
        engine.onLivenessSuccess(new LiveInfo("", List.of(FACE), null));
        assertEquals("未获取到防Hack参数", last(host).getString("data"));
        engine.onLivenessCancel(706);
        assertEquals("onLivenessFail", last(host).getString("message"));
        assertEquals("用户取消活体检测", last(host).getString("data"));
    }

    @Test
    public void backEndModeAsksThePrivateCloud() throws Exception {
        // The right secret yields the face image, a wrong one the credential error text from the
        // server's reply.
        PrivateCloudServer server = new PrivateCloudServer(0, "key", "secret");
        String url = "http://127.0.0.1:" + server.getPort();
        try {
            assertEquals(dataUri(FACE), backEndLive(url, "secret").getString("data"));
            assertEquals("后端防Hack失败：appKey或appSecret错误", backEndLive(url, "wrong").getString("data"));
        } finally {
            server.stop();
        }
        // After stop the same request cannot connect and yields the request-failed text; the first
        // argument is only the assertion's label.
        assertEquals("后端请求失败", "后端防Hack请求失败", backEndLive(url, "secret").getString("data"));
    }

    /**
     * Starts back-end liveness with the given secret, fires a success carrying FACE and no clips,
     * then waits up to 200 rounds of 50 ms, about ten seconds, for the reply to be recorded.
     */
    private static JSONObject backEndLive(String url, String secret) throws Exception {
        UniHost host = UniHost.call("startLive", "{\"licence\":\"abc\",\"hackMode\":1,\"privateCloudUrl\":\"" + url
                + "\",\"privateCloudAppKey\":\"key\",\"privateCloudSecret\":\"" + secret + "\"}");
        // Counting first makes the wait look for a result added by this success, not the earlier
        // refusal.
        int before = host.results.size();
        Builder.getCwLiveConfig().getFrontDetectCallback().onLivenessSuccess(new LiveInfo("params", List.of(FACE), null));
        UniHost.waitFor(() -> host.results.size() > before);
        return last(host);
    }

    @Test
    public void startOcrChecksParametersAndEndsAtTheLicenceRefusal() throws Exception {
        // startOcr checks in the same order, and a cardType alone does not count as a licence; a
        // valid licence ends at onCaptureFail with the licence message.
        assertEquals("参数不能为空", last(UniHost.call("startOcr", "{}")).getString("message"));
        assertEquals("licence参数不能为空", last(UniHost.call("startOcr", "{\"cardType\":0}")).getString("message"));
        JSONObject refusal = last(UniHost.call("startOcr", "{\"licence\":\"abc\"}"));
        assertEquals("onCaptureFail", refusal.getString("message"));
        assertEquals("SDK授权失败,请检查授权码", refusal.getString("data"));
    }

    @Test
    public void captureEngineResultsReachJs() throws Exception {
        UniHost host = UniHost.call("startOcr", "{\"licence\":\"abc\"}");
        CwOcrConfig engine = Builder.getCwOcrConfig();

        // A capture sends cardType and plain Base64 with no data URI prefix, unlike the ID card
        // images below.
        engine.getCardCaptureCallback().onCardCaptureCallback(new CardInfo(1, FACE, null), "/card.jpg");
        assertEquals("onCardCaptureCallback", last(host).getString("message"));
        assertEquals(1, last(host).getJSONObject("data").getIntValue("cardType"));
        assertEquals(Base64.encodeToString(FACE, Base64.NO_WRAP), last(host).getJSONObject("data").getString("jpgData"));

        // ID card fields are copied into the data beside both images as data URIs and the given
        // path, and the empty address is dropped.
        org.json.JSONObject fields = new org.json.JSONObject("{\"name\":\"张三\",\"id\":\"110101199001011234\",\"address\":\"\"}");
        engine.getIdCardOcrResultCallback().onIDCardOcrDetFinished(new IdCardInfo(0, 1, fields, FACE, CLIP), "/id.jpg");
        JSONObject card = last(host).getJSONObject("data");
        assertTrue(last(host).getBooleanValue("success"));
        assertEquals("张三", card.getString("name"));
        assertEquals("110101199001011234", card.getString("id"));
        assertEquals(dataUri(FACE), card.getString("jpgData"));
        assertEquals(dataUri(CLIP), card.getString("faceJpgData"));
        assertEquals("/id.jpg", card.getString("path"));
        assertFalse(card.containsKey("address"));

        // Known codes, negative ones included, map to fixed texts; an unmapped code such as 712
        // falls back to a generic text with the code in brackets.
        engine.getCardCaptureCallback().onCaptureFail(-706);
        assertEquals("SDK不支持离线OCR识别", last(host).getString("data"));
        engine.getCardCaptureCallback().onCaptureFail(-705);
        assertEquals("SDK不支持OCR识别", last(host).getString("data"));
        engine.getCardCaptureCallback().onCaptureFail(718);
        assertEquals("包名未授权", last(host).getString("data"));
        engine.getCardCaptureCallback().onCaptureFail(712);
        assertEquals("其他错误[712]", last(host).getString("data"));
        engine.getCardCaptureCallback().onCaptureCancel();
        assertEquals("onCaptureCancel", last(host).getString("message"));
    }
}

/*
 * In this stub each public call adds a fixed path to the given base URL and passes its arguments
 * to post as key and value pairs; the public-cloud variant sends to the same path as cwIDOcr.
 */
package cn.lansatec.util.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Lansatec SDK's client of the private cloud (on no registry), doing the real
 * work: each request posts its arguments as JSON off the main thread and answers on the main
 * thread, requestSucess with the reply of a 200, requestFailure with a message for anything else.
 */
public class HttpManager {

    private static final String PATH_FACE_LIVENESS = "/faceliveness";
    private static final String PATH_ID_CARD_OCR = "/idcardocr";

    private static final int TIMEOUT_MS = 15000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface DataCallBack {

        void requestFailure(String message);

        void requestSucess(JSONObject response);
    }

    public static void cwFaceSerLivess(String url, String appKey, String appSecret, String hackParams, DataCallBack callBack) {
        post(url + PATH_FACE_LIVENESS, new String[]{"appKey", appKey, "appSecret", appSecret, "hackParams", hackParams}, callBack);
    }

    /**
     * @param side 1 : 身份证人像面，0：身份证国徽面
     */
    public static void cwIDOcr(String url, String appKey, String appSecret, String imageBase64, int side, DataCallBack callBack) {
        post(url + PATH_ID_CARD_OCR, new String[]{"appKey", appKey, "appSecret", appSecret, "image", imageBase64, "side", String.valueOf(side)}, callBack);
    }

    public static void cwIDOcrWithPlblicCloud(String url, String appKey, String appSecret, String imageBase64, int side, DataCallBack callBack) {
        cwIDOcr(url, appKey, appSecret, imageBase64, side, callBack);
    }

    private static void post(String address, String[] fields, DataCallBack callBack) {
        new Thread(() -> {
            JSONObject reply = null;
            String failure;
            try {
                JSONObject body = new JSONObject();
                // Pairs are read two at a time, key then value; a null value makes put remove that
                // key, so the key is left out of the body.
                for (int i = 0; i < fields.length; i += 2) {
                    body.put(fields[i], fields[i + 1]);
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        reply = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                    failure = null;
                } else {
                    failure = "HTTP " + code;
                }
                connection.disconnect();
            } catch (Exception e) {
                failure = e.toString();
            }
            final JSONObject response = reply;
            final String message = failure;
            MAIN.post(() -> {
                if (response != null) {
                    callBack.requestSucess(response);
                } else {
                    callBack.requestFailure(message);
                }
            });
        }).start();
    }
}

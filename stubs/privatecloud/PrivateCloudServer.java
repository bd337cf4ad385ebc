package privatecloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Stand-in for the customer's private cloud (a face anti-spoofing and ID card OCR engine, not
 * rebuilt). It listens on 127.0.0.1 and answers the two requests of the SDK's HttpManager:
 * the liveness check passes non-empty hack params that come with the right key and secret; the ID
 * card OCR reads no picture: the image's bytes, as UTF-8, are a JSON object of the card's printed
 * fields, and it answers those of the side asked for (1 portrait, 0 emblem).
 * Run: PrivateCloudServer PORT APP_KEY APP_SECRET
 */
public class PrivateCloudServer {

    private static final String[] PORTRAIT_FIELDS = {"name", "sex", "folk", "birthday", "address", "cardno"};
    private static final String[] EMBLEM_FIELDS = {"authority", "validdate1", "validdate2"};

    private final HttpServer server;
    private final String appKey;
    private final String appSecret;

    public PrivateCloudServer(int port, String appKey, String appSecret) throws IOException {
        this.appKey = appKey;
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/faceliveness", exchange -> answer(exchange, this::faceLiveness));
        server.createContext("/idcardocr", exchange -> answer(exchange, this::idCardOcr));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private boolean signed(JSONObject request) {
        return appKey.equals(request.getString("appKey")) && appSecret.equals(request.getString("appSecret"));
    }

    private JSONObject faceLiveness(JSONObject request) {
        JSONObject reply = new JSONObject();
        if (!signed(request)) {
            reply.put("extInfo", -1);
            reply.put("detail", "appKey或appSecret错误");
        } else if (request.getString("hackParams") == null || request.getString("hackParams").isEmpty()) {
            reply.put("extInfo", 0);
            reply.put("detail", "防Hack参数为空");
        } else {
            reply.put("extInfo", 1);
        }
        return reply;
    }

    /**
     * @return null for a wrong key or secret, or an image that is not a card's fields
     */
    private JSONObject idCardOcr(JSONObject request) {
        if (!signed(request)) {
            return null;
        }
        JSONObject card = JSON.parseObject(new String(Base64.getDecoder().decode(request.getString("image")), StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        for (String field : request.getIntValue("side") == 1 ? PORTRAIT_FIELDS : EMBLEM_FIELDS) {
            if (card.containsKey(field)) {
                reply.put(field, card.getString(field));
            }
        }
        return reply;
    }

    private interface Handler {
        JSONObject handle(JSONObject request);
    }

    private static void answer(HttpExchange exchange, Handler handler) throws IOException {
        JSONObject reply;
        try {
            reply = handler.handle(JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        } catch (RuntimeException e) {
            reply = null;
        }
        byte[] body = (reply == null ? "{\"error\":\"bad request\"}" : reply.toJSONString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        PrivateCloudServer server = new PrivateCloudServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("private cloud stand-in on http://127.0.0.1:" + server.getPort());
    }
}

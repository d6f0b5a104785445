/* Stand-in for the servers the app calls (none can be reached here), on 127.0.0.1 only: the
 * inspection server (gmms-server, port 19002) with its RSA login, the platform server (sguav-core,
 * port 26001), the app server (/apk, port 8089) and the WebSocket endpoint (port 19003). State is
 * in memory, seeded from seed.json. Start: main, or Server.start()/stop() in-process. */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

public class Server {

    public static final String HOST = System.getProperty("powerline.server", "127.0.0.1");

    private static Server sRunning;
    private static KeyPair sKeys;

    final Store mStore = new Store();
    private final Api mApi = new Api(mStore);
    private final KeyPair mKeys;
    private final HttpServer[] mHttp = new HttpServer[3];
    private final WebSocketServer mSocket;

    public static void main(String[] args) throws Exception {
        start(19002, 26001, 8089, 19003);
        System.out.println("stub servers on " + HOST + ": 19002 26001 8089 19003 (ws)");
    }

    /** Starts the four servers with fresh state (stopping any running ones); returns when they listen. */
    public static synchronized Server start(int inspectionPort, int platformPort, int appPort, int socketPort)
            throws Exception {
        stop();
        sRunning = new Server(inspectionPort, platformPort, appPort, socketPort);
        return sRunning;
    }

    public static synchronized void stop() throws InterruptedException {
        if (sRunning != null) {
            for (HttpServer h : sRunning.mHttp) {
                h.stop(0);
            }
            sRunning.mSocket.stop(1000);
            sRunning = null;
        }
    }

    /** The positions reported to the running server (each with the reporting user's id). */
    public static synchronized List<JsonObject> locations() {
        return new ArrayList<>(sRunning.mStore.locations);
    }

    private Server(int inspectionPort, int platformPort, int appPort, int socketPort) throws Exception {
        // One key pair per process, as a real server keeps its key: the app caches the public key for good
        if (sKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            sKeys = generator.generateKeyPair();
        }
        mKeys = sKeys;
        mHttp[0] = http(inspectionPort);
        mHttp[0].createContext("/gmms-server/", this::inspection);
        mHttp[1] = http(platformPort);
        mHttp[1].createContext("/sguav/sguav-core/rest/api/", this::platform);
        mHttp[2] = http(appPort);
        mHttp[2].createContext("/apk/", this::app);
        for (HttpServer h : mHttp) {
            h.start();
        }
        mSocket = new Relay(new InetSocketAddress(HOST, socketPort));
        mSocket.setReuseAddr(true);
        mSocket.start();
        ((Relay) mSocket).mStarted.await();
    }

    private static HttpServer http(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(HOST, port), 0);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
                map.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static JsonObject json(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void send(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject gmms(boolean ok, String msg, JsonObject businessRes) {
        JsonObject o = new JsonObject();
        o.addProperty("gmmsResult", String.valueOf(ok));
        o.addProperty("gmmsMsg", msg);
        o.add("businessRes", businessRes);
        return o;
    }

    /** gmms-server: logonController (LOCAL /publicKey, /token) and externalController (SGUAV calls). */
    private void inspection(HttpExchange ex) throws IOException {
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        String sysParams = query.get("sysParams");
        if (sysParams == null) {
            sysParams = form(body(ex)).get("sysParams");
        }
        JsonObject sys = json(sysParams == null ? "" : sysParams);
        String path = ex.getRequestURI().getPath();
        if (path.endsWith("/logonController") && "LOCAL".equals(query.get("systemCode"))) {
            send(ex, logon(Api.str(sys, "resourceId"), sys.getAsJsonObject("params")));
        } else if (path.endsWith("/externalController") && "SGUAV".equals(query.get("systemCode"))) {
            send(ex, external(sys, query.get("gmmsToken")));
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private JsonObject logon(String resourceId, JsonObject params) {
        if ("/publicKey".equals(resourceId)) {
            RSAPublicKey key = (RSAPublicKey) mKeys.getPublic();
            JsonObject r = new JsonObject();
            r.addProperty("e", key.getPublicExponent().toString(16));
            r.addProperty("m", key.getModulus().toString(16));
            return gmms(true, "", r);
        }
        if (!"/token".equals(resourceId)) {
            return gmms(false, "未知资源", null);
        }
        Store.User u = mStore.user(Api.str(params, "userName"));
        String plain = decrypt(Api.str(params, "password"));
        if (u == null || !(Store.md5Hex(u.password) + u.password).equals(plain)) {
            return gmms(false, "用户名或密码错误", null);
        }
        JsonObject r = new JsonObject();
        r.addProperty("token", mStore.issueToken(u));
        r.addProperty("userId", u.userId);
        r.addProperty("userRealName", u.realName);
        r.addProperty("deptId", u.deptId);
        r.addProperty("deptName", u.deptName);
        r.addProperty("workNum", u.workNum);
        return gmms(true, "", r);
    }

    /** RSA PKCS#1 v1.5 decryption of a hex cipher text; null when it does not decrypt. */
    private String decrypt(String hex) {
        try {
            int k = (((RSAPublicKey) mKeys.getPublic()).getModulus().bitLength() + 7) / 8;
            byte[] raw = new BigInteger(hex, 16).toByteArray();
            byte[] block = new byte[k];
            int n = Math.min(raw.length, k);
            System.arraycopy(raw, raw.length - n, block, k - n, n);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKeys.getPrivate());
            return new String(cipher.doFinal(block), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private JsonObject external(JsonObject sys, String token) {
        String apiUrl = Api.str(sys, "apiUrl");
        JsonObject p = sys.getAsJsonObject("paramData");
        if ("api/sjtdLogin".equals(apiUrl)) {
            return gmms(true, "", mApi.login(p));
        }
        Store.User user = mStore.tokenUser(token);
        if (user == null) {
            return gmms(false, Store.TOKEN_ERROR, null);
        }
        try {
            JsonObject r = mApi.call(apiUrl, p, user);
            return r == null ? gmms(false, "未知接口 " + apiUrl, null) : gmms(true, "", r);
        } catch (Api.Failure f) {
            return gmms(false, f.getMessage(), null);
        }
    }

    /** sguav-core REST: login, then the task calls with the header token. */
    private void platform(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/sguav/sguav-core/rest/api/".length());
        JsonObject p = json(body(ex));
        if (name.equals("login")) {
            send(ex, mApi.login(p));
            return;
        }
        Store.User user = mStore.tokenUser(ex.getRequestHeaders().getFirst("token"));
        if (user == null) {
            send(ex, Api.result(0, Store.TOKEN_ERROR));
            return;
        }
        try {
            JsonObject r = name.startsWith("task/") ? mApi.call("api/" + name, p, user) : null;
            if (r == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, r);
            }
        } catch (Api.Failure f) {
            send(ex, Api.result(0, f.getMessage()));
        }
    }

    /** App server: /apk/login, /apk/update (the newest version held) and the download of its file. */
    private void app(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/apk/login")) {
            send(ex, mApi.login(json(body(ex))));
        } else if (path.equals("/apk/update")) {
            JsonObject r = new JsonObject();
            Store.Apk newest = null;
            for (Store.Apk a : mStore.seed.apks) {
                if (newest == null || Integer.parseInt(a.version_code) > Integer.parseInt(newest.version_code)) {
                    newest = a;
                }
            }
            if (newest != null) {
                JsonObject apk = new JsonObject();
                apk.addProperty("url", "apk/download/" + newest.file);
                apk.addProperty("version_code", newest.version_code);
                apk.addProperty("version_name", newest.version_name);
                apk.addProperty("desc", newest.desc);
                r.add("apk", apk);
            }
            send(ex, r);
        } else if (path.startsWith("/apk/download/")) {
            File file = new File(System.getProperty("powerline.apk.dir", "stubs/server/apk"),
                    new File(path.substring("/apk/download/".length())).getName());
            if (file.isFile()) {
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** WebSocket /websocket/{user}: each text message goes to every other connected user. */
    private static class Relay extends WebSocketServer {
        final java.util.concurrent.CountDownLatch mStarted = new java.util.concurrent.CountDownLatch(1);

        Relay(InetSocketAddress address) {
            super(address);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String path = handshake.getResourceDescriptor();
            if (!path.startsWith("/websocket/") || path.length() == "/websocket/".length()) {
                conn.close(1008, "unknown path");
                return;
            }
            conn.setAttachment(path.substring("/websocket/".length()));
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            for (WebSocket other : getConnections()) {
                if (other != conn && other.isOpen()) {
                    other.send(conn.getAttachment() + ":" + message);
                }
            }
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception e) {
            if (conn == null) {
                mStarted.countDown();
            }
        }

        @Override
        public void onStart() {
            mStarted.countDown();
        }
    }
}

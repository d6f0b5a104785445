package com.telrevo.powerline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telrevo.powerline.bean.pt.TaskListAll;
import com.telrevo.powerline.bean.pt.UserLogin;
import com.telrevo.powerline.bean.pt.sampleInf;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.Server;

/**
 * The platform and app servers at the addresses Urls names, with JSON bodies as PtloginActivity,
 * PtPopwindow and SettingActivity send them, replies read into the app's beans.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlsServerCallsTest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient mClient = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        Server.start(19002, 26001, 8089, 19003);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Server.stop();
    }

    private <T> T post(String url, String token, Class<T> type, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(url).post(RequestBody.create(JSON, new Gson().toJson(map)));
        if (token != null) {
            request.header("token", token);
        }
        try (okhttp3.Response response = mClient.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), type);
        }
    }

    private String platformToken(String user, String password) throws Exception {
        UserLogin login = post(Urls.SERVER_LOGIN_PT, null, UserLogin.class,
                "userName", user, "password", password, "clientVersion", "2.3.4", "platformName", "机巡APP");
        assertEquals(1, login.status);
        return login.data.token;
    }

    @Test
    public void platformListsTasksAndClaimsTowersForTheTokenHolder() throws Exception {
        String token = platformToken("zhangwei", "xunjian2024");
        TaskListAll tasks = post(Urls.SERVER_getWaitDownloadList, token, TaskListAll.class,
                "pageIndex", "1", "pageSize", "200", "userId", "", "taskId", "");
        assertEquals(1, tasks.status);
        assertTrue(tasks.data.stream().anyMatch(t -> t.id.equals("k1") && t.towerCount.equals("4")));

        sampleInf claim = post(Urls.SERVER_receiveAndDownloadTaskTowers, token, sampleInf.class, "taskId", "k1", "towerId", "T101");
        assertEquals(1, claim.status);
        String other = platformToken("lina", "feixing88");
        assertEquals(0, post(Urls.SERVER_receiveAndDownloadTaskTowers, other, sampleInf.class, "taskId", "k1", "towerId", "T101").status);
    }

    @Test
    public void platformRefusesBadPasswordAndUnknownToken() throws Exception {
        UserLogin login = post(Urls.SERVER_LOGIN_PT, null, UserLogin.class, "userName", "zhangwei", "password", "x");
        assertEquals(0, login.status);
        TaskListAll tasks = post(Urls.SERVER_getWaitDownloadList, "nope", TaskListAll.class, "pageIndex", "1", "pageSize", "200");
        assertEquals(0, tasks.status);
        assertTrue(tasks.message.contains("2000:令牌无效或已过期"));
    }

    @Test
    public void appLoginAndUpdateCheck() throws Exception {
        assertEquals(1, post(Urls.SERVER_LOGIN, null, UserLogin.class, "userName", "lina", "password", "feixing88", "deviceid", "d1").status);
        assertEquals(0, post(Urls.SERVER_LOGIN, null, UserLogin.class, "userName", "lina", "password", "x", "deviceid", "d1").status);
        JsonObject update = post(Urls.SERVER_update, null, JsonObject.class, "deviceid", "d1");
        assertEquals("1.1", update.getAsJsonObject("apk").get("version_name").getAsString());
    }
}

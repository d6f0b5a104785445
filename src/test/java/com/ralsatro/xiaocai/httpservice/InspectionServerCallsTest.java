package com.ralsatro.xiaocai.httpservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.net.CreateTaskRes;
import com.ralsatro.xiaocai.bean.net.DownloadTaskDataListRes;
import com.ralsatro.xiaocai.bean.net.DownloadTaskInfoListRes;
import com.ralsatro.xiaocai.bean.net.GetPublicKeyRes;
import com.ralsatro.xiaocai.bean.net.LightHouseRes;
import com.ralsatro.xiaocai.bean.net.LoginRes;
import com.ralsatro.xiaocai.bean.net.PatrolStandardListRes;
import com.ralsatro.xiaocai.bean.net.RouteLisRes;
import com.ralsatro.xiaocai.bean.net.SynDataListRes;
import com.ralsatro.xiaocai.bean.net.TaskProgressDataListRes;
import com.ralsatro.xiaocai.bean.net.TaskReportRes;
import com.ralsatro.xiaocai.bean.net.TaskStateListRes;
import com.ralsatro.xiaocai.bean.net.TwoLoginRes;
import com.ralsatro.xiaocai.bean.net.VGradeRes;
import com.ralsatro.xiaocai.config.Constants;
import com.ralsatro.xiaocai.utils.EncryptionUtil;
import com.ralsatro.xiaocai.utils.GsonUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import server.Server;

/**
 * The inspection server's calls as the app makes them: base URL from Constants, query map from
 * GsonUtil, replies read into the app's response classes. (The Retrofit API and UAVCallback join
 * once their own dependencies compile.)
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionServerCallsTest {

    private static final String TOKEN_ERROR = "2000:令牌无效或已过期";
    private final OkHttpClient mClient = new OkHttpClient();
    private String mToken;

    @BeforeClass
    public static void startServer() throws Exception {
        Server.start(19002, 26001, 8089, 19003);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Server.stop();
    }

    private <T> T call(String controller, String systemCode, Map<String, Object> sysParams, String formSysParams,
                       Class<T> type) throws Exception {
        Map<String, Object> req = new HashMap<>();
        req.put("systemCode", systemCode);
        req.put("sysParams", sysParams == null ? null : GsonUtil.objectToStr(sysParams));
        req.put("gmmsToken", mToken);
        HttpUrl.Builder url = HttpUrl.get(Constants.URLStr.BASEURL + "gmms-server/" + controller).newBuilder();
        for (Map.Entry<String, Object> e : GsonUtil.objectToMap(req).entrySet()) {
            url.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
        }
        RequestBody body = formSysParams == null ? RequestBody.create(null, new byte[0])
                : new FormBody.Builder().add("sysParams", formSysParams).build();
        Request request = new Request.Builder().url(url.build()).post(body).build();
        try (okhttp3.Response response = mClient.newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), type);
        }
    }

    private <T> T sguav(String apiUrl, Map<String, Object> paramData, Class<T> type) throws Exception {
        Map<String, Object> sys = new HashMap<>();
        sys.put("apiUrl", apiUrl);
        sys.put("businessCode", "");
        sys.put("paramData", paramData);
        return call("externalController", "SGUAV", sys, null, type);
    }

    private static Map<String, Object> params(Object... kv) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    /** LoginActivity's /token step; the page's encryption done here: md5 hex + password, RSA PKCS#1. */
    private LoginRes login(String user, String password) throws Exception {
        mToken = null;
        GetPublicKeyRes key = call("logonController", "LOCAL",
                params("businessCode", "login", "resourceId", "/publicKey", "params", params()), null, GetPublicKeyRes.class);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                new BigInteger(key.businessRes.m, 16), new BigInteger(key.businessRes.e, 16))));
        String text = EncryptionUtil.md5(password) + password;
        String rsa = new BigInteger(1, cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))).toString(16);
        LoginRes res = call("logonController", "LOCAL", params("businessCode", "login", "resourceId", "/token",
                "params", params("userName", user, "password", rsa, "workNum", "")), null, LoginRes.class);
        if (BaseResponse.isSuccess(res)) {
            mToken = res.businessRes.token;
        }
        return res;
    }

    @Before
    public void signIn() throws Exception {
        assertTrue(BaseResponse.isSuccess(login("zhangwei", "xunjian2024")));
    }

    @Test
    public void loginGivesTokenAndSecondLoginTheUser() throws Exception {
        assertNotNull(mToken);
        TwoLoginRes two = sguav("api/sjtdLogin", params("userName", "zhangwei", "password", "xunjian2024",
                "clientVersion", "2.3.5", "platformName", "机巡APP"), TwoLoginRes.class);
        assertTrue(BaseResponse.isSuccess(two));
        assertEquals("u1", two.businessRes.data.userId);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginRes res = login("zhangwei", "xunjian2025");
        assertFalse(BaseResponse.isSuccess(res));
        assertEquals("用户名或密码错误", res.gmmsMsg);
        TwoLoginRes two = sguav("api/sjtdLogin", params("userName", "zhangwei", "password", "nope"), TwoLoginRes.class);
        assertEquals(0, two.businessRes.status);
    }

    @Test
    public void unknownTokenAnswersTokenError() throws Exception {
        mToken = "0123456789abcdef";
        VGradeRes res = sguav("conf/voltageColor/query", params(), VGradeRes.class);
        assertFalse(BaseResponse.isSuccess(res));
        assertTrue(res.gmmsMsg.contains(TOKEN_ERROR));
    }

    @Test
    public void voltageGradesThenLinesOfAGrade() throws Exception {
        VGradeRes grades = sguav("conf/voltageColor/query", params(), VGradeRes.class);
        assertTrue(BaseResponse.isSuccess(grades));
        assertEquals("交流110kV", grades.businessRes.data.get(0).voltageName);
        RouteLisRes lines = sguav("masLine/queryByVoltage", params("voltageId", grades.businessRes.data.get(0).voltageCode), RouteLisRes.class);
        assertEquals(2, lines.businessRes.data.size());
        RouteLisRes none = sguav("masLine/queryByVoltage", params("voltageId", "99"), RouteLisRes.class);
        assertTrue(BaseResponse.isSuccess(none));
        assertTrue(none.businessRes.data.isEmpty());
    }

    @Test
    public void createdTaskIsListedClaimedAndReported() throws Exception {
        CreateTaskRes created = sguav("task/add", params("guideType", "g2", "inspCateId", "5b280dce3ddf4774b2cceebb2f4db13f",
                "voltageId", "32", "lineId", "L2", "lineName", "110kV西山线", "executorId", "u1", "towerId", "T201,T202",
                "startTime", "2026-12-01 00:00:00", "endTime", "2099-12-31 00:00:00", "remark", "新建"), CreateTaskRes.class);
        assertEquals("200", created.businessRes.code);
        String taskId = created.businessRes.data.taskId;
        sguav("task/taskAudit", params("taskId", taskId, "taskType", created.businessRes.data.inspCateName), CreateTaskRes.class);
        DownloadTaskDataListRes list = sguav("api/task/getWaitDownloadList",
                params("pageIndex", "1", "pageSize", "20", "taskId", "", "userId", ""), DownloadTaskDataListRes.class);
        assertTrue(list.businessRes.data.stream().anyMatch(d -> d.id.equals(taskId) && d.towerCount.equals("2")));

        sguav("api/task/receiveAndDownloadTaskTowers", params("taskId", taskId, "towerId", "T201"), CreateTaskRes.class);
        SynDataListRes mine = sguav("api/task/synchronizationTaskByUserId", params("userId", "u1"), SynDataListRes.class);
        assertEquals(1, mine.businessRes.data.size());
        assertEquals("T201", mine.businessRes.data.get(0).poles.get(0).poleId);
        DownloadTaskInfoListRes towers = sguav("api/task/getTaskTowerList",
                params("taskId", taskId, "pageIndex", 1, "pageSize", 200, "dataType", "0"), DownloadTaskInfoListRes.class);
        assertEquals("20", towers.businessRes.data.get(0).status);
        assertEquals("10", towers.businessRes.data.get(1).status);

        String report = GsonUtil.objectToStr(params("apiUrl", "api/taskTower/uploadTaskTowerFileData", "businessCode", "",
                "paramData", params("taskId", taskId, "towerId", "T201", "userId", "u1", "flightType", "0")));
        TaskReportRes done = call("externalController", "SGUAV", null, report, TaskReportRes.class);
        assertEquals(1, done.businessRes.status);
        TaskReportRes again = call("externalController", "SGUAV", null, report.replace("T201", "T202"), TaskReportRes.class);
        assertEquals(0, again.businessRes.status);
        assertFalse(BaseResponse.isSuccess(sguav("api/task/returnTaskTower", params("taskId", taskId, "towerId", "T201"), TaskReportRes.class)));
    }

    @Test
    public void returnedTowerCanBeClaimedAgain() throws Exception {
        sguav("api/task/receiveAndDownloadTaskTowers", params("taskId", "k1", "towerId", "T103"), CreateTaskRes.class);
        assertTrue(BaseResponse.isSuccess(sguav("api/task/returnTaskTower", params("taskId", "k1", "towerId", "T103"), TaskReportRes.class)));
        DownloadTaskInfoListRes towers = sguav("api/task/getTaskTowerList",
                params("taskId", "k1", "pageIndex", 1, "pageSize", 200, "dataType", "0"), DownloadTaskInfoListRes.class);
        assertEquals("10", towers.businessRes.data.get(2).status);
    }

    @Test
    public void guideTypesAndTowersOfALine() throws Exception {
        PatrolStandardListRes guides = sguav("masGuideType/queryGuideType",
                params("taskTypeId", "5b280dce3ddf4774b2cceebb2f4db13f"), PatrolStandardListRes.class);
        assertEquals(2, guides.businessRes.data.size());
        LightHouseRes towers = sguav("masTower/queryByCondition", params("lineId", "L1", "voltageId", "32"), LightHouseRes.class);
        assertEquals(4, towers.businessRes.data.size());
        assertEquals("30.51021", towers.businessRes.data.get(0).lat);
    }

    @Test
    public void taskProgressByStatusAndKeywordAndTowerStates() throws Exception {
        TaskProgressDataListRes byKeyword = sguav("api/task/getTaskProgress",
                params("pageIndex", "1", "pageSize", "20", "status", 0, "keyword", "东湖", "userId", ""), TaskProgressDataListRes.class);
        assertEquals(1, byKeyword.businessRes.data.size());
        TaskProgressDataListRes overdue = sguav("api/task/getTaskProgress",
                params("pageIndex", "1", "pageSize", "20", "status", 2, "keyword", "", "userId", ""), TaskProgressDataListRes.class);
        assertEquals("k2", overdue.businessRes.data.get(0).taskId);
        assertEquals(1, overdue.businessRes.data.size());
        TaskStateListRes states = sguav("api/taskTower/getTaskProgressDetails", params("taskId", "k1", "taskType", "taskType_1"), TaskStateListRes.class);
        assertEquals(4, states.businessRes.list.size());
        assertEquals("10", states.businessRes.list.get(0).state);
    }
}

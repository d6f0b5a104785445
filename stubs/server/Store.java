/* Stand-in for the data behind the inspection, platform and app servers (no server can be reached
 * here): users, voltage grades, lines, towers, guide types, tower types and tasks, seeded from
 * seed.json and kept in memory; logins, tokens, claims, returns and reports change it. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    static final String TOKEN_ERROR = "2000:令牌无效或已过期";
    static final long TOKEN_LIFE_MS = 2 * 60 * 60 * 1000L;

    public static class User {
        String userId, userName, password, realName, workNum, deptId, deptName, role, roleName;
        String cityId, cityName, unit, mobile, userNo, expireDatetime;
    }

    public static class Voltage {
        String voltageId, voltageName, voltageCode, color, confId;
        int sort;
    }

    public static class Line {
        String lineId, lineName, voltageCode;
    }

    public static class Tower {
        String towerId, towerName, lineId, poleTypeId;
        int sort, altitude;
        double lat, lng;
        JsonArray route;
    }

    public static class TaskType {
        String id, name, code;
    }

    public static class GuideType {
        String guideTypeId, name, taskTypeId;
    }

    public static class TaskTower {
        String towerId, state = "10", userId, receiveTime, inspectorTime;
        JsonObject report;
    }

    public static class Task {
        String id, name, taskTypeId, guideType, voltageCode, lineId, executorId, startTime, endTime, remark;
        String createTime;
        boolean audited;
        List<String> towerIds;
        Map<String, TaskTower> towers = new LinkedHashMap<>();
    }

    public static class Apk {
        String version_code, version_name, desc, file;
    }

    static class Seed {
        List<User> users;
        List<Voltage> voltages;
        List<Line> lines;
        List<Tower> towers;
        List<TaskType> taskTypes;
        List<GuideType> guideTypes;
        JsonArray towerTypes;
        List<Task> tasks;
        List<Apk> apks;
    }

    final Seed seed;
    final Map<String, Task> tasks = new LinkedHashMap<>();
    final List<JsonObject> locations = new ArrayList<>();
    private final Map<String, String> mTokenUser = new HashMap<>();
    private final Map<String, Long> mTokenTime = new HashMap<>();

    Store() {
        seed = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), Seed.class);
        for (Task task : seed.tasks) {
            addTask(task);
        }
    }

    void addTask(Task task) {
        for (String towerId : task.towerIds) {
            TaskTower t = new TaskTower();
            t.towerId = towerId;
            task.towers.put(towerId, t);
        }
        tasks.put(task.id, task);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    User user(String userName) {
        for (User u : seed.users) {
            if (u.userName.equals(userName)) {
                return u;
            }
        }
        return null;
    }

    User userById(String userId) {
        for (User u : seed.users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    User login(String userName, String password) {
        User u = user(userName);
        return u != null && u.password.equals(password) ? u : null;
    }

    synchronized String issueToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        mTokenUser.put(token, user.userId);
        mTokenTime.put(token, System.currentTimeMillis());
        return token;
    }

    /** The user a live token belongs to, or null for an unknown or expired token. */
    synchronized User tokenUser(String token) {
        Long time = token == null ? null : mTokenTime.get(token);
        if (time == null || System.currentTimeMillis() - time > TOKEN_LIFE_MS) {
            return null;
        }
        return userById(mTokenUser.get(token));
    }

    Tower tower(String towerId) {
        for (Tower t : seed.towers) {
            if (t.towerId.equals(towerId)) {
                return t;
            }
        }
        return null;
    }

    Line line(String lineId) {
        for (Line l : seed.lines) {
            if (l.lineId.equals(lineId)) {
                return l;
            }
        }
        return null;
    }

    Voltage voltage(String voltageCode) {
        for (Voltage v : seed.voltages) {
            if (v.voltageCode.equals(voltageCode)) {
                return v;
            }
        }
        return null;
    }

    TaskType taskType(String id) {
        for (TaskType t : seed.taskTypes) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    JsonObject towerType(String id) {
        for (int i = 0; i < seed.towerTypes.size(); i++) {
            JsonObject t = seed.towerTypes.get(i).getAsJsonObject();
            if (t.get("id").getAsString().equals(id)) {
                return t;
            }
        }
        return null;
    }
}

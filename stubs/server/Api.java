/* Stand-in for the business calls of the inspection platform (no server can be reached here): each
 * call takes its paramData and the signed-in user and answers the reply's business part, working
 * on the in-memory Store. Tower states: 10 waiting to be claimed, 20 claimed, 50 reported. */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Api {

    static class Failure extends RuntimeException {
        Failure(String message) {
            super(message);
        }
    }

    private final Store mStore;
    private final Gson mGson = new Gson();

    Api(Store store) {
        mStore = store;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key, int def) {
        String s = str(o, key);
        return s.isEmpty() ? def : (int) Double.parseDouble(s);
    }

    /** One page (1-based; 0 counts as the first) of the rows. */
    static JsonArray page(List<JsonObject> rows, JsonObject p) {
        int size = num(p, "pageSize", 20);
        int from = (Math.max(num(p, "pageIndex", 1), 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    static JsonObject result(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject coded(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** Runs the call named by apiUrl; null when there is no such call. */
    synchronized JsonObject call(String apiUrl, JsonObject p, Store.User user) {
        switch (apiUrl) {
            case "task/add": return addTask(p);
            case "task/taskAudit": return auditTask(p);
            case "masGuideType/queryGuideType": return guideTypes(p);
            case "conf/voltageColor/query": return voltages();
            case "masLine/queryByVoltage": return lines(p);
            case "masTower/queryByCondition": return towers(p);
            case "api/task/getWaitDownloadList": return waitDownloadList(p);
            case "api/task/getTaskProgress": return taskProgress(p, user);
            case "api/taskTower/getTaskProgressDetails": return progressDetails(p);
            case "api/task/synchronizationTaskByUserId": return userTasks(p, user);
            case "api/task/getTaskTowerList": return taskTowerList(p);
            case "api/task/receiveAndDownloadTaskTowers": return receive(p, user);
            case "api/task/returnTaskTower": return giveBack(p, user);
            case "api/taskTower/uploadTaskTowerFileData": return report(p, user);
            case "api/uav/uploadLocation": return location(p, user);
            default: return null;
        }
    }

    JsonObject userData(Store.User u, String token) {
        JsonObject d = new JsonObject();
        for (String[] f : new String[][]{{"userId", u.userId}, {"userName", u.userName}, {"token", token},
                {"realName", u.realName}, {"userNo", u.userNo}, {"role", u.role}, {"roleName", u.roleName},
                {"cityId", u.cityId}, {"cityName", u.cityName}, {"unit", u.unit}, {"mobile", u.mobile}, {"expireDatetime", u.expireDatetime}}) {
            d.addProperty(f[0], f[1]);
        }
        return d;
    }

    /** The platform login: status 1 with the user and a token, or status 0. */
    JsonObject login(JsonObject p) {
        Store.User u = mStore.login(str(p, "userName"), str(p, "password"));
        if (u == null) {
            return result(0, "用户名或密码错误");
        }
        JsonObject r = result(1, "登录成功");
        r.add("data", userData(u, mStore.issueToken(u)));
        return r;
    }

    private Store.Task task(JsonObject p) {
        Store.Task t = mStore.tasks.get(str(p, "taskId"));
        if (t == null) {
            throw new Failure("任务不存在");
        }
        return t;
    }

    private JsonObject addTask(JsonObject p) {
        Store.Line line = mStore.line(str(p, "lineId"));
        Store.TaskType type = mStore.taskType(str(p, "inspCateId"));
        String towerIds = str(p, "towerId");
        if (line == null || type == null || towerIds.isEmpty() || !line.voltageCode.equals(str(p, "voltageId"))) {
            return coded("500", "参数错误");
        }
        Store.Task t = new Store.Task();
        t.towerIds = new ArrayList<>();
        for (String id : towerIds.split(",")) {
            Store.Tower tower = mStore.tower(id);
            if (tower == null || !tower.lineId.equals(line.lineId)) {
                return coded("500", "杆塔不属于该线路");
            }
            t.towerIds.add(id);
        }
        t.id = java.util.UUID.randomUUID().toString().replace("-", "");
        t.name = line.lineName + type.name;
        t.taskTypeId = type.id;
        t.guideType = str(p, "guideType");
        t.voltageCode = line.voltageCode;
        t.lineId = line.lineId;
        t.executorId = str(p, "executorId");
        t.startTime = str(p, "startTime");
        t.endTime = str(p, "endTime");
        t.remark = str(p, "remark");
        t.createTime = Store.now();
        mStore.addTask(t);
        JsonObject r = coded("200", "创建成功");
        JsonObject d = new JsonObject();
        d.addProperty("taskId", t.id);
        d.addProperty("inspCateName", type.name);
        r.add("data", d);
        return r;
    }

    private JsonObject auditTask(JsonObject p) {
        Store.Task t = mStore.tasks.get(str(p, "taskId"));
        if (t == null) {
            return coded("500", "任务不存在");
        }
        t.audited = true;
        return coded("200", "审核通过");
    }

    private JsonObject guideTypes(JsonObject p) {
        JsonArray data = new JsonArray();
        for (Store.GuideType g : mStore.seed.guideTypes) {
            if (g.taskTypeId.equals(str(p, "taskTypeId"))) {
                data.add(mGson.toJsonTree(g));
            }
        }
        JsonObject r = coded("200", "");
        r.add("data", data);
        return r;
    }

    private JsonObject voltages() {
        List<Store.Voltage> list = new ArrayList<>(mStore.seed.voltages);
        list.sort((a, b) -> a.sort - b.sort);
        JsonObject r = new JsonObject();
        r.addProperty("code", 200);
        r.add("data", mGson.toJsonTree(list));
        return r;
    }

    private JsonObject lines(JsonObject p) {
        JsonArray data = new JsonArray();
        for (Store.Line l : mStore.seed.lines) {
            if (l.voltageCode.equals(str(p, "voltageId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("lineId", l.lineId);
                o.addProperty("lineName", l.lineName);
                data.add(o);
            }
        }
        JsonObject r = coded("200", "");
        r.add("data", data);
        return r;
    }

    private JsonObject towers(JsonObject p) {
        Store.Line line = mStore.line(str(p, "lineId"));
        JsonArray data = new JsonArray();
        for (Store.Tower t : mStore.seed.towers) {
            if (line != null && t.lineId.equals(line.lineId) && line.voltageCode.equals(str(p, "voltageId"))) {
                JsonObject o = new JsonObject();
                o.addProperty("towerId", t.towerId);
                o.addProperty("towerUniqueId", t.towerId);
                o.addProperty("towerName", t.towerName);
                o.addProperty("sort", String.valueOf(t.sort));
                o.addProperty("lat", String.valueOf(t.lat));
                o.addProperty("lng", String.valueOf(t.lng));
                o.addProperty("altitude", String.valueOf(t.altitude));
                data.add(o);
            }
        }
        JsonObject r = coded("200", "");
        r.add("data", data);
        return r;
    }

    private int count(Store.Task t, int minState, String userId) {
        int n = 0;
        for (Store.TaskTower tt : t.towers.values()) {
            if (Integer.parseInt(tt.state) >= minState && (userId == null || userId.equals(tt.userId))) {
                n++;
            }
        }
        return n;
    }

    /** Audited tasks with towers still waiting to be claimed. */
    private JsonObject waitDownloadList(JsonObject p) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Task t : mStore.tasks.values()) {
            boolean open = t.towers.size() > count(t, 20, null);
            if (t.audited && open && (str(p, "taskId").isEmpty() || t.id.equals(str(p, "taskId")))
                    && (str(p, "userId").isEmpty() || t.executorId.equals(str(p, "userId")))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", t.id);
                o.addProperty("name", t.name);
                o.addProperty("remark", t.remark);
                o.addProperty("taskType", mStore.taskType(t.taskTypeId).code);
                o.addProperty("taskTypeId", t.taskTypeId);
                o.addProperty("startTime", t.startTime);
                o.addProperty("endTime", t.endTime);
                o.addProperty("towerCount", String.valueOf(t.towers.size()));
                rows.add(o);
            }
        }
        JsonObject r = result(1, "");
        r.add("data", page(rows, p));
        r.addProperty("totalNum", rows.size());
        return r;
    }

    /** 0 not started, 1 running, 2 overdue, 3 done. */
    private String taskStatus(Store.Task t) {
        if (count(t, 50, null) == t.towers.size()) {
            return "3";
        }
        if (t.endTime.compareTo(Store.now()) < 0) {
            return "2";
        }
        return count(t, 20, null) > 0 ? "1" : "0";
    }

    /** Status filter by the dialog row: 0 all, 1 running, 2 overdue, 3 done. */
    private JsonObject taskProgress(JsonObject p, Store.User user) {
        int status = num(p, "status", 0);
        String keyword = str(p, "keyword");
        String userId = str(p, "userId");
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Task t : mStore.tasks.values()) {
            String s = taskStatus(t);
            Store.Line line = mStore.line(t.lineId);
            boolean mine = userId.isEmpty() || userId.equals(t.executorId) || count(t, 20, userId) > 0;
            boolean statusOk = status == 0 || (status == 1 ? s.equals("0") || s.equals("1") : s.equals(String.valueOf(status)));
            if (!t.audited || !mine || !statusOk || !(t.name + t.id + line.lineName).contains(keyword)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("taskId", t.id);
            o.addProperty("taskNo", t.id);
            o.addProperty("taskType", mStore.taskType(t.taskTypeId).code);
            o.addProperty("taskTypeName", mStore.taskType(t.taskTypeId).name);
            o.addProperty("voltage", mStore.voltage(t.voltageCode).voltageName);
            o.addProperty("line", line.lineName);
            o.addProperty("team", mStore.userById(t.executorId) == null ? "" : mStore.userById(t.executorId).deptName);
            o.addProperty("status", s);
            o.addProperty("total", t.towers.size());
            o.addProperty("outerProgress", count(t, 20, null));
            o.addProperty("innerProgress", count(t, 50, null));
            o.addProperty("ranges", String.valueOf(t.towers.size()));
            o.addProperty("startTime", t.startTime);
            o.addProperty("endTime", t.endTime);
            rows.add(o);
        }
        JsonObject r = result(1, "");
        r.add("data", page(rows, p));
        r.addProperty("totalNum", rows.size());
        return r;
    }

    private JsonObject progressDetails(JsonObject p) {
        Store.Task t = task(p);
        JsonArray list = new JsonArray();
        for (Store.TaskTower tt : t.towers.values()) {
            Store.User u = tt.userId == null ? null : mStore.userById(tt.userId);
            JsonObject o = new JsonObject();
            o.addProperty("targetId", tt.towerId);
            o.addProperty("targetName", mStore.tower(tt.towerId).towerName);
            o.addProperty("state", tt.state);
            o.addProperty("receiveTime", tt.receiveTime);
            o.addProperty("receiveUser", u == null ? null : u.realName);
            o.addProperty("receiveTowerTime", tt.receiveTime);
            o.addProperty("receiveTowerUser", u == null ? null : u.realName);
            o.addProperty("inspectorTime", tt.inspectorTime);
            list.add(o);
        }
        JsonObject r = result(1, "");
        r.add("list", list);
        return r;
    }

    private JsonObject pole(Store.TaskTower tt, Store.Task t) {
        Store.Tower tower = mStore.tower(tt.towerId);
        JsonObject type = mStore.towerType(tower.poleTypeId);
        JsonObject o = new JsonObject();
        o.addProperty("poleId", tower.towerId);
        o.addProperty("poleName", tower.towerName);
        o.addProperty("poleTypeId", tower.poleTypeId);
        o.addProperty("poleType", type.get("typeName").getAsString());
        o.addProperty("flightGuide", type.get("flightGuide").toString());
        o.addProperty("uavModelData", tower.route == null ? "[]" : tower.route.toString());
        o.addProperty("status", tt.state);
        o.addProperty("sort", tower.sort);
        o.addProperty("lat", tower.lat);
        o.addProperty("lng", tower.lng);
        o.addProperty("absoluteH", tower.altitude);
        o.addProperty("relativeH", "0");
        o.addProperty("lineName", mStore.line(t.lineId).lineName);
        o.addProperty("voltName", mStore.voltage(t.voltageCode).voltageName);
        o.addProperty("taskId", t.id);
        return o;
    }

    /** The task's head fields and the poles of the towers the user holds. */
    private JsonObject taskData(Store.Task t, String userId) {
        JsonArray poles = new JsonArray();
        StringBuilder ids = new StringBuilder();
        for (Store.TaskTower tt : t.towers.values()) {
            if (userId.equals(tt.userId)) {
                poles.add(pole(tt, t));
                ids.append(ids.length() == 0 ? "" : ",").append(tt.towerId);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", t.id);
        d.addProperty("taskId", t.id);
        d.addProperty("name", t.name);
        d.addProperty("guideType", t.guideType);
        d.addProperty("taskType", mStore.taskType(t.taskTypeId).code);
        d.addProperty("taskTypeName", mStore.taskType(t.taskTypeId).name);
        d.addProperty("lineName", mStore.line(t.lineId).lineName);
        d.addProperty("voltageName", mStore.voltage(t.voltageCode).voltageName);
        d.addProperty("towerTypes", mStore.seed.towerTypes.toString());
        d.addProperty("towerIds", ids.toString());
        d.addProperty("startTime", t.startTime);
        d.addProperty("endTime", t.endTime);
        d.addProperty("createTime", t.createTime);
        d.addProperty("remark", t.remark);
        d.addProperty("status", taskStatus(t));
        d.addProperty("total", poles.size());
        d.addProperty("done", count(t, 50, userId));
        d.add("poles", poles);
        return d;
    }

    private JsonObject userTasks(JsonObject p, Store.User user) {
        String userId = str(p, "userId").isEmpty() ? user.userId : str(p, "userId");
        JsonArray data = new JsonArray();
        for (Store.Task t : mStore.tasks.values()) {
            if (count(t, 20, userId) > 0) {
                data.add(taskData(t, userId));
            }
        }
        JsonObject r = result(1, "");
        r.add("data", data);
        return r;
    }

    private JsonObject taskTowerList(JsonObject p) {
        Store.Task t = task(p);
        List<JsonObject> rows = new ArrayList<>();
        for (Store.TaskTower tt : t.towers.values()) {
            Store.Tower tower = mStore.tower(tt.towerId);
            Store.User u = tt.userId == null ? null : mStore.userById(tt.userId);
            JsonObject o = new JsonObject();
            o.addProperty("towerId", tower.towerId);
            o.addProperty("towerName", tower.towerName);
            o.addProperty("sort", tower.sort);
            o.addProperty("status", tt.state);
            o.addProperty("userName", u == null ? null : u.realName);
            rows.add(o);
        }
        rows.sort((a, b) -> a.get("sort").getAsInt() - b.get("sort").getAsInt());
        JsonObject r = result(1, "");
        r.add("data", page(rows, p));
        return r;
    }

    /** Claims the named towers that wait to be claimed; answers the user's towers of the task. */
    private JsonObject receive(JsonObject p, Store.User user) {
        Store.Task t = task(p);
        JsonArray errList = new JsonArray();
        String ids = str(p, "towerId");
        for (String id : ids.isEmpty() ? new String[0] : ids.split(",")) {
            Store.TaskTower tt = t.towers.get(id);
            if (tt != null && tt.state.equals("10")) {
                tt.state = "20";
                tt.userId = user.userId;
                tt.receiveTime = Store.now();
            } else if (tt == null || !user.userId.equals(tt.userId)) {
                errList.add(id);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("pageIndex", 1);
        d.addProperty("pageTotal", 1);
        d.add("errList", errList);
        d.add("data", taskData(t, user.userId));
        JsonObject r = result(errList.size() == 0 ? 1 : 0, errList.size() == 0 ? "领取成功" : "部分杆塔已被领取");
        r.add("data", d);
        return r;
    }

    private Store.TaskTower held(JsonObject p, Store.User user) {
        Store.TaskTower tt = task(p).towers.get(str(p, "towerId"));
        if (tt == null || !user.userId.equals(tt.userId)) {
            throw new Failure("该杆塔未被您领取");
        }
        return tt;
    }

    private JsonObject giveBack(JsonObject p, Store.User user) {
        Store.TaskTower tt = held(p, user);
        if (!tt.state.equals("20")) {
            throw new Failure("已上报的杆塔不能退回");
        }
        tt.state = "10";
        tt.userId = null;
        tt.receiveTime = null;
        return result(1, "退回成功");
    }

    private JsonObject report(JsonObject p, Store.User user) {
        Store.TaskTower tt;
        try {
            tt = held(p, user);
        } catch (Failure f) {
            return result(0, f.getMessage());
        }
        tt.state = "50";
        tt.inspectorTime = Store.now();
        tt.report = p;
        return result(1, "上报成功");
    }

    private JsonObject location(JsonObject p, Store.User user) {
        JsonElement data = p == null ? null : p.get("data");
        if (data == null || !data.isJsonArray()) {
            throw new Failure("无定位数据");
        }
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("userId", user.userId);
            mStore.locations.add(o);
        }
        return result(1, "");
    }
}

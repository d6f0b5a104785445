/*
 * Declares Realm accessors for one waypoint-task record. The record joins tower, task, waypoint
 * type, user, aircraft position, takeoff point, route naming and timing, photo output and status.
 * Most values, including coordinates, heights and counts, are strings. Only id, total, flyType,
 * status and isFlaw are ints, and only yaw and pitch are doubles, so callers parse the string
 * fields before comparing or computing with them.
 */
package io.realm;

@SuppressWarnings("all")
public interface RealmParamDataRealmProxyInterface {
    /* 主键 */
    public int realmGet$id();
    public void realmSet$id(int value);

    /* 塔编号 */
    public String realmGet$towerId();
    public void realmSet$towerId(String value);

    /* 飞行任务编号 */
    public String realmGet$taskId();
    public void realmSet$taskId(String value);

    /* 航点类型编号 */
    public String realmGet$towerPointId();
    public void realmSet$towerPointId(String value);

    /* 航点类型名称 */
    public String realmGet$towerPointName();
    public void realmSet$towerPointName(String value);

    /* 编号（塔编号+关键部位英文缩写）+序号 */
    public String realmGet$titleName();
    public void realmSet$titleName(String value);

    /* 用户编号 */
    public String realmGet$userId();
    public void realmSet$userId(String value);

    /* 无人机飞行位置信息 */
    public String realmGet$uavLocationData();
    /**
     * uavLocationData is a single string, so any structure inside it is encoded and decoded by
     * callers.
     */
    public void realmSet$uavLocationData(String value);

    /* 相对高度(m) */
    public String realmGet$relativeH();
    public void realmSet$relativeH(String value);

    /* 绝对高度(m) */
    public String realmGet$absoluteH();
    public void realmSet$absoluteH(String value);

    /* GPS经度 */
    public String realmGet$longitude();
    public void realmSet$longitude(String value);

    /* GPS纬度 */
    public String realmGet$latitude();
    public void realmSet$latitude(String value);

    /* 起飞经度 */
    public String realmGet$takeoffLog();
    public void realmSet$takeoffLog(String value);

    /* 起飞纬度 */
    public String realmGet$takeoffLat();
    public void realmSet$takeoffLat(String value);

    /* 总量 */
    public int realmGet$total();
    /**
     * total is an int, but imgTotal and locationTotal are strings, so comparing photo or waypoint
     * counts with total needs parsing first.
     */
    public void realmSet$total(int value);

    /* 照片量 */
    public String realmGet$imgTotal();
    public void realmSet$imgTotal(String value);

    /* 航点量 */
    public String realmGet$locationTotal();
    public void realmSet$locationTotal(String value);

    /* 塔类型（铁塔、水泥杆，支持多类型） */
    public String realmGet$poleType();
    public void realmSet$poleType(String value);

    /* 塔类型Id */
    public String realmGet$poleTypeId();
    public void realmSet$poleTypeId(String value);

    /* 塔类型名称 */
    public String realmGet$poleTypeName();
    public void realmSet$poleTypeName(String value);

    /* 引导飞行名称：复合/耐张 */
    public String realmGet$guideType();
    public void realmSet$guideType(String value);

    /* 飞行方式 0 G地面站、1 C控制器 */
    public int realmGet$flyType();
    /**
     * flyType is an int code while flyTag records the route creation mode as text, and the two are
     * set separately.
     */
    public void realmSet$flyType(int value);

    /* 航线创建方式：自动、自建 */
    public String realmGet$flyTag();
    public void realmSet$flyTag(String value);

    /* 任务创建时间 */
    public String realmGet$createTaskTime();
    public void realmSet$createTaskTime(String value);

    /* 航线创建时间 */
    public String realmGet$createTime();
    public void realmSet$createTime(String value);

    /* 航点数据添加时间 */
    public String realmGet$time();
    public void realmSet$time(String value);

    /* 航线名称，命名规则：塔编号_航点任务名称_飞行时间(yyyyMMddHHmm)_飞行方式(G/C) */
    public String realmGet$autoFlyName();
    /**
     * Under that rule, tower T01, task name A and a controller flight give T01_A_, then the
     * twelve-digit yyyyMMddHHmm time, then _C.
     */
    public void realmSet$autoFlyName(String value);

    /* 航线创建、编辑、起飞时间 */
    public String realmGet$autoFlyRoute();
    public void realmSet$autoFlyRoute(String value);

    /* 开始执行航点任务时间 */
    public String realmGet$flightStarTime();
    /**
     * flightStarTime and flightEndTime are strings, so a duration needs both parsed with the same
     * format.
     */
    public void realmSet$flightStarTime(String value);

    /* 任务结束时间 */
    public String realmGet$flightEndTime();
    public void realmSet$flightEndTime(String value);

    /* 照片保存、路径 */
    public String realmGet$filePath();
    public void realmSet$filePath(String value);

    /* 飞行类型 main  上传*/
    public String realmGet$flightType();
    public void realmSet$flightType(String value);

    /* 任务类型 */
    public String realmGet$taskType();
    public void realmSet$taskType(String value);

    /* 航点任务状态:0飞行中1已完成 */
    public int realmGet$status();
    /**
     * status and isFlaw are int flags, so with the codes above a finished, flaw-free task holds
     * status 1 and isFlaw 0.
     */
    public void realmSet$status(int value);

    /* 是否有缺陷 1有0无 */
    public int realmGet$isFlaw();
    public void realmSet$isFlaw(int value);

    /* 照片名称 */
    public String realmGet$imgName();
    public void realmSet$imgName(String value);

    /* 航点yaw_节点1 */
    public double realmGet$yaw();
    /**
     * yaw and pitch are doubles, so they keep fractional degrees, unlike the int angles in the
     * location record.
     */
    public void realmSet$yaw(double value);

    /* 航点pitch_节点1 */
    public double realmGet$pitch();
    public void realmSet$pitch(double value);
}

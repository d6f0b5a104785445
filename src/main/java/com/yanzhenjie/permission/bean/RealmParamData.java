/*
 * Defines one Realm record for a photo or flight task entry: task, tower, point and user ids,
 * capture coordinates and heights, gimbal pitch and aircraft yaw, timing strings and route-task
 * data. Every field has a realmGet$/realmSet$ pair from the proxy interface. On a plain instance
 * those methods just read and write the public field, while a managed instance returned by Realm
 * is a proxy subclass that overrides them to use the database. The public getX/setX wrappers call
 * those accessors rather than the fields, so the same caller code works on both kinds of instance.
 * Nothing here checks or converts values, so callers own the format of every String-typed number.
 */
package com.yanzhenjie.permission.bean;

import io.realm.RealmObject;
import io.realm.RealmParamDataRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Extending RealmObject makes this a Realm model, and Realm needs the public no-argument
 * constructor below to create instances.
 */
public class RealmParamData extends RealmObject implements RealmParamDataRealmProxyInterface {
    /**
     * A new instance starts at 0, and this class never assigns an id itself, so any uniqueness
     * must come from the code that stores records.
     */
    public int id;
    public String createTime;
    /**
     * Heights are stored as text, so any arithmetic on absoluteH or relativeH needs the caller to
     * parse them, and null means the value was never set.
     */
    public String absoluteH;//绝对高度
    public String imgName;
    public int isFlaw;//是否存在缺陷
    public String locationTotal;
    public String towerPointName;
    /**
     * This is a single String, so how several photo paths are combined into it is decided by the
     * code that writes and reads it.
     */
    public String filePath;//添加的照片集合
    public String imgTotal;//图片个数
    public String relativeH;//相对高度
    public String towerId;//杆塔id
    public String towerPointId;//点轨迹id
    public String userId;//所属用户
    public String uavLocationData;//航点坐标
    /**
     * Coordinates are Strings and are returned exactly as written, and the takeoffLat/takeoffLog
     * pair is kept in the same text form.
     */
    public String latitude;
    public String time;//时间戳
    public String longitude;
    public String taskId;//任务Id
    public String taskType;//任务类型
    public String poleTypeName;//杆塔类型名称
    public String poleTypeId;//杆塔类型Id
    public String titleName;
    /**
     * total is an int while imgTotal and locationTotal are Strings, and this class does nothing to
     * keep these counts in step.
     */
    public int total;
    public String poleType;//杆塔类型
    public String takeoffLat;
    public String takeoffLog;
    public String guideType;

    public String flightType;//飞行类型


    public String flightEndTime;//拍照结束时间
    public String flightStarTime;//拍照开始时间

    /**
     * status is read only through realmGet$status, and setStatus is its write wrapper.
     */
    public int status;

    public String flyTag; //航点或航线任务的标识
    public int flyType;//航点或航线
    /**
     * pitch and yaw accept any double without range checks, and both are 0.0 on a new instance.
     */
    public double pitch;//云台俯仰角
    public double yaw;//飞行器偏航角

    public String createTaskTime; //创建任务时间
    public String autoFlyName;//航线任务名称
    public String autoFlyRoute;//航线任务航点信息

    /**
     * Only a managed Realm proxy subclass passes this instanceof test, and it gets its object
     * context injected before any accessor runs. A plain new RealmParamData() skips the call, so
     * its fields behave as ordinary storage.
     */
    public RealmParamData() {
        // managed proxies bind their Realm object context here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * This reads through realmGet$taskId instead of the field so that a managed proxy's override
     * returns the stored value. Reading the taskId field directly on a managed object does not
     * reach the database.
     */
    public String getTaskId() {
        return realmGet$taskId();
    }

    /**
     * On a managed object Realm allows this write only inside a write transaction, while on a
     * plain instance it is a simple field assignment.
     */
    public void setTaskId(String taskId) {
        realmSet$taskId(taskId);
    }

    /**
     * This returns null when no tower id has been set, since String fields start as null.
     */
    public String getTowerId() {
        return realmGet$towerId();
    }

    public void setTowerId(String towerId) {
        realmSet$towerId(towerId);
    }

    public String getTaskType() {
        return realmGet$taskType();
    }

    public void setTaskType(String taskType) {
        realmSet$taskType(taskType);
    }

    /**
     * This is paired with getTakeoffLat, and both return the stored text unparsed.
     */
    public String getTakeoffLog() {
        return realmGet$takeoffLog();
    }

    public void setTakeoffLog(String takeoffLog) {
        realmSet$takeoffLog(takeoffLog);
    }

    public String getTakeoffLat() {
        return realmGet$takeoffLat();
    }

    public void setTakeoffLat(String takeoffLat) {
        realmSet$takeoffLat(takeoffLat);
    }

    public String getGuideType() {
        return realmGet$guideType();
    }

    public void setGuideType(String guideType) {
        realmSet$guideType(guideType);
    }

    /**
     * flightType is text, while flyType is a separate int field, so the two are not linked by this
     * class.
     */
    public String getFlightType() {
        return realmGet$flightType();
    }

    public void setFlightType(String flightType) {
        realmSet$flightType(flightType);
    }

    public String getPoleType() {
        return realmGet$poleType();
    }

    public void setPoleType(String poleType) {
        realmSet$poleType(poleType);
    }

    /**
     * The accessor names keep the field's spelling flightStarTime, so callers must use that exact
     * name.
     */
    public String getFlightStarTime() {
        return realmGet$flightStarTime();
    }

    public void setFlightStarTime(String flightStarTime) {
        realmSet$flightStarTime(flightStarTime);
    }

    public String getFlightEndTime() {
        return realmGet$flightEndTime();
    }

    public void setFlightEndTime(String flightEndTime) {
        realmSet$flightEndTime(flightEndTime);
    }

    /**
     * This is a String user id, and nothing here relates it to the userId of other record types.
     */
    public String getUserId() {
        return realmGet$userId();
    }

    public void setUserId(String userId) {
        realmSet$userId(userId);
    }

    public String getLocationTotal() {
        return realmGet$locationTotal();
    }

    public void setLocationTotal(String locationTotal) {
        realmSet$locationTotal(locationTotal);
    }

    /**
     * The waypoint coordinate data is one String, and its layout is chosen by whoever writes it.
     */
    public String getUavLocationData() {
        return realmGet$uavLocationData();
    }

    public void setUavLocationData(String uavLocationData) {
        realmSet$uavLocationData(uavLocationData);
    }

    /**
     * The image count is returned as text, so callers must parse it before comparing it with the
     * int total.
     */
    public String getImgTotal() {
        return realmGet$imgTotal();
    }

    public void setImgTotal(String imgTotal) {
        realmSet$imgTotal(imgTotal);
    }

    /**
     * This writes through realmSet$status so a managed proxy persists the value rather than only
     * updating the field.
     */
    public void setStatus(int status) {
        realmSet$status(status);
    }

    /**
     * This replaces the whole stored string, so adding another path means reading getFilePath,
     * combining the values, and then writing the result back.
     */
    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public String getFlyTag() {
        return realmGet$flyTag();
    }

    public void setFlyTag(String flyTag) {
        realmSet$flyTag(flyTag);
    }

    /**
     * A new instance reports 0 until setFlyType is called.
     */
    public void setFlyType(int flyType) {
        realmSet$flyType(flyType);
    }

    public int getFlyType() {
        return realmGet$flyType();
    }

    /**
     * The value is stored as given, with no normalisation to a degree range.
     */
    public void setPitch(double pitch) {
        realmSet$pitch(pitch);
    }

    public double getPitch() {
        return realmGet$pitch();
    }

    public void setYaw(double yaw) {
        realmSet$yaw(yaw);
    }

    public double getYaw() {
        return realmGet$yaw();
    }

    /**
     * createTaskTime is a separate field from createTime, which is reached only through its
     * realmGet$/realmSet$ methods.
     */
    public void setCreateTaskTime(String createTaskTime) {
        realmSet$createTaskTime(createTaskTime);
    }

    public String getCreateTaskTime() {
        return realmGet$createTaskTime();
    }

    public void setAutoFlyName(String autoFlyName) {
        realmSet$autoFlyName(autoFlyName);
    }

    public String getAutoFlyName() {
        return realmGet$autoFlyName();
    }

    /**
     * The whole route's waypoint data is held in one String, so writing it replaces any earlier
     * route.
     */
    public void setAutoFlyRoute(String autoFlyRoute) {
        realmSet$autoFlyRoute(autoFlyRoute);
    }

    public String getAutoFlyRoute() {
        return realmGet$autoFlyRoute();
    }

    /**
     * Each realmGet$ below just returns its backing field, and these bodies run only on plain
     * instances because a managed proxy overrides them.
     */
    @Override
    public String realmGet$absoluteH() {
        return absoluteH;
    }

    @Override
    public String realmGet$autoFlyName() {
        return autoFlyName;
    }

    @Override
    public String realmGet$autoFlyRoute() {
        return autoFlyRoute;
    }

    @Override
    public String realmGet$createTaskTime() {
        return createTaskTime;
    }

    @Override
    public String realmGet$createTime() {
        return createTime;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public String realmGet$flightEndTime() {
        return flightEndTime;
    }

    @Override
    public String realmGet$flightStarTime() {
        return flightStarTime;
    }

    @Override
    public String realmGet$flightType() {
        return flightType;
    }

    @Override
    public String realmGet$flyTag() {
        return flyTag;
    }

    @Override
    public int realmGet$flyType() {
        return flyType;
    }

    @Override
    public String realmGet$guideType() {
        return guideType;
    }

    /**
     * id, createTime, absoluteH, imgName, isFlaw, latitude, longitude, poleTypeId, poleTypeName,
     * relativeH, time, titleName, total, towerPointId and towerPointName are read and written only
     * through their realmGet$/realmSet$ methods in this class.
     */
    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$imgName() {
        return imgName;
    }

    @Override
    public String realmGet$imgTotal() {
        return imgTotal;
    }

    @Override
    public int realmGet$isFlaw() {
        return isFlaw;
    }

    @Override
    public String realmGet$latitude() {
        return latitude;
    }

    @Override
    public String realmGet$locationTotal() {
        return locationTotal;
    }

    @Override
    public String realmGet$longitude() {
        return longitude;
    }

    @Override
    public double realmGet$pitch() {
        return pitch;
    }

    @Override
    public String realmGet$poleType() {
        return poleType;
    }

    @Override
    public String realmGet$poleTypeId() {
        return poleTypeId;
    }

    @Override
    public String realmGet$poleTypeName() {
        return poleTypeName;
    }

    @Override
    public String realmGet$relativeH() {
        return relativeH;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$takeoffLat() {
        return takeoffLat;
    }

    @Override
    public String realmGet$takeoffLog() {
        return takeoffLog;
    }

    @Override
    public String realmGet$taskId() {
        return taskId;
    }

    @Override
    public String realmGet$taskType() {
        return taskType;
    }

    @Override
    public String realmGet$time() {
        return time;
    }

    @Override
    public String realmGet$titleName() {
        return titleName;
    }

    @Override
    public int realmGet$total() {
        return total;
    }

    @Override
    public String realmGet$towerId() {
        return towerId;
    }

    @Override
    public String realmGet$towerPointId() {
        return towerPointId;
    }

    @Override
    public String realmGet$towerPointName() {
        return towerPointName;
    }

    @Override
    public String realmGet$uavLocationData() {
        return uavLocationData;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public double realmGet$yaw() {
        return yaw;
    }

    /**
     * Each realmSet$ below assigns its field and does nothing else, so a null String is stored as
     * null and any int or double is accepted.
     */
    @Override
    public void realmSet$absoluteH(String absoluteH) {
        this.absoluteH = absoluteH;
    }

    @Override
    public void realmSet$autoFlyName(String autoFlyName) {
        this.autoFlyName = autoFlyName;
    }

    @Override
    public void realmSet$autoFlyRoute(String autoFlyRoute) {
        this.autoFlyRoute = autoFlyRoute;
    }

    @Override
    public void realmSet$createTaskTime(String createTaskTime) {
        this.createTaskTime = createTaskTime;
    }

    @Override
    public void realmSet$createTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void realmSet$flightEndTime(String flightEndTime) {
        this.flightEndTime = flightEndTime;
    }

    @Override
    public void realmSet$flightStarTime(String flightStarTime) {
        this.flightStarTime = flightStarTime;
    }

    @Override
    public void realmSet$flightType(String flightType) {
        this.flightType = flightType;
    }

    @Override
    public void realmSet$flyTag(String flyTag) {
        this.flyTag = flyTag;
    }

    @Override
    public void realmSet$flyType(int flyType) {
        this.flyType = flyType;
    }

    @Override
    public void realmSet$guideType(String guideType) {
        this.guideType = guideType;
    }

    /**
     * Writing id here does not check it against other stored records, so duplicates are possible.
     */
    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$imgName(String imgName) {
        this.imgName = imgName;
    }

    @Override
    public void realmSet$imgTotal(String imgTotal) {
        this.imgTotal = imgTotal;
    }

    @Override
    public void realmSet$isFlaw(int isFlaw) {
        this.isFlaw = isFlaw;
    }

    @Override
    public void realmSet$latitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$locationTotal(String locationTotal) {
        this.locationTotal = locationTotal;
    }

    @Override
    public void realmSet$longitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$pitch(double pitch) {
        this.pitch = pitch;
    }

    @Override
    public void realmSet$poleType(String poleType) {
        this.poleType = poleType;
    }

    @Override
    public void realmSet$poleTypeId(String poleTypeId) {
        this.poleTypeId = poleTypeId;
    }

    @Override
    public void realmSet$poleTypeName(String poleTypeName) {
        this.poleTypeName = poleTypeName;
    }

    @Override
    public void realmSet$relativeH(String relativeH) {
        this.relativeH = relativeH;
    }

    /**
     * setStatus calls this same method, so both paths store the same value.
     */
    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$takeoffLat(String takeoffLat) {
        this.takeoffLat = takeoffLat;
    }

    @Override
    public void realmSet$takeoffLog(String takeoffLog) {
        this.takeoffLog = takeoffLog;
    }

    @Override
    public void realmSet$taskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public void realmSet$taskType(String taskType) {
        this.taskType = taskType;
    }

    @Override
    public void realmSet$time(String time) {
        this.time = time;
    }

    @Override
    public void realmSet$titleName(String titleName) {
        this.titleName = titleName;
    }

    @Override
    public void realmSet$total(int total) {
        this.total = total;
    }

    @Override
    public void realmSet$towerId(String towerId) {
        this.towerId = towerId;
    }

    @Override
    public void realmSet$towerPointId(String towerPointId) {
        this.towerPointId = towerPointId;
    }

    @Override
    public void realmSet$towerPointName(String towerPointName) {
        this.towerPointName = towerPointName;
    }

    @Override
    public void realmSet$uavLocationData(String uavLocationData) {
        this.uavLocationData = uavLocationData;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    /**
     * yaw is stored exactly as passed, with no wrapping into a fixed range.
     */
    @Override
    public void realmSet$yaw(double yaw) {
        this.yaw = yaw;
    }
}

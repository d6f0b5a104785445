/*
 * Holds the HTTP endpoints for login, app update and task download and sync. The two hosts come
 * from the JVM properties "powerline.server" (port 8089) and "powerline.server.pt" (port 26001),
 * each with a built-in default. Because the fields are static finals, the properties must be set
 * before this class is first loaded.
 */
package com.telrevo.powerline.utils;

/**
 *
 * 网址
 */

public class Urls {

    /**
     *  登录
     */
    public static final String SERVER_LOGIN = "http://" + System.getProperty("powerline.server", "203.0.113.10") + ":8089/apk/login";
    /**
     * This login goes to the second host, unlike SERVER_LOGIN.
     */
    public static final String SERVER_LOGIN_PT = "http://" + System.getProperty("powerline.server.pt", "203.0.113.20") + ":26001/sguav/sguav-core/rest/api/login";
    /**
     * app更新
     */
    public static final String SERVER_update = "http://" + System.getProperty("powerline.server", "203.0.113.10") + ":8089/apk/update";

    /**
     * 获取任务
     */
    public static final String SERVER_getTaskTowerList = "http://" + System.getProperty("powerline.server.pt", "203.0.113.20") + ":26001/sguav/sguav-core/rest/api/task/getTaskTowerList";
    /**
     * 同步任务
     */
    public static final String SERVER_synchronizationTaskByUserId = "http://" + System.getProperty("powerline.server.pt", "203.0.113.20") + ":26001/sguav/sguav-core/rest/api/task/synchronizationTaskByUserId";
    /**
     * Listing and receiving pending tasks use the same /task path on the second host as the other
     * task calls.
     */
    public static final String SERVER_getWaitDownloadList = "http://" + System.getProperty("powerline.server.pt", "203.0.113.20") + ":26001/sguav/sguav-core/rest/api/task/getWaitDownloadList";
    public static final String SERVER_receiveAndDownloadTaskTowers = "http://" + System.getProperty("powerline.server.pt", "203.0.113.20") + ":26001/sguav/sguav-core/rest/api/task/receiveAndDownloadTaskTowers";

}

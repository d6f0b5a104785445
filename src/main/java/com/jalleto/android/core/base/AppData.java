/*
 * Holds process-wide static settings for logging and the relative folder names used under the app
 * directory, plus one shared Context that setContext must store before getContext is called.
 */
package com.jalleto.android.core.base;

import android.content.Context;

import com.jalleto.android.core.base.exception.CoreBaseException;

/**
 * 项目常量类
 */
public class AppData {

	public static char LOG_FILTER = 'v'; // 日志筛选类型
	public static boolean LOG_DEBUG = true; // 是否显示调试信息，发行版时设置为false
	public static boolean LOG_DEBUG_FILE = true; // 是否输出到文件，发行版时设置为false
	public static String APP_PROJECT = "jalleto"; // 应用目录名称
	/**
	 * These folder names are package-private and have no leading or trailing slash, so callers add
	 * separators when joining them; nested names like multi/music contain an inner slash.
	 */
	static String APP_LOG = "log"; // 日志文件目录，不带斜线
	static String APP_ERROR = "error"; // 异常日志文件目录，不带斜线
	static String APP_SPATIALITE = "spatialite"; // Spatialite目录，不带斜线
	static String APP_SQLITE = "db"; // SQLite目录，不带斜线
	static String APP_PERST = "dbs"; // 存储文件目录，不带斜线
	static String APP_MUSIC = "multi/music"; // 音频存储目录，不带斜线
	static String APP_PICTURE = "multi/picture"; // 图片存储目录，不带斜线
	static String APP_SCREENSHOT = "multi/screenshot"; // 截图存储目录，不带斜线
	static String APP_VIDEO = "multi/video"; // 视频存储目录，不带斜线
	static String APP_MAP = "map"; // 地图文件目录，不带斜线
	static String APP_MAP_LEGEND = "map/legend"; // 地图图例文件目录，不带斜线
	static String APP_MAP_CACHE = "map/cache"; // 地图缓存文件目录，不带斜线
	static String APP_DOWNLOAD = "download"; // 下载文件目录，不带斜线

	private static Context context;

	/**
	 * Throws CoreBaseException instead of returning null when no Context has been set.
	 */
	public static Context getContext() {
		if (context == null)
			throw new CoreBaseException("This app cannot use BaseApp!");
		return context;
	}

	public static void setContext(Context context) {
		AppData.context = context;
	}
}

/*
 * Logging helpers: d and e write to logcat only when AppData.LOG_DEBUG is set, and also append to
 * a file in folderFile when LOG_DEBUG_FILE is set. writeFile appends one line per message to
 * folder/yyyy-MM-dd.log, so each day gets its own file. CrashHandlerUtils calls writeFile directly
 * with the error folder.
 */
package com.jalleto.android.core.base.util;

import android.util.Log;

import com.jalleto.android.core.base.AppData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具类，LOG_DEBUG_FILE 时同时写入 folderFile 下当天的日志文件
 */
public class LogUtils {

    /**
     * Must be set before file logging works. While it is null, writeFile returns without writing.
     */
    public static File folderFile; // 日志文件目录

    private LogUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void d(String tag, String msg) {
        log('d', tag, msg);
    }

    public static void e(String tag, String msg) {
        log('e', tag, msg);
    }

    private static void log(char type, String tag, String msg) {
        if (!AppData.LOG_DEBUG) {
            return;
        }
        if (type == 'e') {
            Log.e(tag, msg);
        } else {
            Log.d(tag, msg);
        }
        if (AppData.LOG_DEBUG_FILE) {
            writeFile(folderFile, type, tag, msg);
        }
    }

    /**
     * 写入 folder 下以日期命名的文件
     */
    public static synchronized void writeFile(File folder, char type, String tag, String msg) {
        // Writes nothing when folder is null or cannot be created.
        if (folder == null || (!folder.exists() && !folder.mkdirs())) {
            return;
        }
        Date now = new Date();
        // day and time come from the same Date, so a line written at midnight lands in the file
        // for its own day.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(now);
        String time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(now);
        // Opens in append mode. A line looks like "14:03:07.125 e/Main: message".
        try (FileWriter writer = new FileWriter(new File(folder, day + ".log"), true)) {
            writer.write(time + " " + type + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

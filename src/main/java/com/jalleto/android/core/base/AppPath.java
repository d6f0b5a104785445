/*
 * Resolves the app's folders under the external files dir, falling back to the internal files dir
 * when external storage is unavailable. Each folder is created on first access, and the log and
 * error folders sit inside the app folder.
 */
package com.jalleto.android.core.base;

import android.content.Context;

import java.io.File;

/**
 * 应用目录，位于应用外部文件目录（无外部存储时为内部文件目录）下的 APP_PROJECT 中
 */
public class AppPath {

    private AppPath() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static File getAppFolder(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return getFolder(new File(root, AppData.APP_PROJECT));
    }

    public static File getAppLogFolder(Context context) {
        return getFolder(new File(getAppFolder(context), AppData.APP_LOG));
    }

    public static File getAppErrorFolder(Context context) {
        return getFolder(new File(getAppFolder(context), AppData.APP_ERROR));
    }

    private static File getFolder(File folder) {
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}

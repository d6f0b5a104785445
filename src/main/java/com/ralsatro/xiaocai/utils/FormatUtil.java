/*
 * Formats a byte count as a size with 1024-based steps and two decimals in the default locale. For
 * example, 1536 becomes "1.50KB" and 5000000 becomes "4.77M".
 */
package com.ralsatro.xiaocai.utils;

public class FormatUtil {

    public static String formatSdSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format("%.2fKB", size * 1.0f / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.2fM", size * 1.0f / (1024 * 1024));
        } else if (size < (long) 1024 * 1024 * 1024 * 1024) {
            return String.format("%.2fG", size * 1.0f / (1024 * 1024 * 1024));
        } else {
            return String.format("%.2fT", size * 1.0f / ((long) 1024 * 1024 * 1024 * 1024));
        }
    }
}

/*
 * Converts between Date and strings, formatting with yyyy-MM-dd HH:mm:ss by default. strToDate
 * accepts a millisecond timestamp or any of four patterns tried in order, and returns null if none
 * fits. strChangeDateStr chains strToDate and dateToStr to reformat a string, and falls back to
 * the input.
 */
package com.ralsatro.xiaocai.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间与字符串互转，默认格式与服务器相同：yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    // strToDate 依次尝试的格式
    private static final String[] PARSE_PATTERNS = {DEFAULT_PATTERN, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * 字符串转时间，无法解析时返回 null；纯数字按毫秒时间戳解析
     */
    public static Date strToDate(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String text = str.trim();
        // A digits-only string is read as epoch milliseconds. A number too large for a long makes
        // parseLong throw NumberFormatException.
        if (TextUtils.isDigitsOnly(text)) {
            return new Date(Long.parseLong(text));
        }
        for (String pattern : PARSE_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them over.
            format.setLenient(false);
            try {
                // parse only needs a leading part of the text to match, so order matters: with
                // yyyy-MM-dd first, a full date-time would lose its time. That is why the longer
                // patterns come first.
                return format.parse(text);
            } catch (ParseException e) {
                // 尝试下一个格式
            }
        }
        return null;
    }

    public static String dateToStr(Date date) {
        return dateToStr(date, DEFAULT_PATTERN);
    }

    public static String dateToStr(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * 把服务器时间字符串转成 pattern 格式，无法解析时原样返回
     */
    public static String strChangeDateStr(String str, String pattern) {
        Date date = strToDate(str);
        if (date == null) {
            // Unparseable input comes back unchanged, and null becomes an empty string.
            return str == null ? "" : str;
        }
        return dateToStr(date, pattern);
    }
}

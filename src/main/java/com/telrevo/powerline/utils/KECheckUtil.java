/*
 * Checks longitude/latitude text: a signed decimal within -180..180 and -90..90.
 */
package com.telrevo.powerline.utils;

import java.util.regex.Pattern;

public class KECheckUtil {
    private static final Pattern LONGITUDE = Pattern.compile("^[-+]?(180(\\.0+)?|(1[0-7]\\d|[1-9]?\\d)(\\.\\d+)?)$");
    private static final Pattern LATITUDE = Pattern.compile("^[-+]?(90(\\.0+)?|[1-8]?\\d(\\.\\d+)?)$");

    public static boolean checkLoLa(String longitude, String latitude) {
        return longitude != null && latitude != null
                && LONGITUDE.matcher(longitude).matches() && LATITUDE.matcher(latitude).matches();
    }
}

/*
 * Returns true when a video stream source other than DEFAULT or UNKNOWN is given; otherwise the
 * result falls back to isSupportLen, with null treated as false.
 */
package com.telrevo.powerline.utils;

import dji.common.camera.CameraVideoStreamSource;

public class KeyManageUtil {

    public static boolean isSupportLen(Boolean isSupportLen,
                                       CameraVideoStreamSource cameraVideoStreamSource) {
        if (cameraVideoStreamSource != null
                && cameraVideoStreamSource != CameraVideoStreamSource.DEFAULT
                && cameraVideoStreamSource != CameraVideoStreamSource.UNKNOWN) {
            return true;
        }

        if (isSupportLen != null) {
            return isSupportLen;
        }

        return false;
    }
}

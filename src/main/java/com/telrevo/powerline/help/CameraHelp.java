/*
 * Maps a camera display name, and for one model the active video stream source, to a split-screen
 * flag or a lens index. All methods are static and keep no state. Names are compared with
 * TextUtils.equals, so a null cameraType falls through to the default result.
 */
package com.telrevo.powerline.help;

import android.text.TextUtils;

import dji.common.camera.CameraVideoStreamSource;
import dji.sdk.camera.Camera;

public class CameraHelp {
    /**
     * True only for Camera.DisplayNameZenmuseH20T and
     * Camera.DisplayNameMavic2EnterpriseAdvancedCamera. Any other name, null included, gives
     * false.
     */
    public static boolean isSupportSplitScreen(String cameraType){
        boolean isSupportSplitScreen=false;
        if (TextUtils.equals(cameraType, Camera.DisplayNameZenmuseH20T)){
            isSupportSplitScreen=true;
        }else  if (TextUtils.equals(cameraType, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            isSupportSplitScreen=true;
        }
        return isSupportSplitScreen;
    }

    /**
     * 用于得到相机镜头对应下标
     */
    public static int getLenIndex(String cameraType, CameraVideoStreamSource cameraVideoStreamSource){
        int lenIndex=-1;
        if (TextUtils.equals(cameraType, Camera.DisplayNameZenmuseH20T)){
            // For the H20T, a null, DEFAULT or UNKNOWN source returns -1 before any lens is
            // picked. Otherwise WIDE gives 1, ZOOM gives 0 and any other source gives 2.
            if (cameraVideoStreamSource==null ||cameraVideoStreamSource==CameraVideoStreamSource.DEFAULT
                    || cameraVideoStreamSource == CameraVideoStreamSource.UNKNOWN){
                return -1;
            }
            if (cameraVideoStreamSource == CameraVideoStreamSource.WIDE) {
                lenIndex=1;
            } else if (cameraVideoStreamSource == CameraVideoStreamSource.ZOOM) {
                lenIndex=0;
            }else {
                lenIndex=2;
            }
        }else  if (TextUtils.equals(cameraType, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            // This camera maps to 0 whatever the source, even null; unmatched names keep -1.
            lenIndex=0;
        }
        return lenIndex;
    }

    /**
     * Same mapping as getLenIndex, except that the Mavic 2 Enterprise Advanced name gives 1
     * instead of 0.
     */
    public static  int  getLenIndexTheml(String cameraType, CameraVideoStreamSource cameraVideoStreamSource){
        int lenIndex=-1;
        if (TextUtils.equals(cameraType, Camera.DisplayNameZenmuseH20T)){
            if (cameraVideoStreamSource==null ||cameraVideoStreamSource==CameraVideoStreamSource.DEFAULT
                    || cameraVideoStreamSource == CameraVideoStreamSource.UNKNOWN){
                return -1;
            }
            if (cameraVideoStreamSource == CameraVideoStreamSource.WIDE) {
                lenIndex=1;
            } else if (cameraVideoStreamSource == CameraVideoStreamSource.ZOOM) {
                lenIndex=0;
            }else {
                lenIndex=2;
            }
        }else  if (TextUtils.equals(cameraType, Camera.DisplayNameMavic2EnterpriseAdvancedCamera)) {
            lenIndex=1;
        }
        return lenIndex;
    }
}

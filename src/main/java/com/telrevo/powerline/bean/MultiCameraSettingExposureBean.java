/*
 * Holds the exposure settings chosen for one camera or one of its lenses, with the zoom, the
 * selected ISO position and a type name, and reports which exposure values that device supports.
 * Each range method asks the lens first and falls back to the camera. So a bean with both set
 * reports the lens's capabilities, and one with neither returns null, which callers must check
 * before indexing.
 */
package com.telrevo.powerline.bean;

import dji.common.camera.SettingsDefinitions;
import dji.sdk.camera.Camera;
import dji.sdk.camera.Lens;

/**
 * 相机曝光设置数据实体
 */

public class MultiCameraSettingExposureBean {

    /**
     * When set, this takes precedence over camera in every range lookup below.
     */
    public Lens visualLen;
    public Camera camera;

    public Integer zoom;//焦距

    public int i;//当前的索引值
    public int iso;//ISO第几个
    public String name;//类型

    //典型参数;光圈/快门/曝光
    public SettingsDefinitions.ExposureMode exposureMode;
    public SettingsDefinitions.Aperture aperture;
    public SettingsDefinitions.ShutterSpeed shutterSpeed;
    public SettingsDefinitions.ExposureCompensation ev;

    public SettingsDefinitions.ExposureMode[] exposureModeRange() {
        if (visualLen != null) {
            return visualLen.getCapabilities().exposureModeRange();
        }
        if (null != camera) {
            return camera.getCapabilities().exposureModeRange();
        }
        // Reached only when neither lens nor camera is set; every range method below ends with the
        // same null return.
        return null;
    }

    public SettingsDefinitions.ShutterSpeed[] shutterSpeedRange() {
        if (visualLen != null) {
            return visualLen.getCapabilities().shutterSpeedRange();
        }
        if (null != camera) {
            return camera.getCapabilities().shutterSpeedRange();
        }
        return null;
    }

    public SettingsDefinitions.Aperture[] apertureRange() {
        if (visualLen != null) {
            return visualLen.getCapabilities().apertureRange();
        }
        if (null != camera) {
            return camera.getCapabilities().apertureRange();
        }
        return null;
    }

    public SettingsDefinitions.ISO[] ISORange() {
        if (visualLen != null) {
            return visualLen.getCapabilities().ISORange();
        }
        if (null != camera) {
            return camera.getCapabilities().ISORange();
        }
        return null;
    }

    public SettingsDefinitions.ExposureCompensation[] exposureCompensationRange() {
        if (visualLen != null) {
            return visualLen.getCapabilities().exposureCompensationRange();
        }
        if (null != camera) {
            return camera.getCapabilities().exposureCompensationRange();
        }
        return null;
    }

}

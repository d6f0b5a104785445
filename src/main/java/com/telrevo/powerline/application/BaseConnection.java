/*
 * Gives static access to the connected DJI product and its parts. getProductInstance fetches the
 * product from DJISDKManager and caches it in a static field. Every other getter and check goes
 * through that method, returns null or false when no product is cached, and otherwise casts or
 * type-checks the product as an Aircraft. Separately, the instance serves as its own application
 * context through setContext, which must run before getApplicationContext is used.
 */
package com.telrevo.powerline.application;

import android.app.Application;
import android.content.Context;

import dji.common.product.Model;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseProduct;
import dji.sdk.battery.Battery;
import dji.sdk.camera.Camera;
import dji.sdk.camera.Lens;
import dji.sdk.flightcontroller.FlightController;
import dji.sdk.flightcontroller.FlyZoneManager;
import dji.sdk.gimbal.Gimbal;
import dji.sdk.products.Aircraft;
import dji.sdk.remotecontroller.RemoteController;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.sdk.sdkmanager.LiveStreamManager;

import java.util.List;

public class BaseConnection extends Application {

    public static final String FLAG_CONNECTION_CHANGE = "connection_change";

    /**
     * Refreshed from the SDK on every getProductInstance call, so it follows disconnects and
     * newly connected products.
     */
    private static BaseProduct mProduct;

    private static final String TAG = BaseConnection.class.getSimpleName();

    private Application instance;

    /**
     * Stores the Application that getApplicationContext returns; before this call that getter
     * returns null.
     */
    public void setContext(Application application) {
        instance = application;
    }

    @Override
    public Context getApplicationContext() {
        return instance;
    }


    /**
     * Synchronized so concurrent calls update the cached product one at a time. Each call asks
     * the SDK for the current product and replaces the cached one when it differs.
     */
    public static synchronized BaseProduct getProductInstance() {
        BaseProduct current = DJISDKManager.getInstance().getProduct();
        if (null == mProduct || mProduct != current) {
            mProduct = current;

        }
        return mProduct;
    }

    public static synchronized Battery getBatteryInstance() {
        if (null == getProductInstance()) return null;
        return ((Aircraft)getProductInstance()).getBattery();
    }

    /**
     * Goes through isAircraftConnected, so a product that is not an Aircraft yields null rather
     * than a cast.
     */
    public static synchronized Aircraft getAircraftInstance() {
        if (!isAircraftConnected()) return null;
        return (Aircraft) getProductInstance();
    }

    /**
     * The product is only checked for presence, not type, before returning the SDK-wide live
     * stream manager.
     */
    public static synchronized LiveStreamManager getliveStreamManager() {
        if (null == getProductInstance()) return null;
        return DJISDKManager.getInstance().getLiveStreamManager();
    }

    public static synchronized RemoteController getRemoteControllerInstance() {
        if (null == getProductInstance()) return null;
        return ((Aircraft)getProductInstance()).getRemoteController();
    }

    public static synchronized FlightController getFlightController() {
        if (null == getProductInstance()) return null;
        return ((Aircraft)getProductInstance()).getFlightController();
    }

    public static synchronized FlyZoneManager getFlyzoneManagerInstance() {
        if (null == getProductInstance()) return null;
        return DJISDKManager.getInstance().getFlyZoneManager();
    }

    public static synchronized Camera getCameraInstance() {
        if (null == getProductInstance()) return null;
        return getProductInstance() instanceof Aircraft ? ((Aircraft)getProductInstance()).getCamera() : null;
    }

    /**
     * Returns null for a non-Aircraft product even though the key manager itself comes from
     * DJISDKManager, not from the product.
     */
    public static synchronized KeyManager getKeyManager() {
        if (null == getProductInstance()) return null;
        return getProductInstance() instanceof Aircraft ? DJISDKManager.getInstance().getKeyManager() : null;
    }

    public static synchronized Gimbal getGimbalInstance() {
        if (null == getProductInstance()) return null;
        return getProductInstance() instanceof Aircraft ? ((Aircraft)getProductInstance()).getGimbal() : null;
    }

    /**
     * True only when the cached product is an Aircraft; each getProductInstance call here takes
     * the class lock.
     */
    public static boolean isAircraftConnected() {
        return getProductInstance() != null && getProductInstance() instanceof Aircraft;
    }

    public static boolean isProductModuleAvailable() {
        return (null != getProductInstance());
    }

    /**
     * Short-circuiting keeps getCamera from being called when no product is cached.
     */
    public static boolean isCameraModuleAvailable() {
        return isProductModuleAvailable() &&
                (null != getProductInstance().getCamera());
    }

    /**
     * Needs a product, a camera and a playback manager, and returns false at the first one
     * missing.
     */
    public static boolean isPlaybackAvailable() {
        return isCameraModuleAvailable() &&
                (null != getProductInstance().getCamera().getPlaybackManager());
    }

    /**
     * False with no product, and true only for the Mavic 2 Pro and Mavic 2 Zoom models.
     */
    public static boolean isMavic2Product() {
        BaseProduct product = getProductInstance();
        if (product == null) {
            return false;
        }

        if (product.getModel() == Model.MAVIC_2_PRO || product.getModel() == Model.MAVIC_2_ZOOM) {
            return true;
        }
        return false;
    }

    /**
     * Finds the first non-thermal lens but keeps it only when a thermal lens is also present.
     */
    public static Lens getVisibleLen(){
        Lens visibleLen = null;
        boolean isTherm = false;
        Camera tempCamera = getCameraInstance();
        if(tempCamera!=null){
            List<Lens> lenses = tempCamera.getLenses();
            if(lenses != null){
                for (Lens lens : lenses) {
                    if(lens.isThermalLens()){
                        isTherm = true;
                    }else{
                        if(visibleLen == null){
                            visibleLen = lens;
                        }
                    }
                }
            }
        }
        // For lenses [visible A, thermal T, visible B] this returns A. For [visible A, visible B],
        // or when there is no camera or no lens list, it returns null.
        return isTherm?visibleLen:null;
    }

    /**
     * Returns the first thermal lens in list order, or null when there is no camera, no lens list
     * or no thermal lens.
     */
    public static Lens getHeatLen(){
        Lens heatLen = null;
        Camera tempCamera = getCameraInstance();
        if(tempCamera!=null){
            List<Lens> lenses = tempCamera.getLenses();
            if(lenses != null){
                for (Lens lens : lenses) {
                    if(lens.isThermalLens()){
                        heatLen = lens;
                        break;
                    }
                }
            }
        }
        return heatLen;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }
}

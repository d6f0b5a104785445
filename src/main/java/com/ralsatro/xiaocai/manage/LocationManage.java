/*
 * Singleton that, once started, posts the connected aircraft's location to the server every ten
 * seconds. postLocation schedules a self-repeating runnable on a main-looper Handler, and
 * closeData clears the flag and removes any pending run. Each run calls postOnce. postOnce skips
 * the upload unless a gmms token exists, a DJI Aircraft is connected, and the flight controller
 * reports a LocationCoordinate3D. It then builds a PostLocationReq holding one data entry and
 * enqueues the request without waiting for it.
 */
package com.ralsatro.xiaocai.manage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralsatro.xiaocai.bean.net.PostLocationReq;
import com.ralsatro.xiaocai.bean.net.PostLocationRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.utils.GsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import dji.common.flightcontroller.LocationCoordinate3D;
import dji.keysdk.FlightControllerKey;
import dji.keysdk.KeyManager;
import dji.sdk.base.BaseProduct;
import dji.sdk.products.Aircraft;
import dji.sdk.sdkmanager.DJISDKManager;

/**
 * 定时上报飞机位置，只在巡检用户登录、连接了飞机且有位置时上报
 */
public class LocationManage {

    private static final long POST_INTERVAL = 10 * 1000; // 上报间隔，毫秒
    private static final String API_URL = "api/uav/uploadLocation";
    private static LocationManage mInstance;

    /**
     * Bound to the main looper, so every postOnce, including the DJI key read, runs on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Prevents a second chain of runs; a second post of the runnable would double the upload rate.
     */
    private boolean isPosting;

    private final Runnable mPostRunnable = new Runnable() {
        @Override
        public void run() {
            postOnce();
            // Reschedules itself after every run, whether or not postOnce uploaded anything.
            mHandler.postDelayed(this, POST_INTERVAL);
        }
    };

    // 不能调用 XiaoCaiApp.getInstance()，XiaoCaiApp 的构造中会创建本类
    private LocationManage() {
    }

    public static LocationManage getInstance() {
        if (mInstance == null) {
            mInstance = new LocationManage();
        }
        return mInstance;
    }

    /**
     * 开始定时上报，已开始时不重复开始
     */
    public void postLocation() {
        if (isPosting) {
            return;
        }
        isPosting = true;
        // The first run happens right away; later ones follow every POST_INTERVAL.
        mHandler.post(mPostRunnable);
    }

    /**
     * 停止上报
     */
    public void closeData() {
        isPosting = false;
        // Removes only the queued run; a request already enqueued still completes.
        mHandler.removeCallbacks(mPostRunnable);
    }

    private void postOnce() {
        if (TextUtils.isEmpty(XiaoCaiApp.getInstance().getXiaoCaiData().getGmmsToken())) {
            return; // 巡检用户未登录
        }
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        // instanceof also rejects null, so no product means no upload.
        if (!(product instanceof Aircraft) || !product.isConnected()) {
            return;
        }
        Object value = KeyManager.getInstance().getValue(FlightControllerKey.create(FlightControllerKey.AIRCRAFT_LOCATION));
        // The instanceof check also rejects a null value when no location is available.
        if (!(value instanceof LocationCoordinate3D)) {
            return;
        }
        LocationCoordinate3D location = (LocationCoordinate3D) value;
        PostLocationReq.SysParams.ParamData.Data data = new PostLocationReq.SysParams.ParamData.Data();
        data.liveState = "0";
        // Formatted as yyyy-MM-dd HH:mm:ss in the device's default time zone.
        data.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        // Filled from the string form of the product's model.
        data.uavSn = String.valueOf(product.getModel());
        data.longitude = String.valueOf(location.getLongitude());
        data.latitude = String.valueOf(location.getLatitude());
        data.taskId = "";
        data.dataId = "";
        data.dataType = "";

        PostLocationReq req = new PostLocationReq();
        req.systemCode = "SGUAV";
        PostLocationReq.SysParams params = new PostLocationReq.SysParams();
        params.apiUrl = API_URL;
        params.businessCode = "";
        params.paramData = new PostLocationReq.SysParams.ParamData();
        params.paramData.data = new ArrayList<>();
        params.paramData.data.add(data);
        // The params object is serialised to a JSON string and stored in sysParams. The outer
        // request then goes through GsonUtil.objectToMap to build the call's argument.
        req.sysParams = GsonUtil.objectToStr(params);
        // The reply is not checked, and nothing is retried; the next tick sends a fresh location.
        HttpServiceHelper.getApi().postLocation(null, GsonUtil.objectToMap(req))
                .enqueue(new UAVCallback<PostLocationRes>(null) {
                    @Override
                    public void finishResult(PostLocationRes res) {
                        // 失败时等下一次上报
                    }
                });
    }
}

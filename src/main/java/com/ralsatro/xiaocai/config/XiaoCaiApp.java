/*
 * Keeps one process-wide holder for the session data object and the location manager. The first
 * getInstance call creates both and calls postLocation. restoreLogin rebuilds a login request from
 * the stored account and encoded password, sends it, and writes any returned token back into the
 * same data object. UAVCallback calls restoreLogin when a response reports an invalid or expired
 * token. clearData resets both held objects without discarding the holder.
 */
package com.ralsatro.xiaocai.config;

import android.app.Application;

import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.XiaoCaiData;
import com.ralsatro.xiaocai.bean.net.LoginReq;
import com.ralsatro.xiaocai.bean.net.LoginRes;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.manage.LocationManage;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;

public class XiaoCaiApp {

    public static Application APP;
    private static XiaoCaiApp mInstance;
    private XiaoCaiData mXiaoCaiData;
    private LocationManage mLocationManage;

    private XiaoCaiApp(){
        mLocationManage = LocationManage.getInstance();
    }

    public XiaoCaiData getXiaoCaiData() {
        return mXiaoCaiData;
    }

    /**
     * Only the first call builds the instance, gives it a data object and calls postLocation;
     * later calls return that same instance with no other effect.
     */
    public static XiaoCaiApp getInstance(){
        if(mInstance == null){
            mInstance = new XiaoCaiApp();
            mInstance.mXiaoCaiData = new XiaoCaiData();
            mInstance.mLocationManage.postLocation();
        }

        return mInstance;
    }

    public LocationManage getLocationManage() {
        return mLocationManage;
    }

    public void clearData(){
        mXiaoCaiData.clearData();
        mLocationManage.closeData();
    }

    /**
     * 防止过期登陆
     */
    public void restoreLogin(){
        // The request is nested: Params sits inside SysParams, and SysParams is serialized to a
        // JSON string before the whole request is turned into the map that login sends as query
        // parameters.
        LoginReq req=new LoginReq();
        req.systemCode="LOCAL";
        LoginReq.SysParams sysParams=new LoginReq.SysParams();
        sysParams.businessCode="login";
        sysParams.resourceId="/token";
        LoginReq.SysParams.Params params=new LoginReq.SysParams.Params();
        params.userName=mXiaoCaiData.getUserAccount();
        params.password=mXiaoCaiData.getEncodePassword();
        // workNum is sent as an empty string, so only the account and encoded password identify
        // the user.
        params.workNum="";
        sysParams.params=params;
        req.sysParams= GsonUtil.objectToStr(sysParams);
        // A null tag leaves out the cancel_tag header, so cancleClient never matches this call.
        // The callback also gets a null handle object for handleError.
        HttpServiceHelper.getApi()
                .login(null, GsonUtil.objectToMap(req))
                .enqueue(new UAVCallback<LoginRes>(null) {
                    @Override
                    public void finishResult(LoginRes responseBody) {
                        // A success result without businessRes still counts as a failed re-login,
                        // and the old token is kept.
                        if (BaseResponse.isSuccess(responseBody)) {
                            if(responseBody.businessRes==null){
                                ToastUtil.showToastText("重新登录失败");
                            }else {
                                mXiaoCaiData.setGmmsToken(responseBody.businessRes.token);
                            }
                        }else {
                            ToastUtil.showToastText(responseBody.gmmsMsg);
                        }
                    }
                });
    }
}

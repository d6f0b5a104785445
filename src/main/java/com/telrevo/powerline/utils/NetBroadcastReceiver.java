/*
 * Handles connectivity-change broadcasts by reading the current state through NetUtils. When the
 * receiving context is the application object, it shows a connected or disconnected toast. It then
 * passes the same state value to every listener in the static evevts list.
 */
package com.telrevo.powerline.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrevo.powerline.application.BaseApplication;
import com.ralsatro.xiaocai.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Objects;

public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Shared by every receiver instance. Callers register by adding to it directly, and it is
     * walked in insertion order on each broadcast.
     */
    public static ArrayList<NetEvevt> evevts = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Objects.equals(intent.getAction(),"android.net.conn.CONNECTIVITY_CHANGE")  ){
            int netWorkState = NetUtils.getNetWorkState(context);
            // Toasts only for the application context, so a receiver registered with another
            // context notifies listeners without a toast.
            if (context== BaseApplication.getInstance()){
                // -1: no network
                if (netWorkState==-1){
                    ToastUtil.showToastText("网络已断开");
                }else{
                    ToastUtil.showToastText("网络已连接");
                }
            }
            if (!evevts.isEmpty()){
                for (NetEvevt evevt : evevts) {
                    evevt.onNetChange(netWorkState);
                }
            }
        }
    }

    /**
     * 自定义接口
     */
    public interface NetEvevt{
       void onNetChange(int netMobile);
   }
}

/*
 * Base of the flight-side screens: while alive it is in NetBroadcastReceiver's listener list, so
 * onNetChange hears each connectivity change (-1: no network), and it shows or hides a loading
 * overlay over the content.
 */
package com.telrevo.powerline.base;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsatro.xiaocai.weight.LoadView;
import com.telrevo.powerline.utils.NetBroadcastReceiver;
import com.telrevo.powerline.utils.NetUtils;

public class BaseActivity extends AppCompatActivity implements NetBroadcastReceiver.NetEvevt {

    private int netMobile;
    private LoadView mLoadV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetBroadcastReceiver.evevts.add(this);
        netMobile = NetUtils.getNetWorkState(this);
    }

    @Override
    public void onNetChange(int netMobile) {
        this.netMobile = netMobile;
    }

    public boolean isNetConnect() {
        netMobile = NetUtils.getNetWorkState(this);
        return netMobile != -1;
    }

    public void showLoad(String msg) {
        initLoadView();
        if (mLoadV.getVisibility() == View.GONE) {
            mLoadV.setVisibility(View.VISIBLE);
            mLoadV.setBackgroundColor(Color.TRANSPARENT);
        }
        mLoadV.showLoad(msg);
    }

    public void showLoad(String msg, int color) {
        initLoadView();
        mLoadV.setBackgroundColor(color);
        if (mLoadV.getVisibility() == View.GONE) {
            mLoadV.setVisibility(View.VISIBLE);
        }
        mLoadV.showLoad(msg);
    }

    private void initLoadView() {
        if (mLoadV == null) {
            mLoadV = new LoadView(this);
            addContentView(mLoadV, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void stopLoad() {
        if (mLoadV == null) {
            return;
        }
        if (mLoadV.getVisibility() == View.VISIBLE) {
            mLoadV.setVisibility(View.GONE);
        }
        mLoadV.stopLoad();
    }

    @Override
    protected void onDestroy() {
        NetBroadcastReceiver.evevts.remove(this);
        stopLoad();
        super.onDestroy();
    }
}

/*
 * Base screen that sends a logged-out user to the login screen and tracks open activities in
 * AppManager. On creation it checks the login flag in AppManager. If no user is logged in and this
 * is neither the login nor the splash class, it starts the login class, finishes every tracked
 * activity and itself, and returns. Otherwise it registers itself. It also offers a full-screen
 * LoadView overlay through showLoad and stopLoad, and hides the keyboard on outside touches. On
 * destroy it cancels HTTP calls under getCancelTag, hides the overlay, closes a Realm instance and
 * unregisters from AppManager.
 */
package com.ralsatro.xiaocai.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsatro.xiaocai.config.AppManager;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.weight.LoadView;

import io.realm.Realm;

public class BaseActivity extends AppCompatActivity {

    /**
     * Defaults to the runtime subclass's fully qualified name, so a subclass Foo in package a.b
     * yields "a.b.Foo".
     */
    protected String getCancelTag() {
        return this.getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager appManager = AppManager.getAppManager();
        if(!appManager.isAppLogin()) {
            try {
                // If either lookup fails, the exception is only printed, and the activity falls
                // through to addActivity as though logged in.
                Class clazzLogin = Class.forName("com.telrevo.powerline.Login1Activity");
                Class clazzSplash = Class.forName("com.telrevo.powerline.SplashActivity");
                // The login and splash screens must be allowed to open while logged out, or each
                // would start the login screen again.
                if(this.getClass() != clazzLogin && this.getClass() != clazzSplash) {
                    Intent tempIntent = new Intent(this, clazzLogin);
                    startActivity(tempIntent);
                    appManager.finishAllActivity();
                    finish();
                    // Returning here skips addActivity below, so an activity that is finishing is
                    // never registered.
                    return;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        appManager.addActivity(this);
    }

    private LoadView mLoadV ;
    /**
     * 展示加载数据视图
     */
    public void showLoad(String msg) {
        initLoadView();
        // The background resets to transparent only when the overlay was hidden, so a color set by
        // the two-argument overload stays while it remains visible.
        if (mLoadV.getVisibility() == View.GONE) {
            mLoadV.setVisibility(View.VISIBLE);
            mLoadV.setBackgroundColor(Color.TRANSPARENT);
        }
        mLoadV.showLoad(msg);
    }


    public void showLoad(String msg, int color) {
        initLoadView();
        // Unlike the one-argument overload, this sets the background color on every call, even
        // when the overlay is already showing.
        mLoadV.setBackgroundColor(color);
        if (mLoadV.getVisibility() == View.GONE) {
            mLoadV.setVisibility(View.VISIBLE);
        }
        mLoadV.showLoad(msg);
    }

    private void initLoadView() {
        // The overlay is built once, added above the content with MATCH_PARENT in both directions,
        // and reused afterwards.
        if (mLoadV == null) {
            mLoadV = new LoadView(this);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addContentView(mLoadV, layoutParams);
        }

    }

    /**
     * 停止显示加载数据视图
     */
    public void stopLoad() {
        // Does nothing if showLoad never ran, which lets onDestroy call this unconditionally.
        if(mLoadV==null){return;}
        if (mLoadV.getVisibility() == View.VISIBLE) {
            mLoadV.setVisibility(View.GONE);
        }
        mLoadV.stopLoad();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        if (null != v && v instanceof EditText) {
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            // A touch outside the focused field's visible bounds clears focus and hides the
            // keyboard, and the event is still passed on below.
            if (!rect.contains((int) ev.getX(), (int) ev.getY())) {
                v.clearFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        HttpServiceHelper.cancleClient(getCancelTag());
        stopLoad();
        Realm.getDefaultInstance().close();
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }
}

package com.telrevo.powerline;

import android.content.Intent;
import android.os.Bundle;

import com.ralsatro.xiaocai.base.BaseActivity;
import com.telrevo.powerline.application.BaseApplication;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = BaseApplication.getInstance().isApp_lonin() ? MainActivity.class : Login1Activity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}

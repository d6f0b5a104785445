/*
 * Login screen. It checks that both fields are filled and posts the user name, password and device
 * id as JSON to the login URL with OkHttp. On a reply whose status is 1, it marks the app as
 * logged in, stores the returned user name and expiry, opens MainActivity and finishes. Both login
 * flags are cleared whenever the screen is created, so reaching it resets the logged-in state.
 * Network work runs on OkHttp's thread, and every UI change is posted back with runOnUiThread.
 */
package com.telrevo.powerline;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.config.AppManager;
import com.telrevo.powerline.application.BaseApplication;
import com.telrevo.powerline.bean.pt.UserLogin;
import com.telrevo.powerline.utils.Urls;
import com.yanzhenjie.permission.DB.TinyDB;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用登录
 */
public class Login1Activity extends BaseActivity implements View.OnClickListener {

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private EditText username;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        username = findViewById(R.id.login1_username);
        password = findViewById(R.id.login1_password);
        findViewById(R.id.login1_button).setOnClickListener(this);
        // Clears both the application flag and AppManager's flag; a successful login below sets
        // both back to true.
        BaseApplication.getInstance().setApp_lonin(false);
        AppManager.getAppManager().setAppLogin(false);
    }

    @Override
    public void onClick(View v) {
        String userName = username.getText().toString();
        String passWord = password.getText().toString();
        // Both checks run before any request is built; an empty field shows a toast and stops.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, R.string.error_username, Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            Toast.makeText(this, R.string.error_empty_password, Toast.LENGTH_LONG).show();
            return;
        }
        // The keys userName, password and deviceid form the JSON body.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", passWord);
        map.put("deviceid", BaseApplication.getInstance().getDevice_ID());
        Request request = new Request.Builder()
                .url(Urls.SERVER_LOGIN)
                .post(RequestBody.create(JSON, new Gson().toJson(map)))
                .build();
        // The call is asynchronous, and its callbacks run on a background thread, which is why
        // runOnUiThread is used below.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> Toast.makeText(Login1Activity.this, getString(R.string.no_netWork), Toast.LENGTH_LONG).show());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UserLogin parsed;
                try {
                    // The body is read and parsed off the UI thread. Malformed JSON gives null,
                    // which is reported like a network error.
                    parsed = new Gson().fromJson(response.body().string(), UserLogin.class);
                } catch (JsonParseException e) {
                    parsed = null;
                }
                // Copied into a final local so the lambda can capture it.
                final UserLogin userlogin = parsed;
                runOnUiThread(() -> {
                    // Any status other than 1 counts as failure and shows the server's message.
                    if (userlogin != null && userlogin.status == 1) {
                        BaseApplication.getInstance().setApp_lonin(true);
                        AppManager.getAppManager().setAppLogin(true);
                        TinyDB tinydb = new TinyDB(Login1Activity.this);
                        // Saved under the keys username and expire_datatime.
                        tinydb.putString("username", userlogin.data.userName);
                        tinydb.putString("expire_datatime", userlogin.data.expireDatetime);
                        startActivity(new Intent(Login1Activity.this, MainActivity.class));
                        // Finishing removes the login screen, so Back from MainActivity does not
                        // return to it.
                        finish();
                    } else {
                        // A null reply reuses the no-network text.
                        Toast.makeText(Login1Activity.this, userlogin == null ? getString(R.string.no_netWork) : userlogin.message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
}

/*
 * Login screen that restores the last entered credentials and posts them as JSON to the login
 * endpoint with OkHttp. A network check made once at startup gates the sign-in button. On a 2xx
 * response with status 1, it stores the token, real name and user id, marks the app as logged in
 * and opens MainActivity. Every other outcome ends in a toast.
 */
package com.telrevo.powerline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.telrevo.powerline.application.BaseApplication;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.bean.pt.UserLogin;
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

public class PtloginActivity extends BaseActivity implements  View.OnClickListener {


    private OkHttpClient okHttpClient;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private AutoCompleteTextView username;
    private TextInputEditText password;
    private String passWord;
    private String userName;
    TinyDB tinydb;
    private Button sign_in_button;
    private Context mContext;
    private Toolbar toolbar;
    /**
     * Holds the result of isNetConnect() taken once in initData; the button reads this value and
     * does not check the network again.
     */
    boolean netConnect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (okHttpClient == null) {
            this.okHttpClient = new OkHttpClient();
        }

        setContentView(R.layout.ptlogin);
        mContext = this;

        initView();
        initData();


    }
    private void initView() {
        toolbar = findViewById(R.id.toolbar_normal);
        setSupportActionBar(toolbar);

        sign_in_button = findViewById(R.id.sign_in_button);
        sign_in_button.setOnClickListener(this);
        username = findViewById(R.id.phonenum);
        password = findViewById(R.id.password);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sign_in_button) {
            if(netConnect){
                signIn();
            }else{
                Toast.makeText(mContext, getResources().getString(R.string.no_netWork),Toast.LENGTH_LONG).show();
            }

        }

    }

    private void initData(){

        // 创建了 TinyDB 的实例
        tinydb = new TinyDB(this);

        // The fields are prefilled only when both a stored username and a stored password are
        // non-empty.
        if(!TextUtils.isEmpty(tinydb.getString("pt_username"))&& !TextUtils.isEmpty(tinydb.getString("pt_password"))){
            username.setText(tinydb.getString("pt_username"));
            password.setText(tinydb.getString("pt_password"));
        }
        netConnect = isNetConnect();


    }

    /**
     * Validates the two fields and stops on the first empty one with its own toast, then sends the
     * login request asynchronously.
     */
    private void signIn() {
        userName = username.getText().toString();
        passWord = password.getText().toString();


        // 开始认证请求之前检验用户名和密码
        if (TextUtils.isEmpty(userName)) {

            Toast.makeText(mContext, getResources().getString(R.string.error_username),Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            Toast.makeText(mContext, getResources().getString(R.string.error_empty_password),Toast.LENGTH_LONG).show();
            return;
        }

        // 使用创建的实例来保存字符串
        tinydb.putString("pt_username", userName);
        // Credentials are saved before the request is sent, so they are prefilled on the next
        // launch even when the login fails.
        tinydb.putString("pt_password", passWord);//首先存储到TinyDB本地数据库
        // Gson turns this map into a flat JSON object with these four string keys.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", passWord);
        map.put("clientVersion","2.3.4");
        map.put("platformName","机巡APP");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        RequestBody requestBody = RequestBody.create(JSON,json);


        // The host comes from the powerline.server system property, with a built-in fallback. The
        // Host header is built the same way, so both always match.
        Request request = new Request.Builder()
                .url("http://" + System.getProperty("powerline.server", "203.0.113.10") + ":26001/sguav/sguav-core/rest/api/login")
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .header("Accept", "application/json")
                .header("Accept-Encoding", "gzip")
                .header("Connection", "Keep-Alive")
                .header("Host", System.getProperty("powerline.server", "203.0.113.10") + ":26001")
                .post(requestBody)
                .build();

        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, so every
        // toast is posted through runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_netWork), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Gson gson = new Gson();
                // Only a 2xx response has its body parsed. Status 1 in the parsed body means the
                // credentials were accepted; any other status shows the server's message.
                if (response.code() >= 200 && response.code() < 300) {
                    //请求成功
                    String json = response.body().string();
                    UserLogin userlogin = gson.fromJson(json, UserLogin.class);
                    if (userlogin.status == 1) {
                        //认证成功
                        tinydb.putString("token", userlogin.data.token);
                        tinydb.putString("realName", userlogin.data.realName);
                        tinydb.putString("userId", userlogin.data.userId);
                        // The token, real name and user id are stored before the app-wide login
                        // flag is set and MainActivity is opened.
                        BaseApplication.getIntance().setPt_login(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "登录成功！", Toast.LENGTH_LONG).show();
                            }
                        });
                        Intent intent = new Intent(PtloginActivity.this, MainActivity.class);
                        startActivity(intent);

                    } else {
                        //认证失败
                        BaseApplication.getIntance().setPt_login(false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), userlogin.message, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } else {
                    // The code is copied into a final local for the runnable, and the unread
                    // response is closed. For a 500 reply, the toast ends with 500.
                    final int code = response.code();
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "登录失败：" + code, Toast.LENGTH_LONG).show();
                        }
                    });
                }


            }
        });


    }





}

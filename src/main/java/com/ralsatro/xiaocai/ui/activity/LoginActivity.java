/*
 * Login screen that runs a chain of asynchronous steps: getPublicKey (only when no key modulus is
 * cached) → encodePassword → login → twoLogin. The key parts e and m, the token and the user
 * details are stored in the app-wide XiaoCaiData from XiaoCaiApp. Later taps and later launches
 * reuse them, for example to prefill the fields. The loading dialog starts when the chain begins
 * and stops at each point where it ends. On full success the screen opens UAVMainActivity, posts
 * the location and finishes.
 */
package com.ralsatro.xiaocai.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.base.BaseActivity;
import com.ralsatro.xiaocai.base.BaseResponse;
import com.ralsatro.xiaocai.bean.XiaoCaiData;
import com.ralsatro.xiaocai.bean.net.GetPublicKeyReq;
import com.ralsatro.xiaocai.bean.net.GetPublicKeyRes;
import com.ralsatro.xiaocai.bean.net.LoginReq;
import com.ralsatro.xiaocai.bean.net.LoginRes;
import com.ralsatro.xiaocai.bean.net.TwoLoginReq;
import com.ralsatro.xiaocai.bean.net.TwoLoginRes;
import com.ralsatro.xiaocai.config.XiaoCaiApp;
import com.ralsatro.xiaocai.httpservice.HttpServiceHelper;
import com.ralsatro.xiaocai.httpservice.UAVCallback;
import com.ralsatro.xiaocai.interfaces.OnWebEncryptionListen;
import com.ralsatro.xiaocai.utils.GsonUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.ralsatro.xiaocai.utils.WebUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mUsernameEt;
    private EditText mPasswordEt;
    private Button mLoginBtn;
    /**
     * WebView that WebUtil.getRSAPassword uses to produce the encrypted password; it is cleared in
     * onDestroy.
     */
    private WebView mWebV;
    private ImageView mExitBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    /**
     * view
     */
    private void initView(){
        // JavaScript is enabled because the password encryption runs through this WebView.
        mWebV = findViewById(R.id.web_v);
        // 获取设置
        WebSettings settings = mWebV.getSettings();
        // 设置支持js
        settings.setJavaScriptEnabled(true);
        // 设置默认编码
        settings.setDefaultTextEncodingName("UTF-8");
        // 设置WebChromeClient
        mWebV.setWebChromeClient(new WebChromeClient());
        mUsernameEt = findViewById(R.id.username_et);
        mPasswordEt = findViewById(R.id.password_et);
        mLoginBtn = findViewById(R.id.login_btn);
        mLoginBtn.setOnClickListener(this);
        mExitBtn = findViewById(R.id.back_iv);
        // The back button navigates to the "/inspection/activity" route and does not finish this
        // screen.
        mExitBtn.setOnClickListener(view -> {
            ARouter.getInstance()
                    .build("/inspection/activity")
                    .navigation();
        });
    }

    private void initData(){
        // 尝试获取登录的历史记录
        XiaoCaiData data = XiaoCaiApp.getInstance().getXiaoCaiData();
        // The fields are prefilled only when both the stored account and the stored password are
        // non-empty.
        if(!TextUtils.isEmpty(data.getUserAccount()) && !TextUtils.isEmpty(data.getPassword())){
            mUsernameEt.setText(data.getUserAccount());
            mPasswordEt.setText(data.getPassword());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.login_btn){
            // 判断用户名是否为空
            if(isEmptyTv(mUsernameEt,"账号不能为空")){
                return;
            }
            // 判断密码是否为空
            if(isEmptyTv(mPasswordEt,"密码不能为空")){
                return;
            }
            // 判断是否拥有公钥
            if(TextUtils.isEmpty(XiaoCaiApp.getInstance().getXiaoCaiData().getEncodeM())){
                // Without a cached modulus, the key is fetched first, and getPublicKey shows the
                // loading dialog itself. With a cached one, the dialog is shown here. Both paths
                // continue to encodePassword.
                getPublicKey();
            } else {
                showLoad("登录中...");
                // 加密密码
                encodePassword();
            }
        }
    }

    /**
     * 判断view的text的是否为空
     * @param textView
     * @param msg
     * @return True为空,False为不为空
     */
    private boolean isEmptyTv(TextView textView, String msg){
        // TextUtils.isEmpty treats null and zero-length text as empty, so a value of only spaces
        // passes.
        if(TextUtils.isEmpty(textView.getText())){
            ToastUtil.showToastText(msg);
            return true;
        }
        return false;
    }

    /**
     * 获取公钥
     */
    private void getPublicKey(){
        // The loading dialog opens here, and every failure path in the callback below calls
        // stopLoad.
        showLoad("登录中...");
        GetPublicKeyReq req = new GetPublicKeyReq();
        req.systemCode = "LOCAL";
        GetPublicKeyReq.SysParams params = new GetPublicKeyReq.SysParams();
        params.businessCode = "login";
        params.resourceId = "/publicKey";
        params.params = new GetPublicKeyReq.SysParams.Params();
        req.sysParams = GsonUtil.objectToStr(params);
        HttpServiceHelper.getApi()
                .getPublicKey(getCancelTag(), GsonUtil.objectToMap(req)).enqueue(new UAVCallback<GetPublicKeyRes>(this) {
            @Override
            public void finishResult(GetPublicKeyRes res) {
                if(BaseResponse.isSuccess(res)){
                    // Both e and m must be present. If either is missing, nothing is cached, so
                    // the next tap fetches the key again.
                    if(res.businessRes == null || TextUtils.isEmpty(res.businessRes.e) || TextUtils.isEmpty(res.businessRes.m)){
                        stopLoad();
                        ToastUtil.showToastText("数据有问题");
                        return;
                    }
                    // 设置数据到全局数据
                    XiaoCaiApp.getInstance().getXiaoCaiData().setEncodeE(res.businessRes.e);
                    XiaoCaiApp.getInstance().getXiaoCaiData().setEncodeM(res.businessRes.m);
                    // 加密密码
                    encodePassword();
                } else {
                    stopLoad();
                    ToastUtil.showToastText(res.gmmsMsg);
                }
            }
        });
    }

    /**
     * 加密密码
     */
    private void encodePassword(){
        // 加密密码
        WebUtil.getRSAPassword(mWebV, mPasswordEt.getText().toString(), XiaoCaiApp.getInstance().getXiaoCaiData().getEncodeE(), XiaoCaiApp.getInstance().getXiaoCaiData().getEncodeM(), new OnWebEncryptionListen() {
            // The encrypted password goes straight to login. This path has no stopLoad, so the
            // dialog stays until login or twoLogin ends.
            @Override
            public void getWebRSA(String rsaPssword) {
                // 使用返回的密码
                login(rsaPssword);
            }
        });
    }

    /**
     * 请求登录
     * @param password
     */
    private void login(String password){
        // Requests a token from the "/token" resource with the user name and the encrypted
        // password; the parameters are serialized into sysParams.
        LoginReq req = new LoginReq();
        req.systemCode = "LOCAL";
        LoginReq.SysParams params = new LoginReq.SysParams();
        params.businessCode = "login";
        params.resourceId = "/token";
        LoginReq.SysParams.Params loginParams = new LoginReq.SysParams.Params();
        loginParams.userName = mUsernameEt.getText().toString();
        loginParams.password = password;
        loginParams.workNum = "";
        params.params = loginParams;
        req.sysParams = GsonUtil.objectToStr(params);
        HttpServiceHelper.getApi()
                .login(getCancelTag(),GsonUtil.objectToMap(req))
                .enqueue(new UAVCallback<LoginRes>(this) {
                    @Override
                    public void finishResult(LoginRes res) {
                        if(BaseResponse.isSuccess(res)){
                            if(res.businessRes == null){
                                ToastUtil.showToastText("数据错误");
                                stopLoad();
                                return;
                            }
                            // 登录成功
                            // 缓存全局数据
                            XiaoCaiApp.getInstance().getXiaoCaiData().setEncodePassword(password);
                            XiaoCaiApp.getInstance().getXiaoCaiData().setGmmsToken(res.businessRes.token);
                            twoLogin();
                        } else {
                            stopLoad();
                            ToastUtil.showToastText(res.gmmsMsg);
                        }
                    }
                });
    }

    /**
     * 二次登录
     */
    private void twoLogin(){
        // The second login sends the raw text of both fields, while login above sent the encrypted
        // password.
        TwoLoginReq req = new TwoLoginReq();
        req.systemCode = "SGUAV";
        TwoLoginReq.SysParams params = new TwoLoginReq.SysParams();
        params.apiUrl = "api/sjtdLogin";
        params.businessCode = "";
        params.paramData = new TwoLoginReq.SysParams.ParamData();
        params.paramData.clientVersion = "2.3.5";
        params.paramData.platformName = "机巡APP";
        params.paramData.userName = mUsernameEt.getText().toString();
        params.paramData.password = mPasswordEt.getText().toString();
        req.sysParams = GsonUtil.objectToStr(params);
        HttpServiceHelper.getApi()
                .loginTwo(getCancelTag(), GsonUtil.objectToMap(req))
                .enqueue(new UAVCallback<TwoLoginRes>(this) {
                    @Override
                    public void finishResult(TwoLoginRes body) {
                        // The dialog stops first, because this is the final step of the chain on
                        // every outcome.
                        stopLoad();
                        if(BaseResponse.isSuccess(body)){
                            // A missing data block or an empty userId is reported as a wrong
                            // account or password.
                            if(body.businessRes == null || body.businessRes.data == null || TextUtils.isEmpty(body.businessRes.data.userId)){
                                ToastUtil.showToastText("账号或密码错误");
                                return;
                            }
                            // 登录成功
                            // 缓存数据
                            XiaoCaiApp.getInstance().getXiaoCaiData().setUserId(body.businessRes.data.userId);
                            XiaoCaiApp.getInstance().getXiaoCaiData().setUserAccount(mUsernameEt.getText().toString());
                            XiaoCaiApp.getInstance().getXiaoCaiData().setUserRealName(body.businessRes.data.realName);
                            // The password is stored as typed; initData uses it to prefill the
                            // field next time.
                            XiaoCaiApp.getInstance().getXiaoCaiData().setPassword(mPasswordEt.getText().toString());
                            // 跳转主界面
                            Intent intent = new Intent(LoginActivity.this,UAVMainActivity.class);
                            // The main screen starts before the location is posted and before this
                            // screen finishes.
                            startActivity(intent);
                            // 上报定位
                            XiaoCaiApp.getInstance().getLocationManage().postLocation();
                            finish();
                        } else {
                            ToastUtil.showToastText(body.gmmsMsg);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The WebView is cleared and its reference dropped before super.onDestroy.
        WebUtil.clearWeb(mWebV);
        // 设置为null
        mWebV = null;
        super.onDestroy();
    }
}

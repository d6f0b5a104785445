/*
 * Runs the settings screen of the inspection app. onCreate reads the inspection mode from TinyDB,
 * starts an update check when online and wires each settings row to a screen or to
 * showClickDialog. showClickDialog builds a menu for a section number and routes item clicks by
 * that number and the clicked label's text. The update path goes cheakServer (fills appUp and the
 * red dot), then updataApp, a worker-thread download, a package and signature check, and the
 * system installer. File picks return through onActivityResult and start background loaders, which
 * report progress through Handler message codes; shared state sits in fields such as appUp,
 * apkFile, ispowerLinemode, xlsPath and DEMfile, and in TinyDB keys.
 */
package com.telrevo.powerline;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.telrevo.powerline.adapter.ShowDialogSelectAdapter;
import com.telrevo.powerline.application.BaseApplication;
import com.telrevo.powerline.base.BaseActivity;
import com.telrevo.powerline.bean.ShowDialogBean;
import com.telrevo.powerline.bean.appUpgrade;
import com.telrevo.powerline.utils.KMLLoadUtil;
import com.telrevo.powerline.utils.LoadTowerInfo;
import com.telrevo.powerline.utils.LogUtils;
import com.telrevo.powerline.utils.TowerHightfromGdal;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.DB.TinyDB;
import com.yanzhenjie.permission.bean.Tower;
import com.yanzhenjie.permission.bean.TowerMarkOnMap;

import dji.common.error.DJIError;
import dji.common.useraccount.UserAccountState;
import dji.common.util.CommonCallbacks;
import dji.sdk.useraccount.UserAccountManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okgo.OkGo;
import okgo.callback.StringCallback;
import okgo.model.Response;
import okgo.request.PostRequest;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.locationtech.jts.index.quadtree.Quadtree;

public class SettingActivity extends BaseActivity {
    private final static String TAG = "SettingActivity";
    private Context mContext;
    private DisplayMetrics dm;
    private AlertDialog dialog;
    BaseApplication baseData;
    private ImageView update_redpoint;
    private TextView device_ID;
    private TextView update_version_name;
    private TextView inspection_mode;
    private RelativeLayout mode;
    private RelativeLayout manage_logo;
    private RelativeLayout fly_history;
    private RelativeLayout dji_manage;
    private RelativeLayout tower_setting;
    private RelativeLayout map_manage;
    private RelativeLayout dev_number;
    private RelativeLayout update_version;
    private RelativeLayout about;
    private LinearLayout left_layout;
    private TextView title;
    /**
     * Update metadata filled by cheakServer; updataApp acts only after a reply with an apk object
     * has set its is_load flag to true.
     */
    appUpgrade appUp;
    /**
     * Rows of the menu dialog now shown. showClickDialog clears and refills it on every open, and
     * the mode handler edits its first two entries in place.
     */
    private List<ShowDialogBean> mList = new ArrayList<>();
    private static final int CODE = 1001;
    /**
     * Labels of the most recently built menu; the click handler matches clicked positions against
     * this array's text.
     */
    String[] sFileOpMenuArray;

    /**
     * Absolute path from the picker for request 9999; loadXLS reads it on its worker thread, so it
     * must be set before that thread starts.
     */
    private String xlsPath="";
    /**
     * Absolute path from the picker for request 7778; loadTowerAlt checks its suffix on the worker
     * thread.
     */
    private String DEMfile="";
    private KMLLoadUtil kmlLoadUtil=new KMLLoadUtil();
    /**
     * Created by the handler on LOADING and dismissed on DIALOGDISSMISS, so loaders must send
     * LOADING before they send DIALOGDISSMISS.
     */
    SweetAlertDialog progressDialog;
    boolean netConnect=false;
    /**
     * True selects power-line mode and false the other mode; mirrored under the TinyDB key
     * ispowerLinemode, and it decides the tower-setting menu and the mode label.
     */
    boolean ispowerLinemode=false;

    TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        tinyDB = new TinyDB(this);
        // Screen metrics are read once here; showClickDialog sizes its dialog from dm.widthPixels.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        baseData = (BaseApplication) getApplication();
        setContentView(R.layout.activity_setting);

        appUp=new appUpgrade();
        netConnect=isNetConnect();
        // Checking contains first tells a stored false apart from a missing key, so only the first
        // run writes the default true.
        if(tinyDB.preferences.contains("ispowerLinemode")){
            ispowerLinemode=tinyDB.getBoolean("ispowerLinemode");
        }else {
            //默认为输电模式
            ispowerLinemode=true;
            tinyDB.putBoolean("ispowerLinemode",true);
        }

        // An offline start skips the check; onNetChange runs it later when a network appears.
        if(netConnect){
            cheakServer();
        }
        // initView runs after the mode is read, because it sets the mode label from
        // ispowerLinemode.
        initView();
    }

    @Override
    public void onNetChange(int netMobile) {
        super.onNetChange(netMobile);
        // Treats -1 as no network; any other value counts as connected and sends one more update
        // request, so each change of network runs cheakServer again.
        if (netMobile == -1) {
            netConnect = false;
        } else {
            // 之前无网 或者 是 切换网络，如4G变成wifi，只有在此刻才需要去检测版本更新
            netConnect = true;
            cheakServer();
        }

    }

    private void initView() {
        left_layout = findViewById(R.id.left_layout);
        update_redpoint = (ImageView) findViewById(R.id.update_redpoint);
        left_layout.setVisibility(View.VISIBLE);
        left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText(getResources().getString(R.string.fly_setting));
        device_ID =  findViewById(R.id.device_ID);
        // The device ID comes from the application object; cheakServer sends the same value to the
        // server.
        device_ID.setText(baseData.getDevice_ID());

        update_version_name = findViewById(R.id.update_version_name);
        update_version_name.setText(getAppVersion(this));


       // The label text matches the mode menu's labels, which the mode handler sets again on each
       // switch.
       inspection_mode=findViewById(R.id.inspection_mode);
       if(ispowerLinemode){
           inspection_mode.setText("输电巡检模式");
       }else {
           inspection_mode.setText("配电巡检模式");
       }

        // Each row passes a fixed section number (1 to 5) to showClickDialog, which uses it both
        // to pick the label array and to route clicks, so these numbers must match the branches
        // there.
        mode = (RelativeLayout) findViewById(R.id.mode);
        mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClickDialog(5);
            }
        });
        manage_logo = (RelativeLayout) findViewById(R.id.manage_logo);
        manage_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClickDialog(1);
            }
        });
        fly_history = (RelativeLayout) findViewById(R.id.fly_history);
        fly_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingActivity.this, FlightStatisticsActivity.class));

            }
        });


        dji_manage = (RelativeLayout) findViewById(R.id.dji_manage);
        dji_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClickDialog(2);
            }
        });
        tower_setting = (RelativeLayout) findViewById(R.id.tower_setting);
        tower_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClickDialog(3);
            }
        });

        map_manage = (RelativeLayout) findViewById(R.id.map_manage);
        map_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClickDialog(4);
            }
        });
        //设备编号，点击暂无操作
        dev_number = (RelativeLayout) findViewById(R.id.dev_number);
        dev_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Silent until cheakServer has loaded update data; see updataApp.
        update_version = (RelativeLayout) findViewById(R.id.update_version);
        update_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updataApp();
            }
        });
        about = (RelativeLayout) findViewById(R.id.about);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutWindow();
            }
        });
    }

    public void AboutWindow() {
        // The text embeds the installed versionName from getAppVersion, or its error text if that
        // lookup fails.
        String about = "免责声明：无人机巡检应用与无人机控制系统解耦，不存在APP导致的失控\n  智慧机巡 Version " + getAppVersion(this) + "\n" +
                " By Developer Sample Dev \n ";

        // A warning-style dialog with one confirm button, which only dismisses it.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("关于")
                .setContentText(about)
                .setConfirmText("确认")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })

                .show();
    }


    /**
     * Posts the device ID as a JSON body to the update endpoint. On success it copies the optional
     * url, version_code, version_name and desc fields of the nested apk object into appUp, then
     * refreshes the red dot.
     */
    private void cheakServer(){
        Map<String, Object> upProj = new HashMap<>();
        upProj.put("deviceid", BaseApplication.getInstance().getDevice_ID());

        String upProjectJsonStr = new Gson().toJson(upProj);
        // The body uses the media type constant defined on Login1Activity.
        RequestBody body = RequestBody.create(Login1Activity.JSON, upProjectJsonStr);

        PostRequest<String> stringPostRequest = OkGo.<String>post("http://" + System.getProperty("powerline.server", "203.0.113.10") + ":8089/apk/update").tag(this);
        stringPostRequest.upRequestBody(body).isMultipart(false).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                Log.e("Login1Activity", "onSuccess-----updataApp---------------" + body);
                try {
                    JSONObject resultObject = new JSONObject(body);
                    // A reply without apk sets is_load to false, so a later check withdraws an
                    // update offered earlier and the update row goes silent.
                    if(resultObject.has("apk")){
                        String apkJson = resultObject.getString("apk");
                        // getString returns the nested apk value as text, which is then parsed
                        // again as its own object.
                        JSONObject apkObject = new JSONObject(apkJson);
                        if (apkObject.has("url")) {
                            String url = apkObject.getString("url");
                            // The server sends a relative url, which is prefixed with the server
                            // base so downLoadApk gets a full address.
                            appUp.setUrl("http://" + System.getProperty("powerline.server", "203.0.113.10") + ":8089/"+url);
                        }
                        if (apkObject.has("version_code")) {
                            String version_code = apkObject.getString("version_code");
                            appUp.setVersion_code(version_code);
                        }
                        if (apkObject.has("version_name")) {
                            String version_name = apkObject.getString("version_name");
                            appUp.setVersion_name(version_name);
                        }
                        if (apkObject.has("desc")) {
                            String desc = apkObject.getString("desc");
                            appUp.setDesc(desc);
                        }
                        // is_load is set even when some fields are missing, so version_name may
                        // still be null and compareVersion then throws inside show_redPint.
                        appUp.setIs_load(true);
                        //有新版本时显示红点
                        show_redPint();
                    }else {
                        appUp.setIs_load(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    private void updataApp() {
        // Does nothing until is_load is true, so a click before any reply, or after a reply
        // without apk, has no effect.
        if(appUp.isIs_load()){
            getVersionInfoFromServer();
        }

    }
    private void show_redPint(){
        try {
            // The dot shows only when the installed version compares lower. An exception, such as
            // a null version_name, leaves the dot as it was.
            if(compareVersion(getAppVersion(this),appUp.getVersion_name())<0){
               update_redpoint.setVisibility(View.VISIBLE);
            }else {
                update_redpoint.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares dot-separated versions segment by segment and returns negative, zero or positive
     * like compareTo. Example: 1.9 against 1.10 stops at the second segment with -1 because "9" is
     * one character shorter than "10". Example: 1.2 against 1.2.0 matches every shared segment and
     * falls back to the segment counts, 2 - 3 = -1.
     */
    public static int compareVersion(String version1, String version2) throws Exception {
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int minLen = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        for (int i = 0; i < minLen; i++) {
            // Comparing lengths first keeps numeric order for digit segments without leading
            // zeros, so "10" ranks above "9" even though "10" sorts lower as text.
            diff = versionArr1[i].length() - versionArr2[i].length();
            if (diff != 0) {
                break;
            }
            // For equal-length digit strings, string order is numeric order, e.g. "12" against
            // "19" gives -7. Non-digit segments compare by character.
            diff = versionArr1[i].compareTo(versionArr2[i]);
            if (diff != 0) {
                break;
            }
        }
        // Only when every shared segment matches does the segment count decide; equal counts give
        // 0.
        diff = diff != 0 ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }
    /**
     * 比较版本，有新版本时提示更新
     */
    private void getVersionInfoFromServer() {

            // Shows the download/install step only for a strictly newer server version, and a
            // toast otherwise. An exception from compareVersion is printed and nothing is shown.
            try {
                //版本号升级才检查apk
                if (compareVersion(getAppVersion(this), appUp.getVersion_name())<0) {
                    showUpdaloadDialog();
                } else {
                    Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    /**
     * 已下载则安装，否则先下载
     */
    private void showUpdaloadDialog() {
        // apkFile persists after a successful download in this activity instance, so a second
        // click installs without downloading again. installApk nulls it when verification fails,
        // which forces a new download on the next click.
        if (apkFile != null) {
            installApk();
        } else {
            loadNewApk();
        }

    }
    /**
     * 提示下载新版本
     */
    private void loadNewApk() {

        androidx.appcompat.app.AlertDialog.Builder building = new androidx.appcompat.app.AlertDialog.Builder(this);
        // The message shows the server's version_name and desc; missing fields appear as whatever
        // appUp's getters return.
        building.setTitle("版本升级").setIcon(R.mipmap.ic_launcher).setMessage("版本号:"+appUp.getVersion_name()+"\n更新内容："+appUp.getDesc()).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Confirm closes the prompt before the download dialog opens. Cancel has
                        // no listener and only closes.
                        dialogInterface.dismiss();
                        downLoadApk();

                    }
                }).setNegativeButton("取消", null);
        androidx.appcompat.app.AlertDialog alertDialog = building.create();
        alertDialog.show();
    }

    /**
     * Set only on the UI thread after a download returns a file; cleared by installApk when the
     * file fails verification.
     */
    File apkFile;
    /**
     * 下载新版本apk
     */
    protected void downLoadApk() {

        // The horizontal bar with max 100 matches the percentage that getFileFromServer writes.
        // Making it non-cancelable keeps the user on this screen until the result arrives.
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCancelable(false);
        pd.setMax(100);
        pd.show();
        // Network I/O runs on a plain thread. The result is posted back with runOnUiThread,
        // because the dialog, the toast and the install intent belong on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = getFileFromServer(appUp.getUrl(), pd);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss(); //结束掉进度条对话框
                            // A null file means external storage was not mounted.
                            if (file == null) {
                                ToastUtil.showToastText("更新失败");
                            } else {
                                apkFile = file;
                                installApk();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pd.dismiss();
                            ToastUtil.showToastText("更新失败");
                        }
                    });
                }
            }
        }.start();
    }
    /**
     * 从服务器获取文件，显示在进度条里
     */
    public static File getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示sd卡存在， 获取sd卡路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // Only reached when external storage is mounted; otherwise the method returns null,
            // which downLoadApk reports as a failed update.
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connect and read timeouts are one minute each (1000 * 60 = 60000 ms).
            conn.setConnectTimeout(1000 * 60);
            conn.setReadTimeout(1000 * 60);
            FileOutputStream fos = null;
            InputStream is = null;
            try {
            //获取到文件的大小
            int contentLength = conn.getContentLength();
            is = conn.getInputStream();
            // Always writes updata.apk in the external storage root; FileOutputStream truncates
            // it, so each download replaces the last one.
            File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
            fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // A 3 MB read buffer (1024 * 3072 = 3145728 bytes).
            byte[] buffer = new byte[1024 * 3072];
            int len;
            int total = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                // Progress is total / contentLength * 100 in floating point, truncated to int.
                // Example: 1572864 of 3145728 bytes gives 50.
                total += len;
                //获取当前下载量
                pd.setProgress((int) (total * 1.0 / contentLength * 100));
            }
            // Streams are closed only after the loop finishes, so the returned file is complete
            // when installApk sees it.
            fos.close();
            bis.close();
            is.close();
            return file;
            } finally {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
                conn.disconnect();
            }
        } else {
            return null;
        }
    }
    /**
     * 安装apk
     */
    protected void installApk() {
        // Accepts only a file whose package name and signatures match this app. Otherwise it
        // clears apkFile so the next attempt downloads again, and shows a failure toast.
        if (apkFile == null || !isSignedLikeThisApp(apkFile)) {
            apkFile = null;
            ToastUtil.showToastText("更新失败");
            return;
        }
        // A VIEW intent with the package-archive MIME type hands the file to the system package
        // installer; the new-task flag lets it start as its own task.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory("android.intent.category.DEFAULT");
        //判断是否是android 7.0系统
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a file URI can't be passed to another app, so the APK is shared through
            // the FileProvider with a read grant. The manifest's provider must use this authority
            // and cover the external storage root.
            Uri contentUri = FileProvider.getUriForFile(this, "com.telrevo.powerline", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                // From API 26 the app needs permission to install unknown apps. Without it the
                // settings page opens with request code 1000, and onActivityResult calls
                // installApk again when the user returns.
                boolean canInstall = this.getPackageManager().canRequestPackageInstalls();
                if(!canInstall){
                    Intent intent2 = new Intent();
                    intent2.setAction(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent2.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent2, 1000);
                    ToastUtil.showToastText("请打开未知应用安装权限，才能安装应用");
                }else {
                    startActivity(intent);
                }
            }else {
                startActivity(intent);
            }
        } else {
            // Before API 24 a plain file URI to the downloaded path is enough.
            intent.setDataAndType(Uri.parse("file://" + apkFile.getPath()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }


    /**
     * 校验apk包名与签名是否与当前应用一致
     */
    private boolean isSignedLikeThisApp(File file) {
        // Reads the archive's signatures and rejects it if it has none or if its package name
        // differs from this app's. The archive's signature array must then equal, element by
        // element, the installed app's array. Any exception counts as a mismatch.
        try {
            PackageManager pm = getPackageManager();
            // getPackageArchiveInfo returns null for a file it can't parse, e.g. a truncated
            // download, and that case is rejected below.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The lifecycle overrides here only call super and log.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
    }
    private String getAppVersion(Context context) {
        // Returns the installed versionName, the string that show_redPint and
        // getVersionInfoFromServer compare against the server's version_name.
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On failure a fixed error text is returned. compareVersion then treats it as a single
        // segment and still returns a value.
        return "获取版本错误";
    }
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
    }

    private void loginAccount() {
        // Opens the DJI account login. The callbacks switch to the UI thread before they update
        // baseData's dji_login flag or show toasts.
        UserAccountManager.getInstance().logIntoDJIUserAccount(this,
                new CommonCallbacks.CompletionCallbackWith<UserAccountState>() {
                    @Override
                    public void onSuccess(final UserAccountState userAccountState) {
                        SettingActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // Only AUTHORIZED counts as logged in, and any other state clears
                                // the flag. onFailure below only shows a toast and leaves the flag
                                // as it was.
                                if (userAccountState == UserAccountState.AUTHORIZED) {
                                    baseData.setDji_login(true);
                                    Toast.makeText(getApplicationContext(), "登陆成功！", Toast.LENGTH_LONG).show();
                                } else {
                                    baseData.setDji_login(false);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        SettingActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "登陆失败！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
    }
    private void loginOutDJI() {
        UserAccountManager.getInstance().loginOut(new CommonCallbacks.CompletionCallback() {
            @Override
            public void onResult(DJIError djiError) {
                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null error means the logout worked, and only then is dji_login
                        // cleared; on an error the flag stays set.
                        if (djiError == null) {
                            baseData.setDji_login(false);
                            Toast.makeText(getApplicationContext(), "退出成功！", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "退出失败！", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }


    //选择杆塔文件路径
    public void pickFile() {
        // Opens the bundled file manager. The chosen absolute path comes back in the backabspath
        // extra under request code 9999 and is handled in onActivityResult.
        Intent intent = new Intent(this, com.amaze.filemanager.ui.activities.MainActivity.class);
        intent.putExtra("backpath", 8888);
        startActivityForResult(intent, 9999);
    }
    //设置瓦片缓存文件夹
    private void setTileFolder(){
        // Same picker flow with request code 9998; onActivityResult keeps the result only if it is
        // a directory.
        Intent intent = new Intent(this, com.amaze.filemanager.ui.activities.MainActivity.class);
        intent.putExtra("backpath", 8889);
        startActivityForResult(intent, 9998);
    }

    private void setDEMFile(){
        // Same picker flow with request code 7778; the returned path becomes DEMfile and starts
        // loadTowerAltThread.
        Intent intent = new Intent(this, com.amaze.filemanager.ui.activities.MainActivity.class);
        intent.putExtra("backpath", 7777);
        startActivityForResult(intent, 7778);
    }

    /**
     * Message codes that the loader threads send to the handler below.
     */
    private static final int LOADING=0;
    private static final int DIALOGDISSMISS=1;
    private static final int ERR=2;
    private static final int ERR2=3;
    /**
     * Built during construction, so it is bound to the main looper: loader threads post here, and
     * the dialog and toast work runs on the UI thread.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what==DIALOGDISSMISS){
                // Checks isShowing so a duplicate dismiss message does nothing.
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }

            }
            else if(message.what==LOADING){
                // Each LOADING builds a new dialog and overwrites the field, so loaders should not
                // overlap.
                progressDialog = new SweetAlertDialog(SettingActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                progressDialog.setTitleText("Loading");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            else if(message.what==ERR){
                Toast.makeText(getApplicationContext(), "文件类型错误，请选择xls文件！", Toast.LENGTH_LONG).show();
            }
            else if(message.what==ERR2){
                Toast.makeText(getApplicationContext(), "文件类型错误！", Toast.LENGTH_LONG).show();
            }
            // Returning true marks every message as handled, including unknown codes.
            return true;
        }
    });


    private void loadTowerAlt(){
        // The suffix check is case-sensitive: x.tif passes, but x.TIF and x.tiff send ERR2 and
        // show an error toast.
        if(DEMfile.endsWith("tif")){
            Message msg = new Message();
            msg.what=LOADING;
            handler.sendMessage(msg);
            // Reads the tower marks saved by a spreadsheet import, passes them to
            // TowerHightfromGdal, and stores what its load returns back under MarkList.
            ArrayList<TowerMarkOnMap> markList=tinyDB.getMarkListObject("MarkList");
               // With no saved marks nothing is computed, but the dialog is still dismissed.
               if(markList.size()!=0){
                   TowerHightfromGdal towerHightfromGdal=new TowerHightfromGdal(this,markList);
                   ArrayList<TowerMarkOnMap> markList1=towerHightfromGdal.load();
                   //再次保存到数据库
                   tinyDB.putTowerMarkListObject("MarkList",markList1);
               }

              Message msg1 = new Message();
              msg1.what=DIALOGDISSMISS;
              handler.sendMessage(msg1);
        }else {
            Message msg = new Message();
            msg.what=ERR2;
            handler.sendMessage(msg);
        }
    }

    private void loadXLS(){
        //加载xls文件，需要线程后台处理，然后改变progressDiloag的显示
        if(xlsPath.endsWith("xls")){
            Message msg = new Message();
            msg.what=LOADING;
            handler.sendMessage(msg);

            final LoadTowerInfo ltf=new LoadTowerInfo(this);
            // loadFromExcel parses on this worker thread. Any state other than SUCCESS only closes
            // the dialog, so data from an earlier import stays in TinyDB.
            final LoadTowerInfo.STATE state=ltf.loadFromExcel(xlsPath);
            if(state!=LoadTowerInfo.STATE.SUCCESS){
                //加载失败也要关闭加载框
                Message msgFail = new Message();
                msgFail.what=DIALOGDISSMISS;
                handler.sendMessage(msgFail);
                return;
            }

            List linelist= ltf.getLineList();
            ltf.getTowerMap();
            Log.i("powerline-wj","----xls line list cnt:"+linelist.size());
            // After a successful parse, results are stored under PowerLineList, MarkList,
            // LineQuadtree and towerlist, and each put replaces the previous import.
            tinyDB.putPowerLineListObject("PowerLineList",linelist);
            Log.i("powerline-wj","----xls putPowerLineListObject done");

            ArrayList<TowerMarkOnMap> markList=ltf.getMarkList();
            tinyDB.putTowerMarkListObject("MarkList",markList);
            Log.i("powerline-wj","----xls putTowerMarkListObject done");

            //put quadtree
            Quadtree qtree=ltf.getQuadtree();
            Log.i("powerline-wj","----xls quadtree:"+qtree.size());
            // The JTS quadtree is stored as a whole through TinyDB's generic putObject.
            tinyDB.putObject("LineQuadtree",qtree);
            Log.i("powerline-wj","----xls LineQuadtree done");

            //put towerslist
            ArrayList<Tower> towerslist= ltf.getTowerslist();
            tinyDB.putTowerListObject("towerlist",towerslist);

            // The dialog is closed only after all four keys are written.
            Message msg1 = new Message();
            msg1.what=DIALOGDISSMISS;
            handler.sendMessage(msg1);

        }else{
            Message msg = new Message();
            msg.what=ERR;
            handler.sendMessage(msg);

        }
    }
    //后台线程加载xls文件
    public class loadThread extends Thread{
        @Override
        public void run() {
            super.run();
            // An inner, non-static thread so loadXLS can reach the activity's fields; each pick
            // starts a new thread.
            loadXLS();
            Log.i("powerline-wj","loadThread");
        }
    }
    /**
     * Runs loadTowerAlt off the UI thread, because it may read a large raster through
     * TowerHightfromGdal.
     */
    public class loadTowerAltThread extends Thread{
        @Override
        public void run() {
            super.run();
           loadTowerAlt();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1000 returns from the unknown-sources settings page, which sends no data, so it
        // is handled before the null-data check.
        if (requestCode==1000){
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
               boolean canInstall = this.getPackageManager().canRequestPackageInstalls();
               if(canInstall){
                   installApk();//安装应用的逻辑
               }else {
                   ToastUtil.showToastText("请允许未知应用安装权限");
               }
           }else {
               installApk();
           }
            return;
        }
        // A cancelled pick returns null data and is ignored.
        if (data == null) {
            return;
        }
        if (requestCode == 9999) {
            // The path is stored in the field before the thread starts, because loadXLS reads it
            // from there.
            xlsPath=data.getStringExtra("backabspath");
            loadThread ld= new loadThread();
            ld.start();

            Log.i("powerline-wj", xlsPath);

        } else if (requestCode == 9998) {
            String tileFolder= data.getStringExtra("backabspath");
            File tileDir=new File(tileFolder);
            // A directory is saved as TileFolder, and a file triggers a toast. A path that doesn't
            // exist is neither, so it is dropped without a message.
            if(tileDir.isFile()){
                Toast.makeText(getApplicationContext(), "您选择的是文件，请选择保存瓦片数据的文件夹！", Toast.LENGTH_LONG).show();
            }else if(tileDir.isDirectory()){
                tinyDB.putString("TileFolder",tileFolder);
            }
            Log.i("powerline-wj", "tileFolder:"+tileFolder);
        } else if(requestCode == 7778){
            // The field is set before the loader thread starts. The path is saved under DEMfile
            // whatever its suffix, even when loadTowerAlt then rejects it.
            DEMfile= data.getStringExtra("backabspath");
            tinyDB.putString("DEMfile",DEMfile);
            loadTowerAltThread loadtowerAltThread=new loadTowerAltThread();
            loadtowerAltThread.start();
        }

    }



    /**
     * Builds a list dialog for section pos. It picks the label array, turns labels into
     * ShowDialogBean rows (some with a check state or an appended stored value) and attaches a
     * click handler that dispatches on pos and the exact label at the clicked position. Because
     * actions match label text, renaming a resource entry turns its action off without any error.
     */
    private void showClickDialog(final int pos) {
        try {
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_file_operate_layout, null);
            final ListView listView = view.findViewById(R.id.listview);
            TextView dialog_title = view.findViewById(R.id.title);
            // A placeholder listener; it is replaced below once a label array exists.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            //需要显示的不同的, 数据源
            if (pos == 1) {
                sFileOpMenuArray = getResources().getStringArray(R.array.manage_logo);
                dialog_title.setText(getResources().getString(R.string.manage_logo));
            } else if (pos == 2) {
                sFileOpMenuArray = getResources().getStringArray(R.array.dji_manege);
                dialog_title.setText(getResources().getString(R.string.dji_manage));
            } else if (pos == 3) {
                if(ispowerLinemode){
                    sFileOpMenuArray = getResources().getStringArray(R.array.tower_manege);
                    dialog_title.setText(getResources().getString(R.string.tower_setting));
                }else {
                    //配电模式只有拍照设置
                    String cp[]={"配电杆塔拍照设置"};
                    sFileOpMenuArray =cp;
                    dialog_title.setText(getResources().getString(R.string.tower_setting));
                }

            } else if (pos == 4) {
                sFileOpMenuArray = getResources().getStringArray(R.array.map_manege);
                dialog_title.setText(getResources().getString(R.string.map_manage));
            }else if(pos==5){
                sFileOpMenuArray = getResources().getStringArray(R.array.mode);
                dialog_title.setText(getResources().getString(R.string.mode));
            }
            mList.clear();
            if (sFileOpMenuArray != null) {
                final String[] operate_name = sFileOpMenuArray;
                // For the DJI menu the third label is replaced with login or logout text based on
                // baseData, so that array needs at least three entries. The click handler then
                // matches that text to call loginAccount or loginOutDJI.
                if (pos == 2) {
                    //判断一下登陆的状态
                    if (!baseData.isDji_login()) {
                        operate_name[2] = "DJI登录";
                    } else {
                        operate_name[2] = "DJI退出";
                    }
                    for (int i = 0; i < operate_name.length; i++) {
                        //判断哪一个是状态需要显示对号
                        if (operate_name[i].equals("大疆APP激活")) {
                            ShowDialogBean yes = new ShowDialogBean();
                            yes.setName((operate_name[i]));
                            yes.setTrue_false(baseData.isDji_activation());
                            mList.add(yes);
                        } else if (operate_name[i].equals("账号登录状态")) {
                            ShowDialogBean yes = new ShowDialogBean();
                            yes.setName((operate_name[i]));
                            yes.setTrue_false(baseData.isDji_login());
                            mList.add(yes);
                        } else {
                            ShowDialogBean bean = new ShowDialogBean();
                            bean.setName(operate_name[i]);
                            mList.add(bean);
                        }
                    }
                }else if(pos==5){//巡检模式
                    for (int i = 0; i < operate_name.length; i++) {
                        //判断哪一个是状态需要显示对号
                        if (operate_name[i].equals("输电巡检模式")) {
                            ShowDialogBean yes = new ShowDialogBean();
                            yes.setName((operate_name[i]));
                            yes.setTrue_false(ispowerLinemode);
                            mList.add(yes);
                        } else if (operate_name[i].equals("配电巡检模式")) {
                            ShowDialogBean yes = new ShowDialogBean();
                            yes.setName((operate_name[i]));
                            yes.setTrue_false(!ispowerLinemode);
                            mList.add(yes);
                        } else {
                            ShowDialogBean bean = new ShowDialogBean();
                            bean.setName(operate_name[i]);
                            mList.add(bean);
                        }

                    }
                }
                else if (pos == 1) {//登录的用户信息不能在上面写死，位置进行查找才行
                    for (int i = 0; i < operate_name.length; i++) {
                        // The stored username and expiry are appended after these labels at
                        // display time; the array only holds the prefixes.
                        if (operate_name[i].equals("登录账号：")) {
                            ShowDialogBean yes = new ShowDialogBean();
                            yes.setName(operate_name[i] + tinyDB.getString("username"));
                            mList.add(yes);
                        }else if(operate_name[i].equals("有效期：")){
                                ShowDialogBean yes = new ShowDialogBean();
                                yes.setName(operate_name[i] + tinyDB.getString("expire_datatime"));
                                mList.add(yes);
                        } else {
                            ShowDialogBean bean = new ShowDialogBean();
                            bean.setName(operate_name[i]);
                            mList.add(bean);
                        }
                    }

                } else {
                    for (int i = 0; i < operate_name.length; i++) {
                        ShowDialogBean bean = new ShowDialogBean();
                        bean.setName(operate_name[i]);
                        mList.add(bean);
                    }
                }
                final ShowDialogSelectAdapter adapter = new ShowDialogSelectAdapter(mContext, mList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Handles the exit row only when the app-level login flag is set: it opens
                        // Login1Activity and finishes this screen.
                        if (pos == 1) {
                            if (operate_name[position].equals("账号退出")) {
                                if(BaseApplication.getInstance().isApp_lonin()){
                                    //退出登录，返回登录界面
                                    Intent intent = new Intent(SettingActivity.this, Login1Activity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else if (pos == 2) {
                            if (operate_name[position].equals("DJI登录")) {
                                loginAccount();
                                // dialog refers to the dialog shown below; a click can only come
                                // after show, so the field is set by then.
                                dialog.dismiss();
                            } else if (operate_name[position].equals("DJI退出")) {
                                loginOutDJI();
                                dialog.dismiss();
                            }
                        } else if (pos == 3) {
                            // Each tower type opens systemSet with a type extra; systemSet uses
                            // that value to choose its settings.
                            if (operate_name[position].equals("单回路直线塔")) {
                                //跳转到设置界面
                                Intent intent = new Intent(mContext, systemSet.class);
                                intent.putExtra("type", "zhixian");
                                startActivity(intent);
                            } else if (operate_name[position].equals("单回路耐张塔")) {
                                //跳转到设置界面
                                Intent intent = new Intent(mContext, systemSet.class);
                                intent.putExtra("type", "naizhang");
                                startActivity(intent);
                            } else if (operate_name[position].equals("双回路直线塔")) {
                                //跳转到设置界面
                                Intent intent = new Intent(mContext, systemSet.class);
                                intent.putExtra("type", "zhixian2");
                                startActivity(intent);
                            } else if (operate_name[position].equals("双回路耐张塔")) {
                                //跳转到设置界面
                                Intent intent = new Intent(mContext, systemSet.class);
                                intent.putExtra("type", "naizhang2");
                                startActivity(intent);
                            }else if(operate_name[position].equals("配电杆塔拍照设置")){
                                Intent intent = new Intent(mContext, systemSet.class);
                                intent.putExtra("type", "dispower");
                                startActivity(intent);
                            }
                        } else if (pos == 4) {
                            // These three entries start the picker flows whose results arrive in
                            // onActivityResult.
                            if (operate_name[position].equals("杆塔导入")) {
                                pickFile();
                            } else if (operate_name[position].equals("瓦片缓存")) {
                                setTileFolder();
                            }else if(operate_name[position].equals("DEM数据加载")){
                                setDEMFile();
                            }
                        }else if(pos==5){
                            // The mode change is saved at once and rows 0 and 1 are updated in
                            // place. This relies on the mode array listing power-line mode first
                            // and the other mode second, and the dialog stays open.
                            if (operate_name[position].equals("输电巡检模式")) {
                                ispowerLinemode=true;
                                tinyDB.putBoolean("ispowerLinemode",ispowerLinemode);
                                mList.get(0).setTrue_false(ispowerLinemode);
                                mList.get(1).setTrue_false(!ispowerLinemode);
                                adapter.notifyDataSetChanged();
                                inspection_mode.setText("输电巡检模式");
                            }else if(operate_name[position].equals("配电巡检模式")){
                                ispowerLinemode=false;
                                tinyDB.putBoolean("ispowerLinemode",ispowerLinemode);

                                mList.get(0).setTrue_false(ispowerLinemode);
                                mList.get(1).setTrue_false(!ispowerLinemode);
                                adapter.notifyDataSetChanged();
                                inspection_mode.setText("配电巡检模式");
                            }
                        }

                    }
                });
            }
            // Cancelable, so a tap outside closes the menu without any action.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.show_dialog);
            builder.setCancelable(true);
            builder.setView(view);
            dialog = builder.create();
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Width and height are both 2/5 of the screen width, giving a square dialog; e.g. a
            // 1920 px wide screen gives 1920 * 2 / 5 = 768, a 768 by 768 dialog.
            params.width = dm.widthPixels * 2 / 5;
            params.height = dm.widthPixels * 2 / 5;
            dialog.getWindow().setAttributes(params);
        } catch (Exception e) {
            // Any failure while building the menu is only printed, and no dialog appears.
            e.printStackTrace();
        }
    }

}

/*
 * A side popup, four fifths of the screen wide, that shows report entries in a four-column grid
 * once each entry has been matched to an image file. The constructor builds the views, shows a
 * loading overlay and posts one message to a private HandlerThread. That thread scans the
 * removable card's DCIM subfolders and the screenshot_power folder, writes matches into
 * ReportData.imagePath, then returns to the UI thread to hide the overlay and set the adapter. The
 * caller's list entries are changed in place.
 */
package com.ralsatro.xiaocai.weight;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsatro.xiaocai.R;
import com.ralsatro.xiaocai.adapter.ReportDataImageAdapter;
import com.ralsatro.xiaocai.bean.ReportData;
import com.ralsatro.xiaocai.utils.DensityUtil;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ImageReportDataPop extends PopupWindow {

    /**
     * This is the caller's own list. The background scan sets imagePath on its entries, and the
     * adapter then displays them.
     */
    private ArrayList<ReportData> list;
    private Activity activity;
    private RecyclerView rv;
    private TextView titleView;
    private Button backBtn;
    private FrameLayout loadLy;
    private ActivityIndicatorView activityIndicorView;
    private TextView msgTv;

    /**
     * The worker thread and its handler exist only for the single file scan and are quit in
     * dismiss.
     */
    private HandlerThread handlerThread;
    private Handler dataHandle;

    public ImageReportDataPop(Activity context, ArrayList<ReportData> data, String title) {
        this.list = data;
        this.activity = context;
        View view = View.inflate(context, R.layout.pop_report_data, null);
        titleView = view.findViewById(R.id.title_view);
        titleView.setText(title);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rv = view.findViewById(R.id.rv);
        loadLy = view.findViewById(R.id.load_ly);
        activityIndicorView = view.findViewById(R.id.activity_indicor_view);
        msgTv = view.findViewById(R.id.msg_tv);
        rv.setItemAnimator(null);
        rv.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new GridItemDecoration());
        setContentView(view);
        setFocusable(true);
        setOutsideTouchable(true);
        // For example, a 1080px-wide screen gives an 864px popup.
        setWidth((int) (DensityUtil.getWidthInPx(context) * (4.0f / 5)));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A transparent background drawable is set so outside-touch dismissal works on platform
        // versions that require one.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        handlerThread = new HandlerThread("loadData");
        handlerThread.start();
        dataHandle = new Handler(handlerThread.getLooper(), callback);
        // A transparent colour leaves the overlay background fully clear.
        showLoad("加载数据中...", Color.TRANSPARENT);
        // The message contents are ignored; any message on dataHandle runs a full scan.
        dataHandle.sendEmptyMessage(0);

    }

    /**
     * Runs on handlerThread, so the file scan stays off the main thread. Returning false passes
     * the message on to the Handler's own handleMessage, which does nothing by default.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            loadData();
            return false;
        }
    };

    /**
     * An entry takes a file's path when isSame matches and the entry's time, a numeric millisecond
     * string, is within one minute of the file's last-modified time. For example, 30000 ms apart
     * matches and 61000 does not. Later matches overwrite earlier ones, so screenshot_power files
     * win over DCIM files.
     */
    private void loadData() {
        File sdCard = getPhysicalExternalFilePathAboveMs();
        if (sdCard != null) {
            // Only files one folder below DCIM are searched; files directly in DCIM are skipped.
            File dcim = new File(sdCard, "DCIM");
            if (dcim.isDirectory()) {
                File[] files = dcim.listFiles();
                if (files == null) {
                    files = new File[0];
                }
                for (File f : files) {
                    if (f.isDirectory()) {
                        File[] varFiles = f.listFiles();
                        if (varFiles == null) {
                            varFiles = new File[0];
                        }
                        for (File varFile : varFiles) {
                            if (varFile.isFile() && varFile.length() > 50) {
                                for (int i = 0; i < list.size(); i++) {
                                    ReportData rd = list.get(i);
                                    if (isSame(rd, varFile) && Math.abs(Long.parseLong(rd.time) - varFile.lastModified()) < 60 * 1000) {
                                        rd.imagePath = varFile.getPath();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Uses the primary external storage and runs even when no removable card was found.
        File screenShotDir = new File(Environment.getExternalStorageDirectory(), "screenshot_power");
        if (screenShotDir.isDirectory()) {
            File[] files = screenShotDir.listFiles();
            if (files != null) {
                for (File varFile : files) {
                    if (varFile.isFile() && varFile.length() > 50) {
                        for (int i = 0; i < list.size(); i++) {
                            ReportData rd = list.get(i);
                            if (isSame(rd, varFile) && Math.abs(Long.parseLong(rd.time) - varFile.lastModified()) < 60 * 1000) {
                                rd.imagePath = varFile.getPath();
                            }
                        }
                    }
                }
            }
        }
        // Views may be changed only on the main thread, so the UI update is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stopLoad();
                ReportDataImageAdapter adapter = new ReportDataImageAdapter(list);
                rv.setAdapter(adapter);
            }
        });
    }

    /**
     * First rule: if the report name has a dot, the file matches when its name contains the report
     * name up to the first dot. For example, "IMG_001.jpg" matches "IMG_001_edit.jpg".
     */
    private boolean isSame(ReportData report, File file) {
        if (report.imageName.contains(".") && file.getName().contains(report.imageName.split("\\.")[0])) {
            return true;
        }
        boolean matched = false;
        //Screenshot_20200501_095615_116894.jpg
        String[] readerNameStr = report.imageName.split("_");
        String[] sdNameStr = file.getName().split("_");
        if (readerNameStr.length == 4 && sdNameStr.length == 4) {
            if (!TextUtils.equals(readerNameStr[2], sdNameStr[2])) {
                return false;
            }
            if (sdNameStr[3].contains(".") && readerNameStr[3].contains(".")) {
                String[] reader3 = readerNameStr[3].split("\\.");
                String[] sd3 = sdNameStr[3].split("\\.");
                if (reader3.length == 2 && sd3.length == 2) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    try {
                        long reader1Time = sdf.parse(readerNameStr[1]).getTime();
                        long sd1Time = sdf.parse(sdNameStr[1]).getTime();
                        if (Math.abs(reader1Time - sd1Time) < 1500 && reader3[0].toLowerCase().contains(sd3[0].toLowerCase())) {
                            return true;
                        }
                    } catch (Exception e) {
                        // An unparseable timestamp counts as no match.
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        // matched is never changed, so reaching this line always means no match.
        return matched;
    }

    /**
     * Uses reflection on hidden framework classes to list the current user's external storage
     * roots, and returns the first removable one. It returns null if reflection fails or no root
     * is removable.
     */
    private File getPhysicalExternalFilePathAboveMs() {
        Class<?> CUserEnv;
        int UserId;
        Method MgetExternalDirsForUser;
        Object ValUserEnv;
        try {
            CUserEnv = Class.forName("android.os.Environment$UserEnvironment");
            MgetExternalDirsForUser = CUserEnv.getDeclaredMethod("getExternalDirs");
            MgetExternalDirsForUser.setAccessible(true);

            Class<?> clazzUserHandle = Class.forName("android.os.UserHandle");
            Method MmyUserId = clazzUserHandle.getDeclaredMethod("myUserId");
            MmyUserId.setAccessible(true);

            // myUserId is static, so the target passed to invoke is ignored.
            UserId = (int) MmyUserId.invoke(UserHandle.class);
            Constructor<?> ConstructorUserEnv = CUserEnv.getDeclaredConstructor(int.class);
            ValUserEnv = ConstructorUserEnv.newInstance(UserId);

        } catch (Exception e2) {
            return null;
        }
        File[] externalDirs = null;

        try {
            externalDirs = (File[]) MgetExternalDirsForUser.invoke(ValUserEnv);
            for (File file : externalDirs) {
                // An exception from any single root's check ends the whole search, and the method
                // returns null.
                if (Environment.isExternalStorageRemovable(file)) {
                    return file;
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    private void showLoad(String msg, int color) {
        loadLy.setBackgroundColor(color);
        // Only GONE is switched to VISIBLE, so an overlay set to INVISIBLE stays hidden.
        if (loadLy.getVisibility() == View.GONE){
            loadLy.setVisibility(View.VISIBLE);
        }
        msgTv.setText(msg);
        activityIndicorView.start();
    }

    private void stopLoad() {
        if (loadLy.getVisibility() == View.VISIBLE){
            loadLy.setVisibility(View.GONE);
        }
        activityIndicorView.stop();
    }

    @Override
    public void dismiss() {
        stopLoad();
        // quitSafely lets queued work finish, so a scan in progress still completes and posts its
        // UI update.
        handlerThread.quitSafely();
        super.dismiss();
    }
}

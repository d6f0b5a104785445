/*
 * Backs a list of history entries whose names hold a line name and a fly date joined by "-", and
 * turns taps on each row's buttons into actions. getView binds each row and tags every clickable
 * view with its position, and onClick reads that tag back and branches on the view id. Delete
 * removes the matching powerlinePart records from Realm and drops the row. Make-image copies
 * matching camera photos from a removable card into a per-line folder on a background thread.
 * Look-image opens that folder through ARouter, and a tap on the content forwards to the item
 * listener. The worker thread touches the shared progressDialog only through runOnUiThread.
 */
package com.telrevo.powerline.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.UserHandle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrevo.powerline.Listener.OnItemClickListener;
import com.telrevo.powerline.R;
import com.telrevo.powerline.bean.ShowDialogBean;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.bean.powerlinePart;
import com.yanzhenjie.permission.utils.DialogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends BaseAdapter implements View.OnClickListener {
    private List<ShowDialogBean> mList;
    private OnItemClickListener onItemClickListener;
    /**
     * Created on the first make-image tap with that view's context and then reused, so later runs
     * show the same dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recently started photo-sorting worker; each make-image tap replaces it.
     */
    private Thread thread;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public HistoryAdapter(List<ShowDialogBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and onClick are never reached for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ShowDialogBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryVH holder;
        if (convertView == null) {
            // Inflates only when there is no recycled row; the holder is cached in the row's tag
            // so lookups happen once per inflated view.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);

            holder = new HistoryVH(convertView);
            convertView.setTag(holder);

        } else {
            holder = (HistoryVH) convertView.getTag();
        }
        ShowDialogBean item = getItem(position);
        // The adapter is the shared listener for all rows, so each clickable view carries its
        // current position as a tag; recycled rows are re-tagged on every bind, so the tag always
        // matches the row now shown.
        holder.contentTv.setTag(position);
        holder.contentTv.setText( item.getName());
        holder.deleteBtn.setTag(position);
        holder.contentTv.setOnClickListener(this);
        holder.deleteBtn.setOnClickListener(this);
        holder.lookImageBtn.setOnClickListener(this);
        holder.lookImageBtn.setTag(position);
        holder.makeImageBtn.setOnClickListener(this);
        holder.makeImageBtn.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(final View view) {
        // Every view routed here must carry the Integer tag set in getView, because it is unboxed
        // before the id is checked.
        final int position = (int) view.getTag();
        if (view.getId() == R.id.btnDelete) {
            final ShowDialogBean item = getItem(position);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
            alertDialogBuilder.setTitle("提示")
                    .setMessage("您是否要删除该历史记录，删除历史记录将无法找回呢？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The name must split on "-" into at least two parts: part 0 is
                            // matched against lineName and part 1 against fly_date, so "L1-D1"
                            // deletes every record with lineName "L1" and fly_date "D1".
                            if (item.getName().contains("-") && item.getName().split("-").length >= 2) {
                                Realm realm = Realm.getDefaultInstance();
                                RealmResults<powerlinePart> realmResults = realm.where(powerlinePart.class).equalTo("lineName", item.getName().split("-")[0])
                                        .equalTo("fly_date", item.getName().split("-")[1])
                                        .findAll();
                                // deleteAllFromRealm is a Realm write, so it must run between
                                // beginTransaction and commitTransaction.
                                realm.beginTransaction();
                                realmResults.deleteAllFromRealm();
                                realm.commitTransaction();
                                realm.close();
                                ((SwipeMenuLayout) view.getParent()).quickClose();
                                // Removing from mList and then notifying makes the list redraw;
                                // rows after this one shift up and get their new positions as tags
                                // on rebind.
                                mList.remove(position);
                                HistoryAdapter.this.notifyDataSetChanged();

                            } else {
                                ToastUtil.showToastText("数据格式不正确");
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else if (view.getId() == R.id.make_image) {
            ((SwipeMenuLayout) view.getParent()).quickClose();
            //文件权限检测
            if (!isPermission((Activity) view.getContext())) {
                ToastUtil.showToastText("请打开SD卡的权限");
                return;
            }
            final ShowDialogBean item = getItem(position);
            // This is the same "-" format check used by delete, done before any query so a
            // malformed name never reaches split()[1].
            if (!item.getName().contains("-") || item.getName().split("-").length < 2) {
                ToastUtil.showToastText("数据格式不正确");
                return;
            }
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(view.getContext());
                progressDialog.setMessage("整理照片中，请勿退出");
                // The horizontal style shows the count of copied photos against setMax, and the
                // two cancel calls keep the user from dismissing it while the worker runs.
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
            }

            Realm realm = Realm.getDefaultInstance();
            // copyFromRealm detaches the results from this Realm instance so that the worker
            // thread can read them, since managed Realm objects cannot cross threads.
            final List<powerlinePart> powerlineParts = realm.copyFromRealm(realm.where(powerlinePart.class).equalTo("lineName", item.getName().split("-")[0])
                    .equalTo("fly_date", item.getName().split("-")[1])
                    .findAll());
            realm.close();
            if (powerlineParts.isEmpty()) {
                ToastUtil.showToastText("您没有照片需要整理");
                return;
            }
            progressDialog.show();
            // The maximum is the record count, so progress reaching it means every record was
            // matched to a photo.
            progressDialog.setMax(powerlineParts.size());
            progressDialog.setProgress(0);
            // File copying runs off the UI thread; handleImage posts every dialog and toast update
            // back through runOnUiThread.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    handleImage((Activity) view.getContext(), item, powerlineParts);
                }
            });
            thread.start();

        } else if (view.getId() == R.id.look_image) {
            ((SwipeMenuLayout) view.getParent()).quickClose();
            //文件权限检测
            if (!isPermission((Activity) view.getContext())) {
                ToastUtil.showToastText("请打开SD卡的权限");
                return;
            }
            File path = getPhysicalExternalFilePathAboveMs();
            if (path == null) {
                ToastUtil.showToastText("请插入SD卡");
                return;
            }
            ShowDialogBean item = getItem(position);
            Realm realm = Realm.getDefaultInstance();
            // Like make-image, this query filters by lineName and, when the name has a date part,
            // by fly_date; the name is not checked for "-" first, so a name without "-" is used
            // whole as the line name.
            String[] nameParts = item.getName().split("-");
            RealmQuery<powerlinePart> query = realm.where(powerlinePart.class).equalTo("lineName", nameParts[0]);
            if (nameParts.length >= 2) {
                query = query.equalTo("fly_date", nameParts[1]);
            }
            List<powerlinePart> powerlineParts = realm.copyFromRealm(query.findAll());
            realm.close();
            if (powerlineParts.isEmpty()) {
                ToastUtil.showToastText("没有数据");
                return;
            }
            // The last record decides the folder date: its dateCreated in "yyyy-MM-dd HH:mm:ss" is
            // reformatted to yyyyMMdd, and if it fails to parse, today's date is used instead.
            powerlinePart lastFly = powerlineParts.get(powerlineParts.size() - 1);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat folderDateFormat = new SimpleDateFormat("yyyyMMdd");
            String fly_date = null;
            try {
                fly_date = folderDateFormat.format(simpleDateFormat.parse(lastFly.getDateCreated()));
            } catch (ParseException e) {
                e.printStackTrace();
                fly_date = folderDateFormat.format(new Date());
            }
            // The folder name is built the same way as in handleImage,
            // hand_image/<line>_<yyyyMMdd> on the removable volume, so it exists only if a sort
            // for that line and date has run.
            File npath = new File(path, "hand_image" + File.separatorChar + item.getName().split("-")[0] + "_" + fly_date);
            if (npath.isDirectory()) {
                ARouter.getInstance().build("/amaze/file").withString("pathAR", npath.getPath()).navigation();
            } else {
                ToastUtil.showToastText("找不到该路径");
            }
        } else if (view.getId() == R.id.content) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(view, position);
            }
        }
    }


    /**
     * Below API 23 permissions are granted at install, so this returns true. On newer versions, if
     * either permission is missing it requests both with request code 1000 and returns false, so
     * the caller stops and the user must tap again after granting.
     */
    private boolean isPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否有写和读权限
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                //如果没有权限的话就请求读和写的权限
                activity.requestPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
                return false;
            }
        }
        return true;
    }

    /**
     * Runs on the worker thread. It checks the line name, prepares an empty target folder, copies
     * each camera file that matches a record, and finally reports either success or the records
     * left unmatched. Every exit path dismisses progressDialog on the UI thread.
     */
    private void handleImage(final Activity activity, ShowDialogBean item, List<powerlinePart> powerlineParts) {
        //创建文件夹
        String lineName = item.getName().split("-")[0];//线路
        // The line name must contain "kV" with text after it: "10kVAB#3" splits into "10" and
        // "AB#3", giving lineTop "10kV".
        if (!(lineName.contains("kV") && lineName.split("kV").length >= 2)) {
            showFormatError(activity);
            return;
        }
        String lineTop = lineName.split("kV")[0] + "kV";
        // split is computed before the "#" check below but is read only after that check passes;
        // for "AB#3" it yields "AB" and "3", so lineBottom is "AB".
        String[] split = lineName.split("kV")[1].split("#");
        if (!(lineName.split("kV")[1].contains("#") && lineName.split("kV")[1].split("#").length >= 2)) {
            showFormatError(activity);
            return;
        }
        String lineBottom = split[0];
        String lineBottomFull = lineName.split("kV")[1];//去掉lineTop为底部
        File path = getPhysicalExternalFilePathAboveMs();
        if (path == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("请插入SD卡");
                    progressDialog.dismiss();
                }
            });
            return;
        }
        // Photos are looked up only under DCIM on the removable volume; if that folder is missing,
        // the run stops.
        File sdcard = new File(path, "DCIM");
        if (!sdcard.isDirectory()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastText("请选择合适的SD卡");
                    progressDialog.dismiss();
                }
            });
            return;
        }
        // The folder date comes from the last record with the same fallback as look-image, so both
        // branches agree when they see the same last record.
        powerlinePart fly = powerlineParts.get(powerlineParts.size() - 1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat folderDateFormat = new SimpleDateFormat("yyyyMMdd");
        String fly_date = null;
        try {
            fly_date = folderDateFormat.format(simpleDateFormat.parse(fly.getDateCreated()));
        } catch (ParseException e) {
            e.printStackTrace();
            fly_date = folderDateFormat.format(new Date());
        }

        File filePath = new File(path, "hand_image" + File.separatorChar + item.getName().split("-")[0] + "_" + fly_date);
        // A missing path, or a plain file standing in its place, is replaced by a new directory;
        // an existing directory is emptied so repeated runs do not keep stale copies.
        if (!filePath.isDirectory()) {
            filePath.delete();
            if (!filePath.mkdirs()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastText("创建文件夹失败，请自己手动整理");
                        progressDialog.dismiss();
                    }
                });
                return;
            }
        } else {
            //文件夹存在，则清空
            remove(filePath);
        }
        //找出相机文件,获取在数据库里的照片,或者截图目录
        List<powerlinePart> list = new ArrayList<>(powerlineParts);
        // Scans each subdirectory of DCIM and the screenshot_power directory one level deep; files
        // sitting directly in DCIM are skipped by the isDirectory check.
        File[] files1 = handleFiles(sdcard);
        if (files1 != null) {
            int num = 0;
            for (File file : files1) {
                if (!file.isDirectory()) {
                    continue;
                }
                File[] files2 = file.listFiles();
                if (files2 != null) {
                    for (File file2 : files2) {
                        if (!file2.isFile()) {
                            continue;
                        }

                        // Files of 50 bytes or less are ignored as not being real photos.
                        if (file2.length() <= 50) {
                            continue;
                        }
                        // Each file is tested against every record, and a match needs both isSame
                        // on the names and a lastModified time within 60 seconds of the record's
                        // photo date.
                        for (int i = 0; i < powerlineParts.size(); i++) {
                            final powerlinePart part = powerlineParts.get(i);
                            if (isSame(part, file2)) {
                                if (Math.abs(part.getPhoto_Date() - file2.lastModified()) < 60 * 1000) {
                                    //部件名字，除去前面的线路
                                    String lPart = part.getPartName().substring(part.getLineName().length());
                                    //文件最终名字
                                    File filename = new File(filePath, lineTop + lineBottom + "_" + lineBottomFull + "_" + lPart + ".jpg");
                                    // If the name is already taken, "(1)", "(2)" and so on are
                                    // added until a free name is found, so earlier copies are
                                    // never overwritten.
                                    int k = 0;
                                    while (filename.exists()) {
                                        filename = new File(filePath, lineTop + lineBottom + "_" + lineBottomFull + "_" + lPart + "(" + ++k + ").jpg");
                                    }
                                    // A single failed copy aborts the whole run and names the
                                    // source file in the toast.
                                    if (!writeFile(file2, filename)) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                ToastUtil.showToastText(file2.getName() + "出了问题，请自己手动整理");
                                            }
                                        });
                                        return;
                                    }
                                    // A matched record is removed from list so that only unmatched
                                    // records are reported at the end.
                                    list.remove(part);
                                    // num counts matched records; it is copied into a final
                                    // local so the UI-thread Runnable can capture it.
                                    num = powerlineParts.size() - list.size();
                                    final int matchedCount = num;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressDialog.show();
                                            progressDialog.setProgress(matchedCount);
                                        }
                                    });
                                    // When the copy count reaches the record count, the run ends
                                    // with a success toast and skips the unmatched report below.
                                    if (num == powerlineParts.size()) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.dismiss();
                                                ToastUtil.showToastText("整理照片成功");
                                            }
                                        });
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached whenever the count never hit the total. The SD_index of each unmatched record is
        // joined with commas, a message is appended, and the result is shown in a dialog.
        final StringBuffer stringBuffer = new StringBuffer();
        for (powerlinePart node : list) {
            // An empty buffer means this is the first index, so no leading comma is written.
            if (TextUtils.isEmpty(stringBuffer)) {
                stringBuffer.append(node.getSD_index());
            } else {
                stringBuffer.append("," + node.getSD_index());
            }
        }
        stringBuffer.append("都没有找到照片路径，请你在相册查找一下");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                DialogUtil.shwoTip(activity, stringBuffer.toString());
            }
        });

    }

    //线路名称格式不对时，在主线程提示并关闭进度框
    private void showFormatError(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToastText("格式不正确");
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Returns the entries of the camera folder plus the screenshot_power directory itself, not its
     * contents, from primary external storage. The result is never null and may be empty; the
     * caller then lists each directory's files.
     */
    private File[] handleFiles(File cameraFile) {
        List<File> files = new ArrayList<>();
        List<File> filelist1, filelist2;
        File[] files1 = cameraFile.listFiles();
        if (files1 != null) {
            filelist1 = Arrays.asList(files1);
        } else {
            filelist1 = null;
        }
        File screenshot = new File(Environment.getExternalStorageDirectory(), "screenshot_power");
        if (screenshot.isDirectory()) {
            filelist2 = Arrays.asList(screenshot);
        } else {
            filelist2 = null;
        }
        if (filelist1 != null) {
            files.addAll(filelist1);
        }
        if (filelist2 != null) {
            files.addAll(filelist2);
        }
        return files.toArray(new File[0]);
    }


    /**
     * Matches a record to a file by name. If SD_index has a dot, the part before the first dot
     * appearing anywhere in the file name is enough. Otherwise both names must have four "_"
     * fields with equal third fields and a single-dot fourth field. Their second fields, parsed as
     * yyyyMMddHHmmss, must also be under 1.5 seconds apart, e.g. times ending ...00 and ...01
     * pass. Finally, the record's fourth-field base must contain the file's base, ignoring case.
     */
    private boolean isSame(powerlinePart part, File file2) {
        //如果sd_index所对应的图片名字,存在就不在进行判断
        if (part.getSD_index().contains(".")) {
            if (file2.getName().contains(part.getSD_index().split("\\.")[0])) {
                return true;
            }
        }
        String[] indexFields = part.getSD_index().split("_");
        String[] nameFields = file2.getName().split("_");
        if (indexFields.length != 4 || nameFields.length != 4) {
            return false;
        }
        //前缀是否相同
        if (!TextUtils.equals(indexFields[2], nameFields[2])) {
            return false;
        }

        if (!(nameFields[3].contains(".") && indexFields[3].contains("."))) {
            return false;
        }
        String[] indexBaseAndExt = indexFields[3].split("\\.");
        String[] nameBaseAndExt = nameFields[3].split("\\.");
        if (!(indexBaseAndExt.length == 2 && nameBaseAndExt.length == 2)) {
            return false;
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            // Any parse failure, or a second field that is not a timestamp, falls into the catch
            // and counts as no match.
            return Math.abs(simpleDateFormat.parse(indexFields[1]).getTime() - simpleDateFormat.parse(nameFields[1]).getTime()) < 1000 * 1.5f
                    && indexBaseAndExt[0].toLowerCase().contains(nameBaseAndExt[0].toLowerCase());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Copies the file through a 3 MB buffer and syncs the descriptor so the bytes reach storage
     * before success is reported; any exception returns false.
     */
    private boolean writeFile(File oldfile, File newfile) {
        FileInputStream input = null;
        FileOutputStream outStream = null;
        try {
            input = new FileInputStream(oldfile);
            outStream = new FileOutputStream(newfile);
            byte[] buffer = new byte[1024 * 3072];
            //循环读取源文件并写入目标文件
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.getFD().sync();
            input.close();
            outStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            closeQuietly(input);
            closeQuietly(outStream);
        }
        return true;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Empties a directory recursively but leaves the directory itself; each child directory is
     * emptied before it is deleted, and delete results are ignored.
     */
    private void remove(File file) {
        File[] child = file.listFiles();
        if (child != null) {
            for (int i = 0; i < child.length; i++) {
                if (child[i].isFile()) {
                    child[i].delete();
                } else if (child[i].isDirectory()) {
                    remove(child[i]);
                }
                child[i].delete();
            }
        }
    }


    /**
     * Uses reflection to call the hidden Environment$UserEnvironment.getExternalDirs for the
     * current user id from UserHandle.myUserId. It returns the first volume that Environment
     * reports as removable, or null when there is none or any reflective step throws.
     */
    private File getPhysicalExternalFilePathAboveMs() {
        Object userEnv = null;
        try {
            Class<?> userEnvironmentClass = Class.forName("android.os.Environment$UserEnvironment");
            Method getExternalDirsForApp = userEnvironmentClass.getDeclaredMethod("getExternalDirs");
            getExternalDirsForApp.setAccessible(true);

            Class<?> userHandleClass = Class.forName("android.os.UserHandle");
            Method getUserId = userHandleClass.getDeclaredMethod("myUserId");
            getUserId.setAccessible(true);
            // myUserId is static, so the receiver passed to invoke is ignored.
            int userId = (int) getUserId.invoke(UserHandle.class);
            userEnv = userEnvironmentClass.getDeclaredConstructor(int.class).newInstance(userId);
            File[] files = (File[]) getExternalDirsForApp.invoke(userEnv);
            for (int i = 0; i < files.length; i++) {
                //如果是可移除的存储卡的话
                if (Environment.isExternalStorageRemovable(files[i])) {
                    return files[i];
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }


    /**
     * Holds the row's four views, looked up once when the row is inflated and reused on every
     * rebind.
     */
    private class HistoryVH {
        TextView contentTv;
        Button deleteBtn;
        Button makeImageBtn;
        Button lookImageBtn;

        HistoryVH(View view) {
            this.contentTv = view.findViewById(R.id.content);
            this.deleteBtn = view.findViewById(R.id.btnDelete);
            this.makeImageBtn = view.findViewById(R.id.make_image);
            this.lookImageBtn = view.findViewById(R.id.look_image);
        }
    }
}

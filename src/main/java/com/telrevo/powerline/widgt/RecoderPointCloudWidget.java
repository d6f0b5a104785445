/*
 * Drives a capture panel whose main button switches between photo, video and lidar point-cloud
 * recording, and keeps its icon, timer and sounds in step with the aircraft. initKey registers the
 * SDK keys the widget follows. transformValue stores each incoming value in a field and plays
 * sounds, and updateWidget then redraws from those stored fields. The capture button's view tag
 * holds the chosen mode (0 photo, 1 video, 2 or untagged point cloud): the lens-switch popup sets
 * it, and onClick and updateWidget read it. getLidar fetches the lidar lazily and attaches
 * listeners that post UI changes to the main thread; onDetachedFromWindow removes them and stops
 * recording.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;
import com.ralsatro.xiaocai.utils.DensityUtil;
import com.ralsatro.xiaocai.utils.ToastUtil;
import com.yanzhenjie.permission.utils.DialogUtil;

import dji.common.bus.UXSDKEventBus;
import dji.common.camera.SettingsDefinitions;
import dji.common.error.DJIError;
import dji.common.perception.DJILidarIMUPreheatStatus;
import dji.common.perception.DJILidarPointCloudRecord;
import dji.common.perception.RecordingStatus;
import dji.common.util.CommonCallbacks;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.ProductKey;
import dji.keysdk.callback.SetCallback;
import dji.lidar_map.views.PointCloudColorMode;
import dji.sdk.lidar.Lidar;
import dji.sdk.lidar.processor.DJILidarLiveViewDataProcessor;
import dji.sdk.lidar.processor.PointCloudDisplayMode;
import dji.sdk.lidar.reader.PointCloudLiveViewData;
import dji.sdk.products.Aircraft;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.internal.Events;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.CameraActionSound;

import java.io.File;
import java.io.FileWriter;

public class RecoderPointCloudWidget extends FrameLayoutWidget implements View.OnClickListener {

    private DJIKey cameraModeKey;
    private CameraKey cameraNameKey;
    private DJIKey isRecordingKey;//是否正在录制
    private DJIKey recordingTimeKey;//录制时间
    private DJIKey isShootingKey;//是否正在拍照
    private CameraKey cameraConnectKey;//相机是否连接

    private DJIKey startShootKey;//启动拍照
    private DJIKey startVideoKey;//开始录制
    private DJIKey stopVideoKey;//停止录制
    private CameraActionSound captureSound;

    private ProductKey productConnectKey;//飞机是否连接

    private TextView cameraSetTv;//相机设置
    private TextView exposureTv;//曝光设置
    private TextView cameraChooseTv;//镜头切换
    private ImageView pauseIv;//点云暂停、恢复

    private String cameraName;//相机名称


    /**
     * Boxed so that null means no value has arrived yet; isL1 treats a null flag as not connected.
     */
    private Boolean isConnectProduct;//飞机是否连接
    private Boolean isCameraConnect;//相机是否连接
    /**
     * Mirrors the camera's video-recording flag; recorderHandle and the point-cloud branch of
     * onClick use it to choose between start and stop.
     */
    private boolean isRecording;//是否正在录制
    private boolean isShooting;//是否正在拍照
    /**
     * Seconds of the current camera video, read from the key with index 0 and formatted by
     * getTimeStr.
     */
    private int recordingTime;//当前录制的时间

    private ImageView recoderIv;
    private TextView timeTv;


    /**
     * Null until the first mode update; null never equals a mode, so until then the popup always
     * sends a mode change.
     */
    private SettingsDefinitions.CameraMode curCameraMode;
    /**
     * Played on the capture button when a photo starts while the button is in photo mode.
     */
    private Animation savingAnim;

    public RecoderPointCloudWidget(Context context) {
        this(context, null, 0);
    }

    public RecoderPointCloudWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. The layout must contain every id looked up below, and one
     * listener handles clicks from all five controls by comparing the clicked view.
     */
    public RecoderPointCloudWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.widget_recoder_point_cloud, this);
        cameraSetTv = findViewById(R.id.camera_set_tv);
        cameraChooseTv = findViewById(R.id.camera_choose_tv);
        recoderIv = findViewById(R.id.recoder_iv);
        timeTv = findViewById(R.id.time_tv);
        pauseIv = findViewById(R.id.pause_iv);
        exposureTv = findViewById(R.id.exposure_tv);

        recoderIv.setOnClickListener(this);
        cameraSetTv.setOnClickListener(this);
        exposureTv.setOnClickListener(this);
        pauseIv.setOnClickListener(this);
        cameraChooseTv.setOnClickListener(this);
        captureSound = new CameraActionSound(context);
        savingAnim = AnimationUtils.loadAnimation(context, R.anim.point_cloud_shoot);
    }

    @Override
    public void initKey() {
        // Each key passed to addDependentKey is delivered to transformValue and then updateWidget;
        // the start and stop action keys are not added because they are only fired through
        // performActionByKey.
        cameraNameKey = CameraKey.create(CameraKey.DISPLAY_NAME);
        addDependentKey(cameraNameKey);
        cameraConnectKey = CameraKey.create(CameraKey.CONNECTION);
        addDependentKey(cameraConnectKey);
        productConnectKey = ProductKey.create(ProductKey.CONNECTION);
        addDependentKey(productConnectKey);
        cameraModeKey = CameraKey.create(CameraKey.MODE);
        addDependentKey(cameraModeKey);
        isRecordingKey = CameraKey.create(CameraKey.IS_RECORDING);
        addDependentKey(isRecordingKey);
        isShootingKey = CameraKey.create(CameraKey.IS_SHOOTING_PHOTO);
        addDependentKey(isShootingKey);

        startShootKey = CameraKey.create(CameraKey.START_SHOOT_PHOTO);
        startVideoKey = CameraKey.create(CameraKey.START_RECORD_VIDEO);
        stopVideoKey = CameraKey.create(CameraKey.STOP_RECORD_VIDEO);
        // Recording time is created with an explicit component index 0.
        recordingTimeKey = CameraKey.create(CameraKey.CURRENT_VIDEO_RECORDING_TIME_IN_SECONDS, 0);
        addDependentKey(recordingTimeKey);
    }

    /**
     * Stores each key's value in its field; each cast follows the value type of that key. Sounds
     * play here rather than in updateWidget, so they follow value changes, not redraws.
     */
    @Override
    public void transformValue(Object value, DJIKey djiKey) {
        if (djiKey.equals(cameraNameKey)) {
            this.cameraName = (String) value;
        } else if (djiKey.equals(cameraConnectKey)) {
            this.isCameraConnect = (Boolean) value;
        } else if (djiKey.equals(productConnectKey)) {
            this.isConnectProduct = (Boolean) value;
        } else if (djiKey.equals(cameraModeKey)) {
            curCameraMode = (SettingsDefinitions.CameraMode) value;
        } else if (djiKey.equals(isRecordingKey)) {
            // The start or stop sound plays only when the flag flips, so a repeated identical
            // value stays silent.
            if (isRecording != (Boolean) value) {
                isRecording = (Boolean) value;
                if (isRecording) {
                    this.playSound(1);
                } else {
                    this.playSound(2);
                }
            }
        } else if (djiKey.equals(isShootingKey)) {
            // Unlike recording, the shutter sound plays on every true value, not only on a change.
            isShooting = (Boolean) value;
            if (isShooting)
                this.playSound(0);
        } else if (djiKey.equals(recordingTimeKey)) {
            recordingTime = (Integer) value;
        }
    }

    /**
     * Redraws from the fields set in transformValue. Video and photo changes only touch the views
     * when the button's tag selects that mode, and a missing tag counts as 2, point cloud.
     */
    @Override
    public void updateWidget(DJIKey djiKey) {
        if (djiKey.equals(cameraConnectKey)) {
            // Runs only once product, camera and model name are all known; if the camera
            // connection value arrives before the others, nothing is scheduled for that update.
            if (isL1()) {
                // After a 3000 ms delay, fetches the lidar, which attaches its listeners, and sets
                // the camera's custom expand directory name; the result of that call is ignored.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLidar();
                        BaseConnection.getCameraInstance().setCustomExpandDirectoryName("zaijiank", new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {

                            }
                        });
                    }
                }, 3000);
            }
        } else if (djiKey.equals(recordingTimeKey)) {
            Object tag = recoderIv.getTag();
            int cameraTag = tag != null ? (int) tag : 2;
            // Tag 1 is video mode; the timer shows only while recording.
            if (cameraTag == 1) {
                timeTv.setVisibility(isRecording ? VISIBLE : GONE);
                timeTv.setText(getTimeStr(recordingTime));
            }
        } else if (djiKey.equals(isRecordingKey)) {
            Object tag = recoderIv.getTag();
            int cameraTag = tag != null ? (int) tag : 2;
            if (cameraTag == 1) {
                // Swaps between the stop and start icons and blocks lens switching while a video
                // runs.
                recoderIv.setImageResource(isRecording ? R.mipmap.record_stop : R.mipmap.record_start);
                // 开始录制时，镜头不允许切换
                enableChoose(!isRecording);
                timeTv.setVisibility(isRecording ? VISIBLE : GONE);
            }
        } else if (djiKey.equals(isShootingKey)) {
            Object tag = recoderIv.getTag();
            int cameraTag = tag != null ? (int) tag : 2;
            // The animation plays only in photo mode (tag 0), and only when shooting becomes true.
            if (isShooting && cameraTag == 0) {
                recoderIv.startAnimation(savingAnim);
            }
        }
    }

    // 开始录制时，镜头不允许切换
    private void enableChoose(boolean flag) {
        // The disabled state is also shown by half opacity, 0.5 against 1.0.
        cameraChooseTv.setEnabled(flag);
        cameraChooseTv.setAlpha(flag ? 1.f : .5f);
    }

    /**
     * True only when the product and camera connection flags are both Boolean.TRUE and the camera
     * display name contains the checked model string; a null name or a missing flag gives false.
     */
    public boolean isL1() {
        if (isConnectProduct == Boolean.TRUE && isCameraConnect == Boolean.TRUE && cameraName != null && cameraName.contains("Zenmuse L1")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        // Every control is rejected with a toast unless isL1 holds, including the photo, video and
        // settings buttons.
        if (!isL1()) {
            ToastUtil.showToastText("不支持点云功能");
            return;
        }
        Object tag = recoderIv.getTag();
        // Mode comes from the capture button's tag: 0 photo, 1 video, anything else, including no
        // tag, point cloud.
        int cameraTag = tag != null ? (int) tag : 2;
        if (recoderIv == view) {
            if (cameraTag == 0) {
                // Fires the photo action and ignores both result and error; the shutter sound and
                // animation come from the shooting key instead.
                performActionByKey(startShootKey)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            } else if (cameraTag == 1) {
                recorderHandle();
            } else {
                // getLidar returns null when no aircraft or lidar is present, and then the click
                // does nothing.
                if (getLidar() != null) {
                    // A camera video that is still running is stopped first and the click ends, so
                    // the user must tap again to start the point cloud.
                    if (isRecording) {
                        recorderHandle();
                        ToastUtil.showToastText("关闭录制，请重新点击录制点云");
                        return;
                    }
                    // The status listener sets the button's selected state on STARTING and clears
                    // it on STOPPED, so this toggles between start and stop requests.
                    if (!recoderIv.isSelected()) {
                        // 开始点云录制
                        getLidar().pointCloudRecord(DJILidarPointCloudRecord.START_POINT_CLOUD_RECORDING, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                // post runs the error dialog on the UI thread, whichever thread
                                // delivered the SDK callback.
                                if (djiError != null) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                        }
                                    });

                                }

                            }
                        });
                    } else {
                        // 关闭点云录制
                        getLidar().pointCloudRecord(DJILidarPointCloudRecord.STOP_POINT_CLOUD_RECORDING, new CommonCallbacks.CompletionCallback() {
                            @Override
                            public void onResult(DJIError djiError) {
                                if (djiError != null) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                        }
                                    });
                                }


                            }
                        });
                    }
                }
            }


        } else if (pauseIv == view) {
            if (getLidar() != null) {
                // Selected means paused, as set by the PAUSE and RESUME statuses, so this toggles
                // between pause and resume requests.
                if (!pauseIv.isSelected()) {
                    //暂停点云录制
                    getLidar().pointCloudRecord(DJILidarPointCloudRecord.PAUSE_POINT_CLOUD_RECORDING, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError != null) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                    }
                                });

                            }
                        }
                    });
                } else {
                    //恢复点云录制
                    getLidar().pointCloudRecord(DJILidarPointCloudRecord.RESUME_POINT_CLOUD_RECORDING, new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError != null) {
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.shwoTip(getContext(), djiError.getDescription());
                                    }
                                });

                            }
                        }
                    });
                }
            }

        } else if (cameraSetTv == view) {
            // The selected state is toggled only in this view and sent on the event bus, with the
            // widget's key index, as the advanced settings panel flag.
            cameraSetTv.setSelected(!cameraSetTv.isSelected());
            UXSDKEventBus.getInstance().post(new Events.CameraSettingAdvancedPanelControlEvent(cameraSetTv.isSelected(), getKeyIndex()));
        } else if (exposureTv == view) {
            // Same toggle-and-post pattern, for the exposure panel.
            exposureTv.setSelected(!exposureTv.isSelected());
            UXSDKEventBus.getInstance().post(new Events.CameraSettingExposurePanelControlEvent(exposureTv.isSelected(), getKeyIndex()));
        } else if (cameraChooseTv == view) {
            //展示切换界面
            final PopupWindow pop = new PopupWindow();
            View contentView = View.inflate(this.context, R.layout.widget_camera_change, null);
            FrameLayout cameraShootLayout = contentView.findViewById(R.id.camera_shoot_ly);
            FrameLayout recordCameraLayout = contentView.findViewById(R.id.record_camera_ly);
            FrameLayout pointCloudLayout = contentView.findViewById(R.id.point_cloud_ly);
            pop.setContentView(contentView);
            // Sizes are given in dp and converted to pixels: 80 dp wide and 122 dp high.
            int width = DensityUtil.dip2px(context, 80);
            pop.setHeight(DensityUtil.dip2px(context, 122));
            pop.setWidth(width);
            // A transparent background, focusable and outside-touchable together let a tap outside
            // close the popup.
            pop.setBackgroundDrawable(new ColorDrawable(0));
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            final int offset = DensityUtil.dip2px(context, 10);
            // Placed against the right edge, vertically centred. The x offset is the button width
            // plus 10 dp, and y moves up 10 dp; for a 100 px button and a 20 px offset, x is 120
            // and y is -20.
            pop.showAtLocation(view, Gravity.RIGHT | Gravity.CENTER_VERTICAL, view.getWidth() + offset, -offset);

            cameraShootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    // A mode change is sent only when the cached mode differs. The tag, icon and
                    // timer change only after the camera accepts it, and a failure leaves the
                    // button as it was.
                    if (curCameraMode != SettingsDefinitions.CameraMode.SHOOT_PHOTO) {
                        if (KeyManager.getInstance() != null) {
                            KeyManager.getInstance().setValue(cameraModeKey, SettingsDefinitions.CameraMode.SHOOT_PHOTO, new SetCallback() {
                                @Override
                                public void onSuccess() {
                                    // The success callback's view changes are posted so they run
                                    // on the UI thread.
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            recoderIv.setTag(0);
                                            recoderIv.setImageResource(R.mipmap.shoot);
                                            timeTv.setVisibility(GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(DJIError djiError) {

                                }
                            });
                        }
                    } else {
                        // Already in photo mode: the button is retagged directly without
                        // contacting the camera.
                        recoderIv.setTag(0);
                        recoderIv.setImageResource(R.mipmap.shoot);
                        timeTv.setVisibility(GONE);
                    }
                }
            });
            recordCameraLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    // Same flow as photo, switching to video mode, tag 1 and the start icon.
                    if (curCameraMode != SettingsDefinitions.CameraMode.RECORD_VIDEO) {
                        if (KeyManager.getInstance() != null) {
                            KeyManager.getInstance().setValue(cameraModeKey, SettingsDefinitions.CameraMode.RECORD_VIDEO, new SetCallback() {
                                @Override
                                public void onSuccess() {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            recoderIv.setTag(1);
                                            recoderIv.setImageResource(R.mipmap.record_start);
                                            timeTv.setVisibility(GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(DJIError djiError) {

                                }
                            });
                        }
                    } else {
                        recoderIv.setTag(1);
                        recoderIv.setImageResource(R.mipmap.record_start);
                        timeTv.setVisibility(GONE);
                    }
                }
            });
            pointCloudLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    // Point cloud needs no camera mode change: the button is only retagged to 2,
                    // and a running camera video is stopped.
                    if (!isL1()) {
                        ToastUtil.showToastText("不支持点云");
                    } else {
                        recoderIv.setTag(2);
                        recoderIv.setImageResource(R.drawable.bg_recoder_point_cloud);
                        timeTv.setVisibility(GONE);
                        if (isRecording) {
                            recorderHandle();
                        }
                    }
                }
            });
        }
    }

    /**
     * Chooses stop or start from the cached isRecording flag and ignores the result; the icon and
     * timer update later through the recording key.
     */
    private void recorderHandle() {
        performActionByKey(isRecording ? stopVideoKey : startVideoKey)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Set by getLidar and then reused until onDetachedFromWindow clears it; the listener fields
     * keep the registered instances so onDetachedFromWindow can remove them.
     */
    private Lidar lidar;
    private Lidar.DJIPointCloudLiveDataListener liveDataListener;
    private Lidar.DJIPointCloudStatusListener statusListener;

    /**
     * Lazily picks the aircraft's first lidar. Listeners are registered and live reading started
     * only on the call that first finds one. While no aircraft or lidar is present it returns
     * null, and the next call tries again.
     */
    public Lidar getLidar() {
        if (lidar == null) {
            Aircraft aircraft = BaseConnection.getAircraftInstance();
            if (aircraft != null) {
                if (aircraft.getLidars() != null && !aircraft.getLidars().isEmpty()) {
                    lidar = aircraft.getLidars().get(0);
                    // The live-view processor is pointed at this lidar's index before data starts
                    // flowing.
                    DJILidarLiveViewDataProcessor.getInstance().setLidarIndex(lidar.getIndex());
                    lidar.addPointCloudLiveViewDataListener(liveDataListener = new Lidar.DJIPointCloudLiveDataListener() {
                        @Override
                        public void onReceiveLiveViewData(PointCloudLiveViewData[] dataList, int dataNum) {
                            // Each batch goes to the processor for display and is then appended to
                            // a text file in the external storage root.
                            DJILidarLiveViewDataProcessor.getInstance().addPointCloudLiveViewData(dataList, dataNum);
                            File sdDir = Environment.getExternalStorageDirectory();
                            File file = new File(sdDir, "pointCloud.text");
                            // A directory at that path is deleted so a file can be created there.
                            if (file.isDirectory()) {
                                file.delete();
                            }
                            try {
                                // Opened in append mode and closed after each batch, so the file
                                // keeps growing across batches. Each array element becomes one
                                // line with x, y, z, intensity and colour, the last four cast to
                                // int.
                                FileWriter fw = new FileWriter(file, true);
                                StringBuilder sb = new StringBuilder();
                                for (int i = 0; i < dataList.length; i++) {
                                    PointCloudLiveViewData dataItem = dataList[i];
                                    sb.append("x：" + dataItem.x + "，");
                                    sb.append("y：" + dataItem.y + "，");
                                    sb.append("z：" + dataItem.z + "，");
                                    sb.append("intensity：" + (int) dataItem.intensity + "，");
                                    sb.append("red：" + (int) dataItem.red + "，");
                                    sb.append("green：" + (int) dataItem.green + "，");
                                    sb.append("blue：" + (int) dataItem.blue + "\n");
                                }
                                fw.append(sb);
                                fw.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(DJIError djiError) {
                        }
                    });
                    lidar.addPointCloudStatusListener(statusListener = new Lidar.DJIPointCloudStatusListener() {
                        @Override
                        public void onPointCloudRecordStatusChange(RecordingStatus recordingStatus) {
                            // The status is kept in the field so the time callback can tell
                            // whether a start was seen.
                            RecoderPointCloudWidget.this.recordingStatus = recordingStatus;
                            RecoderPointCloudWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Inside this runnable the name refers to the callback
                                    // parameter, not the field.
                                    if (recordingStatus == RecordingStatus.STARTING) {
                                        //开始
                                        recoderIv.setSelected(true);
                                        pauseIv.setSelected(false);
                                        pauseIv.setVisibility(VISIBLE);
                                        timeTv.setVisibility(VISIBLE);
                                        enableChoose(false);
                                        playSound(1);
                                    } else if (recordingStatus == RecordingStatus.PAUSE) {
                                        //暂停
                                        pauseIv.setSelected(true);
                                        playSound(2);
                                    } else if (recordingStatus == RecordingStatus.RESUME) {
                                        pauseIv.setSelected(false);
                                        playSound(1);
                                    } else if (recordingStatus == RecordingStatus.STOPPED) {
                                        // Stopping resets the timer text to 00:00:00, hides pause
                                        // and timer, and re-enables lens switching.
                                        recoderIv.setSelected(false);
                                        pauseIv.setSelected(false);
                                        pauseIv.setVisibility(GONE);
                                        timeTv.setText(getTimeStr(0));
                                        timeTv.setVisibility(GONE);
                                        enableChoose(true);
                                        playSound(2);

                                    }
                                }
                            });
                        }

                        @Override
                        public void onPointCloudRecordStatusRecordingTimeChange(final long recordingTime) {
                            // Time ticks are posted so the text changes on the UI thread.
                            RecoderPointCloudWidget.this.post(new Runnable() {
                                @Override
                                public void run() {
                                    timeTv.setText(getTimeStr(recordingTime));
                                    // Here the name refers to the field. A time tick that arrives
                                    // before any status puts the UI into the recording state and
                                    // marks it STARTING, so this block runs only once.
                                    if (recordingStatus == null) {
                                        recoderIv.setSelected(true);
                                        pauseIv.setSelected(false);
                                        pauseIv.setVisibility(VISIBLE);
                                        timeTv.setVisibility(VISIBLE);
                                        enableChoose(false);
                                        recordingStatus = RecordingStatus.STARTING;
                                        playSound(1);
                                    }
                                }
                            });

                        }

                        @Override
                        public void onIMUPreHeatStatusChange(DJILidarIMUPreheatStatus imuPreHeatStatus) {
                        }
                    });


                    // Live view uses the FPV display mode coloured by intensity; reading starts
                    // right after, and its result is ignored.
                    DJILidarLiveViewDataProcessor.getInstance().setPointCloudLiveViewDisplayMode(PointCloudDisplayMode.FPV);
                    DJILidarLiveViewDataProcessor.getInstance().setPointCloudLiveViewColorMode(PointCloudColorMode.INTENSITY);
                    lidar.startReadPointCloudLiveViewData(new CommonCallbacks.CompletionCallback<DJIError>() {
                        @Override
                        public void onResult(final DJIError djiError) {
                        }
                    });
                }
            }

        }
        return lidar;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // getLidar is called here instead of reading the field. The listeners are removed, live
        // reading is stopped and a stop-recording command is sent, all with ignored results. The
        // lidar is then dropped, so the next getLidar after a re-attach registers them again.
        if (getLidar() != null) {
            lidar.removePointCloudStatusListener(statusListener);
            lidar.removePointCloudLiveViewDataListener(liveDataListener);

            lidar.stopReadPointCloudLiveViewData(new CommonCallbacks.CompletionCallback<DJIError>() {
                @Override
                public void onResult(DJIError djiError) {
                }
            });
            lidar.pointCloudRecord(DJILidarPointCloudRecord.STOP_POINT_CLOUD_RECORDING, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                }
            });
            lidar = null;
        }

    }

    /**
     * Last point-cloud status from the SDK; null until the first status or time callback.
     */
    private RecordingStatus recordingStatus;

    /**
     * 0 plays the shutter, 1 the start-recording sound and 2 the stop sound; any other value is
     * silent.
     */
    private void playSound(int flag) {
        if (flag == 0) {
            captureSound.startTakePic(0);
        } else if (flag == 1) {
            captureSound.startVideo();
        } else if (flag == 2) {
            captureSound.stopVideo();
        }
    }

    /**
     * Formats seconds as HH:MM:SS. 45 gives 00:00:45 and 125 gives 00:02:05. For 3725: hour 1,
     * minute (3725-3600)/60 = 2, second 5, so 01:02:05. Hours above 99 just widen the first field.
     */
    private CharSequence getTimeStr(long time) {
        if (time < 60) {
            return String.format("00:00:%02d", time);
        } else if (time < 3600) {
            long minute = time / 60;
            long second = time - minute * 60;
            return String.format("00:%02d:%02d", minute, second);
        } else {
            long hour = time / 3600;
            long minute = (time - hour * 60 * 60) / 60;
            long second = time - hour * 60 * 60 - minute * 60;
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
    }

    /**
     * Returns null; the widget's look comes from the layout inflated in the constructor.
     */
    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }
}

/*
 * Shows a checkable list of camera photo-storage streams and writes the checked set back to the
 * camera. initKey registers two dependent keys; transformValue caches each new value, and
 * updateWidget then picks the dual or triple row layout from the camera display name, rebuilds the
 * adapter and re-ticks rows via updateView. A row click runs updateSelectedItem, which rebuilds
 * streamSources from the checks and sends a new CameraStreamSettings through KeyManager. The
 * adapter's row indices, the ITEMS order and the position mapping in getAdvanceValue must all
 * agree.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.telrevo.powerline.R;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.camera.CameraStreamSettings;
import dji.common.camera.CameraVideoStreamSource;
import dji.common.error.DJIError;
import dji.internal.logics.CommonUtil;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.sdk.camera.Camera;
import dji.ux.b.b;
import dji.ux.base.y;
import dji.ux.c.c;

import java.util.ArrayList;
import java.util.List;

public class CameraPhotoStreamListWidget extends y {

    /**
     * Row order matters: row 0 is the current live view, the middle rows map to stream sources
     * through getAdvanceValue, and the last row is the photo remark, which is left out of stream
     * counting.
     */
    private static final c.a[] ITEMS_DUAL = new c.a[]{
            new c.a(R.string.camera_stream_current_storage, (c.b) getEnum(c.b.class.getName(), 17)),
            new c.a(R.string.camera_stream_visible_light, (c.b) getEnum(c.b.class.getName(), 17)),
            new c.a(R.string.camera_stream_ir_storage, (c.b) getEnum(c.b.class.getName(), 17)),
            new c.a(R.string.camera_stream_photo_remark, (c.b) getEnum(c.b.class.getName(), 9))
    };
    private static final c.a[] ITEMS_TRIPLE = new c.a[]{
            new c.a(R.string.camera_stream_current_storage, (c.b) getEnum(c.b.class.getName(), 17)),
            new c.a(R.string.camera_stream_wide_storage, (c.b) getEnum(c.b.class.getName(), 17)),
            new c.a(R.string.camera_stream_zoom_storage, (c.b) getEnum(c.b.class.getName(), 17)),
            new c.a(R.string.camera_stream_ir_storage, (c.b) getEnum(c.b.class.getName(), 17)),
            new c.a(R.string.camera_stream_photo_remark, (c.b) getEnum(c.b.class.getName(), 9))
    };

    /**
     * Each is ITEMS.length - 1, so loops bounded by these skip the trailing remark row.
     */
    private static final int MAX_DUAL_LIGHT_STREAMS_LENGTH = 3;
    private static final int MAX_TIRPLE_LIGHT_STREAMS_LENGTH = 4;


    private c.a[] ITEMS = ITEMS_DUAL;

    private DJIKey photoStreamsKey;
    private CameraKey camerNameKey;
    /**
     * Starts at 3 to match the initial ITEMS_DUAL layout; updateWidget resets both together.
     */
    private int maxStreamsLength = MAX_DUAL_LIGHT_STREAMS_LENGTH;
    private String camerName;

    /**
     * Replaced by the list taken from the camera settings in transformValue, then cleared and
     * refilled in place on each row click.
     */
    private List<CameraVideoStreamSource> streamSources = new ArrayList<>();

    public CameraPhotoStreamListWidget(Context context) {
        super(context, null, 0);
    }

    public CameraPhotoStreamListWidget(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CameraPhotoStreamListWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateData() {
        if (CommonUtil.isGD610DualCamera(this.keyIndex)) {
            this.maxStreamsLength = MAX_DUAL_LIGHT_STREAMS_LENGTH;
            this.ITEMS = ITEMS_DUAL;
        } else {
            this.maxStreamsLength = MAX_TIRPLE_LIGHT_STREAMS_LENGTH;
            this.ITEMS = ITEMS_TRIPLE;
        }
    }


    private CameraStreamSettings cameraStreamSettings;


    private void updateText() {
        this.adapter.b(this.ITEMS.length - 1).c(true);
        this.adapter.notifyItemChanged(this.ITEMS.length);
    }

    /**
     * Does nothing until a stream-settings value has arrived. All rows are unticked first so rows
     * for sources that were removed do not stay ticked.
     */
    private void updateView() {
        if (null != cameraStreamSettings) {
            int i;
            for (i = 0; i < ITEMS.length; i++) {
                this.adapter.b(i).b(false);
            }
            // Row 0 has no stream source (getAdvanceValue(0) is null); it comes from the live-view
            // flag instead.
            this.adapter.b(0).b(cameraStreamSettings.needCurrentLiveViewStream());
            for (i = 1; i < ITEMS.length; i++) {
                for (int j = 0; j < streamSources.size(); j++) {
                    // Rows with no mapped source, such as the remark row, get null and stay
                    // unticked.
                    CameraVideoStreamSource streamSource = getAdvanceValue(i);
                    if (null != streamSource && streamSource.value() == streamSources.get(j).value()) {
                        this.adapter.b(i).b(true);
                    }
                }
            }
            this.adapter.notifyDataSetChanged();
        }
    }


    private void initAdapter() {
        if (null != this.adapter) {
            this.adapter.a();
        } else {
            this.adapter = new dji.ux.a.c(this);
        }
        // Rows are added in ITEMS order, so adapter index i is the same i that getAdvanceValue and
        // updateView use.
        for (int i = 0; i < this.ITEMS.length; i++) {
            c item = new c();
            item.g(getContext().getResources().getString(this.ITEMS[i].a));
            item.g = this.ITEMS[i].b;
            this.adapter.a(item);
        }
        this.contentList.setAdapter(this.adapter);
    }

    /**
     * Looks up an enum constant by class name and ordinal; a missing class gives null, but an
     * ordinal past the end throws ArrayIndexOutOfBoundsException, which is not caught.
     */
    private static Enum getEnum(String enumCanonicalName, int ordinal) {
        try {
            return (Enum) Class.forName(enumCanonicalName).getEnumConstants()[ordinal];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }


    private void setStreamSettingsValue(CameraStreamSettings mSettings) {
        if (KeyManager.getInstance() != null) {
            // Both callbacks are empty, so a rejected write leaves the local ticks as they are;
            // the list is only corrected when the camera next reports the key.
            KeyManager.getInstance().setValue(this.photoStreamsKey, mSettings, new SetCallback() {
                @Override
                public void onSuccess() {
                }

                public void onFailure(DJIError djiError) {
                }
            });
        }
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyle) {
        super.initView(context, attrs, defStyle);
    }

    @Override
    public void initKey() {
        // Both keys are bound to this widget's keyIndex.
        this.camerNameKey = CameraKey.create(CameraKey.DISPLAY_NAME, this.keyIndex);
        this.photoStreamsKey = CameraKey.create(CameraKey.CAPTURE_CAMERA_STREAM_SETTINGS, this.keyIndex);
        addDependentKey(this.photoStreamsKey);
        addDependentKey(this.camerNameKey);
    }

    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {
        if (djiKey.equals(this.photoStreamsKey)) {
            this.cameraStreamSettings = (CameraStreamSettings) newValue;
            this.streamSources = cameraStreamSettings.getCameraVideoStreamSources();
        } else if (djiKey.equals(this.camerNameKey)) {
            this.camerName = (String) newValue;
        }
    }


    @Override
    public void updateWidget(DJIKey djiKey) {
        // Only the two named cameras switch layout and rebuild the adapter; any other name keeps
        // the current ITEMS and adapter.
        if (djiKey.equals(this.camerNameKey)) {
            if (Camera.DisplayNameMavic2EnterpriseAdvancedCamera.equals(camerName)) {
                maxStreamsLength = MAX_DUAL_LIGHT_STREAMS_LENGTH;
                this.ITEMS = ITEMS_DUAL;
                initAdapter();
            } else if (Camera.DisplayNameZenmuseH20T.equals(camerName)) {
                maxStreamsLength = MAX_TIRPLE_LIGHT_STREAMS_LENGTH;
                this.ITEMS = ITEMS_TRIPLE;
                initAdapter();
            }

            if (null != cameraStreamSettings) {
                updateView();
            }

        } else if (djiKey.equals(this.photoStreamsKey) && this.adapter != null) {
            updateView();
        }
    }

    private CameraVideoStreamSource getAdvanceValue(int position) {

        if (Camera.DisplayNameMavic2EnterpriseAdvancedCamera.equals(camerName)) {

            if (position == 1) {
                return CameraVideoStreamSource.ZOOM;
            } else if (position == 2) {
                return CameraVideoStreamSource.INFRARED_THERMAL;
            }
        } else {
            if (position == 1) {
                return CameraVideoStreamSource.WIDE;
            } else if (position == 2) {
                return CameraVideoStreamSource.ZOOM;
            } else if (position == 3) {
                return CameraVideoStreamSource.INFRARED_THERMAL;
            }
        }

        return null;

    }

    @Override
    public void updateTitle(TextView txt_title) {
        super.updateTitle(txt_title);
        if (txt_title != null) {
            txt_title.setText(getResources().getString(R.string.camera_photo_storage));
        }
    }

    @Override
    public void updateSelectedItem(c updatedItem, View rootView) {
        if ((rootView instanceof b) || (rootView instanceof CheckBox) || (rootView instanceof AppCompatCheckBox)) {
            if (null != cameraStreamSettings && null != this.streamSources) {

                // The code reads the clicked item's q() as its state before this click, so true
                // means the click is unchecking it.
                boolean wasChecked = updatedItem.q();
                dji.ux.a.c adapter = this.adapter;
                c other;

                // Stays true only if this item is the last checked stream
                boolean isLastChecked = wasChecked;
                // Example with the triple layout: maxStreamsLength is 4, so rows 0-3 are checked.
                // If row 2 is the only ticked row and is clicked, every other row is unchecked,
                // isLastChecked stays true, and the click is refused.
                for (int i = 0; i < maxStreamsLength; i++) {
                    other = adapter.b(i);
                    if (other != updatedItem) {
                        if (isLastChecked && !other.q()) {
                            isLastChecked = true;
                        } else {
                            isLastChecked = false;
                        }
                    }
                }
                if (isLastChecked) {
                    ToastUtil.showToastText(getResources().getString(R.string.camera_stream_photo_at_least));
                    // Re-ticks the row and redraws it so the refused click does not show as
                    // unchecked.
                    updatedItem.b(true);
                    adapter.notifyItemChanged(adapter.b(updatedItem));
                    return;
                }


                if (null != this.streamSources) {
                    this.streamSources.clear();
                } else {
                    this.streamSources = new ArrayList<>();
                }
                // Only rows below maxStreamsLength are collected, so the remark row never adds a
                // source, and row 0 adds nothing because it maps to null.
                for (int i = 0; i < maxStreamsLength; i++) {
                    other = adapter.b(i);
                    if (other == updatedItem) {
                        // The clicked row is added only when it is being turned on, since
                        // wasChecked is its state before the click.
                        if (!wasChecked) {
                            CameraVideoStreamSource streamSource = getAdvanceValue(i);
                            if (null != streamSource) {
                                this.streamSources.add(streamSource);
                            }
                        }
                    } else if (other.q()) {
                        CameraVideoStreamSource streamSource = getAdvanceValue(i);
                        if (null != streamSource) {
                            this.streamSources.add(streamSource);
                        }
                    }
                }

                boolean needCurrentViewStream;

                // The live-view flag takes the new state of row 0: the inverse of q() if row 0 was
                // clicked, otherwise its current tick.
                if (adapter.b(0) == updatedItem) {
                    needCurrentViewStream = !updatedItem.q();
                } else {
                    needCurrentViewStream = adapter.b(0).q();
                }
                setStreamSettingsValue(new CameraStreamSettings(needCurrentViewStream, this.streamSources));
            }
        }
    }

}

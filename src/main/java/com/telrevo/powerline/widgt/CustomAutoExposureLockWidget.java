/*
 * Shows and toggles the camera's auto-exposure lock. When BaseConnection supplies a visible lens,
 * reads and writes go through that Lens; otherwise writes go through KeyManager on the AE_LOCK
 * key. isLocked holds the last confirmed value and isCurrentState holds what the icon shows. A
 * click flips the icon at once and sends the opposite of isLocked, and a failure resets the icon
 * to isLocked. Successful lens results are posted to the UI thread, where the static listener is
 * told and transformValue then updateWidget refresh both fields.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.application.BaseConnection;

import dji.common.error.DJIError;
import dji.common.util.CommonCallbacks;
import dji.keysdk.CameraKey;
import dji.keysdk.DJIKey;
import dji.keysdk.KeyManager;
import dji.keysdk.callback.SetCallback;
import dji.log.DJILog;
import dji.sdk.camera.Lens;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

public class CustomAutoExposureLockWidget extends FrameLayoutWidget implements View.OnClickListener {

    private ImageView lockIcon;
    private DJIKey aeLockKey;
    /**
     * Last value confirmed through transformValue; onClick toggles against this, not against the
     * icon.
     */
    private boolean isLocked;
    /**
     * Value the icon currently shows; setCurrentAEState compares against it so the image is only
     * reset on a real change.
     */
    private boolean isCurrentState;
    private static final String TAG = "AELockWidget";
    private Lens visibleLen;
    /**
     * Static, so a single listener is shared by every instance of this widget.
     */
    public static OnAELockListen onAELockListen;

    public CustomAutoExposureLockWidget(Context context) {
        this(context, null);
    }

    public CustomAutoExposureLockWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomAutoExposureLockWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fetched once at construction; when null, writes fall back to KeyManager and initKey
        // skips the initial read.
        visibleLen = BaseConnection.getVisibleLen();
    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    private void setCurrentAEState(boolean isLockEnabled) {
        // Skips redundant image updates, e.g. when a confirmation arrives for the value the click
        // already showed.
        if (isCurrentState != isLockEnabled) {
            isCurrentState = isLockEnabled;
            onAELockChange(isCurrentState);
        }
    }

    public void onAELockChange(boolean isLockEnabled) {
        if (isLockEnabled) {
            lockIcon.setImageResource(R.drawable.camera_controll_aelock_lock);
        } else {
            lockIcon.setImageResource(R.drawable.camera_controll_aelock_unlock);
        }
    }

    public void performAELockAction(boolean isLockEnabled) {
        if (visibleLen != null) {
            visibleLen.setAELock(isLockEnabled, new CommonCallbacks.CompletionCallback() {
                @Override
                public void onResult(DJIError djiError) {
                    if (djiError == null) {
                        onAELockActionResult(null);
                        // The completion callback may arrive off the main thread, so listener and
                        // view updates are posted to it.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (onAELockListen != null) {
                                    onAELockListen.updateAELock(isLockEnabled);
                                }
                                transformValue(isLockEnabled, aeLockKey);
                                updateWidget(aeLockKey);
                            }
                        });
                    } else {
                        // Rolls the icon back to the last confirmed value, undoing the change
                        // onClick showed in advance.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentAEState(isLocked);
                            }
                        });
                        onAELockActionResult(djiError);
                    }
                }
            });
        } else {
            if (KeyManager.getInstance() != null) {
                KeyManager.getInstance().setValue(aeLockKey, isLockEnabled, new SetCallback() {
                    @Override
                    public void onSuccess() {
                        onAELockActionResult(null);
                    }

                    @Override
                    public void onFailure(DJIError djiError) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentAEState(isLocked);
                            }
                        });
                        onAELockActionResult(djiError);
                    }
                });
            }
        }
    }

    public void onAELockActionResult(DJIError djiError) {
        if (djiError != null) {
            DJILog.d(TAG, "Failed to set AE lock/unlock!");
        }
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        addView(LayoutInflater.from(context).inflate(R.layout.widget_custom_aelock, this, false));
        ImageButton backgroundImageButton = (ImageButton) findViewById(R.id.image_button_background);
        lockIcon = (ImageView) findViewById(R.id.imageview_lock);

        backgroundImageButton.setOnClickListener(this);
    }

    @Override
    public void initKey() {
        aeLockKey = CameraKey.create(CameraKey.AE_LOCK);
        addDependentKey(aeLockKey);
        // Reads the current lock once so the icon starts out matching the camera; a failed read
        // leaves isLocked at its default false.
        if (visibleLen != null) {
            visibleLen.getAELock(new CommonCallbacks.CompletionCallbackWith<Boolean>() {
                @Override
                public void onSuccess(final Boolean aBoolean) {
                    //设置回调不在主线程
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (onAELockListen != null) {
                                onAELockListen.updateAELock(aBoolean);
                            }
                            transformValue(aBoolean, aeLockKey);
                            updateWidget(aeLockKey);
                        }
                    });
                }

                @Override
                public void onFailure(DJIError djiError) {

                }
            });
        }
    }

    @Override
    public void transformValue(Object object, DJIKey updatedKey) {
        if (updatedKey.equals(aeLockKey)) {
            // The cast assumes a Boolean for this key; a null value would throw when unboxed.
            isLocked = (Boolean) object;
        }
    }

    @Override
    public void updateWidget(DJIKey key) {
        if (key.equals(aeLockKey)) {
            setCurrentAEState(isLocked);
        }
    }

    @Override
    public void onClick(View v) {
        // Example: with isLocked false the icon shows locked at once and true is sent; isLocked
        // itself changes only when a confirmed value reaches transformValue.
        setCurrentAEState(!isLocked);
        performAELockAction(!isLocked);
    }

    public interface OnAELockListen {
        public void updateAELock(boolean aeLock);
    }

}

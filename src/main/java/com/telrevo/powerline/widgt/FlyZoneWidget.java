/*
 * Shows the custom unlock zones stored on the connected aircraft in a vertical list, with a
 * progress indicator while they load and a button to load them again. Loading is a chain of three
 * SDK calls: load the unlocked zone groups, sync them to the aircraft, then read the custom unlock
 * zones back from the aircraft. Each step starts only after the previous one succeeds. The SDK
 * callbacks reach the views only through postUI, which runs them on the main thread and drops them
 * once the widget has been detached. The key-based hooks of the base widget are left empty, so
 * this widget follows no keys.
 */
package com.telrevo.powerline.widgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrevo.powerline.R;
import com.telrevo.powerline.adapter.FlyZoneAdapter;
import com.ralsatro.xiaocai.utils.ToastUtil;

import dji.common.error.DJIError;
import dji.common.flightcontroller.flyzone.CustomUnlockZone;
import dji.common.flightcontroller.flyzone.UnlockedZoneGroup;
import dji.common.util.CommonCallbacks;
import dji.keysdk.DJIKey;
import dji.sdk.flightcontroller.FlyZoneManager;
import dji.sdk.sdkmanager.DJISDKManager;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.model.base.BaseWidgetAppearances;

import java.util.List;

public class FlyZoneWidget extends FrameLayoutWidget implements View.OnClickListener {

    private RecyclerView flyZoneRv;
    private ProgressBar progressTip;
    private TextView refreshDataBtn;
    private FlyZoneManager flyZoneManager;
    /**
     * Bound to the main looper, so runnables posted from SDK callback threads run on the UI
     * thread. It is set to null on detach, which makes postUI drop any later results.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public FlyZoneWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FlyZoneWidget(@NonNull Context context) {
        this(context, null );
    }

    public FlyZoneWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void updateWidget(DJIKey djiKey) {

    }

    @Override
    public void transformValue(Object value, DJIKey key) {

    }

    @Override
    public void initKey() {

    }

    @Override
    public void initView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        // The layout is inflated with attachToRoot false and then added explicitly, so the widget
        // itself is the only parent.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_fly_zone_widget, this, false);
        addView(view);

        flyZoneRv = view.findViewById(R.id.fly_zone_rv);
        progressTip = view.findViewById(R.id.progress_tip);
        refreshDataBtn = view.findViewById(R.id.refresh_data_btn);

        flyZoneRv.setLayoutManager(new LinearLayoutManager(context));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        // A white ColorDrawable draws the line between rows.
        divider.setDrawable(new ColorDrawable(Color.WHITE));
        flyZoneRv.addItemDecoration(divider);

        refreshDataBtn.setOnClickListener(this);

        // Loading starts as soon as the views are bound, without waiting for a click.
        getFlyZones();

    }

    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }

    /**
     * Does nothing, and leaves the progress bar untouched, when no FlyZoneManager is available.
     * The list of groups from the first call is not used; that call only has to succeed before the
     * sync. Any failure along the chain hides the progress bar and shows a toast. Each call starts
     * a new chain, so the chain that finishes last sets the adapter.
     */
    private void getFlyZones() {
        if (getFlyZoneManager() != null) {
            progressTip.setVisibility(VISIBLE);
            flyZoneManager.getLoadedUnlockedZoneGroups(new CommonCallbacks.CompletionCallbackWith<List<UnlockedZoneGroup>>() {
                @Override
                public void onSuccess(List<UnlockedZoneGroup> unlockedZoneGroups) {
                    // Only a null error counts as a successful sync; any other result goes to the
                    // toast branch below.
                    flyZoneManager.syncUnlockedZoneGroupToAircraft(new CommonCallbacks.CompletionCallback() {
                        @Override
                        public void onResult(DJIError djiError) {
                            if (djiError == null) {
                                flyZoneManager.getCustomUnlockZonesFromAircraft(new CommonCallbacks.CompletionCallbackWith<List<CustomUnlockZone>>() {
                                    @Override
                                    public void onSuccess(final List<CustomUnlockZone> customUnlockZones) {
                                        postUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressTip.setVisibility(GONE);

                                                // The adapter gets the widget's context cast to
                                                // Activity, so the widget must be inflated with an
                                                // Activity context or this cast throws.
                                                FlyZoneAdapter adapter =
                                                        new FlyZoneAdapter((Activity) getContext(), customUnlockZones);
                                                // A new adapter replaces the previous one, so a
                                                // refresh shows only the latest result.
                                                flyZoneRv.setAdapter(adapter);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(DJIError djiError) {
                                        postUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showToastText("没有数据");
                                                progressTip.setVisibility(GONE);
                                            }
                                        });
                                    }
                                });
                            } else {
                                postUI(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToastText("没有数据");
                                        progressTip.setVisibility(GONE);
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onFailure(DJIError djiError) {
                    postUI(new Runnable() {
                        @Override
                        public void run() {
                            progressTip.setVisibility(GONE);
                            ToastUtil.showToastText("没有数据");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == refreshDataBtn) {
            getFlyZones();
        }
    }

    /**
     * The null check covers results that arrive after onDetachedFromWindow, which keeps a detached
     * view from being updated.
     */
    private void postUI(Runnable runnable) {
        Handler handler = uiHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        uiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onDetachedFromWindow() {
        // uiHandler is cleared before the superclass runs, and is set again on the next attach.
        // Until then, pending and future SDK results are ignored.
        uiHandler = null;
        super.onDetachedFromWindow();
    }

    /**
     * Fetches the manager lazily from the SDK singleton and caches it. It returns null while the
     * SDK instance is unavailable, and retries on the next call.
     */
    public FlyZoneManager getFlyZoneManager() {
        if (flyZoneManager == null) {
            DJISDKManager sdkInstance = DJISDKManager.getInstance();
            if (sdkInstance != null) {
                flyZoneManager = sdkInstance.getFlyZoneManager();
            }
        }

        return flyZoneManager;
    }


}

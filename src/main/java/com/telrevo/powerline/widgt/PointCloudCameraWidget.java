/*
 * Builds a two-tab camera settings panel for point-cloud options: it inflates its layout, links
 * two tab images to a ParentChildrenViewAnimator so a tab change shows the child with the same
 * index, and connects both CameraSettingListView pages to one shared title TextView and to this
 * widget as their root-view callback. The pages report through onRootViewIsShown whether their
 * root list is showing, and the widget swaps the tab bar for a title bar with a back arrow. The
 * back arrow is forwarded to whichever page is showing. While attached, the widget shows or hides
 * itself in response to advanced-panel events on the UX SDK event bus.
 */
package com.telrevo.powerline.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrevo.powerline.R;

import java.util.ArrayList;
import java.util.List;

import dji.common.bus.UXSDKEventBus;
import dji.keysdk.DJIKey;
import dji.thirdparty.rx.android.schedulers.AndroidSchedulers;
import dji.thirdparty.rx.functions.Action1;
import dji.ux.base.FrameLayoutWidget;
import dji.ux.internal.Events;
import dji.ux.internal.ParentChildrenViewAnimator;
import dji.ux.internal.TabBarView;
import dji.ux.internal.camera.CameraSettingListView;
import dji.ux.model.base.BaseWidgetAppearances;
import dji.ux.utils.ViewUtils;

public class PointCloudCameraWidget extends FrameLayoutWidget implements ParentChildrenViewAnimator.RootViewCallback {

    /**
     * Properties
     */
    private TabBarView tabBar;
    private FrameLayout titleBar;
    private ImageView imageBackArrow;
    private TextView textTitle;
    private BaseWidgetAppearances widgetAppearance;

    /**
     * Its children are indexed in the same order as the tab images, so tab index 0 shows the
     * point-cloud list and index 1 shows the other list.
     */
    private ParentChildrenViewAnimator contentAnimator;
    /**
     * Both lists write into the same textTitle, so the title always reflects whichever page was
     * last navigated.
     */
    private CameraSettingListView pointCloudSettingList, cameraOtherSettingList;

    /**
     * Constructors
     */
    public PointCloudCameraWidget(Context context) {
        this(context, null);
    }

    public PointCloudCameraWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointCloudCameraWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The title bar is set up before the lists so that textTitle is already non-null when it
        // is handed to them.
        inflate(context, R.layout.widget_point_cloud_camera, this);
        ViewUtils.setClickableView(this);
        initTabBar();
        initTitleBar();
        contentAnimator = findViewById(R.id.camera_setting_content);
        pointCloudSettingList = findViewById(R.id.camera_setting_point_cloud);
        pointCloudSettingList.setRootViewCallback(this);
        pointCloudSettingList.setTitleTextView(textTitle);
        cameraOtherSettingList = findViewById(R.id.camera_setting_content_other);
        cameraOtherSettingList.setRootViewCallback(this);
        cameraOtherSettingList.setTitleTextView(textTitle);

    }

    private void initTabBar() {
        tabBar = (TabBarView) findViewById(R.id.camera_advsetting_tab);
        List<ImageView> imageViews = new ArrayList<>();
        ImageView pointCloudTabView = findViewById(R.id.point_cloud_set);
        ImageView cameraOtherTabView = findViewById(R.id.camera_tab_other);
        // Insertion order fixes the tab indices: point_cloud_set becomes index 0 and
        // camera_tab_other becomes index 1.
        imageViews.add(pointCloudTabView);
        imageViews.add(cameraOtherTabView);
        ImageView tabIndicatorView = (ImageView) findViewById(R.id.camera_tab_indicator);
        ImageView[] stageImages = imageViews.toArray(new ImageView[imageViews.size()]);
        tabBar.initTabBar(stageImages, tabIndicatorView, true);
        tabBar.setStageChangedCallback(new TabBarView.OnStageChangeCallback() {
            @Override
            public void onStageChange(int index) {
                // The index from the tab bar is used directly as the child index, so the layout
                // must have exactly as many content children as tabs.
                contentAnimator.setDisplayedChild(index);
            }
        });
    }

    private void initTitleBar() {
        titleBar = (FrameLayout) findViewById(R.id.camera_setting_title_bar);
        imageBackArrow = (ImageView) findViewById(R.id.imageview_back);
        textTitle = (TextView) findViewById(R.id.textview_title);
        imageBackArrow.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v == imageBackArrow) {
                    // The back action fires on ACTION_DOWN rather than on release, and pressed
                    // state is only cleared on ACTION_UP.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        imageBackArrow.setPressed(true);
                        onBackButtonClicked();
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        imageBackArrow.setPressed(false);
                    }
                    // Returning true consumes the whole gesture on the arrow, which is what lets
                    // the later ACTION_UP arrive here.
                    return true;
                }
                return false;
            }

        });
    }

    protected void onBackButtonClicked() {
        // The cast assumes every child of contentAnimator is a CameraSettingListView; the null
        // check covers an animator with no child showing.
        CameraSettingListView settingView = (CameraSettingListView) contentAnimator.getCurrentView();
        if (settingView != null) {
            settingView.onBackButtonClicked();
        }
    }

    @Override
    public void onRootViewIsShown(boolean isShown) {
        // When a page's root list is visible the tabs are shown and the title bar removed; when a
        // sub-page is open the tabs become INVISIBLE, which keeps their layout space, and the
        // title bar with the back arrow appears.
        if (isShown) {
            tabBar.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
        } else {
            tabBar.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }


    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in the layout editor, where the event bus is not available.
        if (!isInEditMode()) {
            // The subscription is added to the inherited subscription holder, and observeOn moves
            // delivery to the main thread so setVisibility runs on the UI thread.
            subscription.add(UXSDKEventBus.getInstance()
                    .register(Events.CameraSettingAdvancedPanelControlEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Events.CameraSettingAdvancedPanelControlEvent>() {
                        @Override
                        public void call(Events.CameraSettingAdvancedPanelControlEvent event) {
                            // Only events whose index matches this widget's keyIndex are acted on;
                            // INVISIBLE hides the panel but keeps its layout space.
                            if (event.getIndex() == keyIndex) {
                                if (event.shouldShow()) {
                                    setVisibility(VISIBLE);
                                } else {
                                    setVisibility(INVISIBLE);
                                }
                            }
                        }
                    }));
        }
    }


    /**
     * Abstract methods
     */
    @Override
    public void initKey() {

    }

    /**
     * No keys are registered in initKey, so this method and updateWidget never have values to
     * handle.
     */
    @Override
    public void transformValue(Object newValue, DJIKey djiKey) {

    }

    @Override
    public void updateWidget(DJIKey djiKey) {

    }


    @Override
    protected BaseWidgetAppearances getWidgetAppearances() {
        return null;
    }
}

/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the events UX widgets post on the UX event bus. */
package dji.ux.internal;

import dji.ux.widget.FPVOverlayWidget;
import dji.ux.widget.FPVWidget;

public class Events {
    public static final class AutoFocusTypeEvent {
    }

    public static final class CameraBusyEvent {
        private final boolean busy;

        public CameraBusyEvent(boolean busy) {
            this.busy = busy;
        }

        public boolean isBusy() {
            return busy;
        }
    }

    /** Asks the panel of the camera at an index to show or hide. */
    abstract static class PanelControlEvent {
        private final boolean show;
        private final int index;

        PanelControlEvent(boolean show, int index) {
            this.show = show;
            this.index = index;
        }

        public boolean shouldShow() {
            return show;
        }

        public int getIndex() {
            return index;
        }
    }

    public static final class CameraSettingAdvancedPanelControlEvent extends PanelControlEvent {
        public CameraSettingAdvancedPanelControlEvent(boolean show, int index) {
            super(show, index);
        }
    }

    public static final class CameraSettingExposurePanelControlEvent extends PanelControlEvent {
        public CameraSettingExposurePanelControlEvent(boolean show, int index) {
            super(show, index);
        }
    }

    public static final class FPVDimensionsEvent {
        private final int viewWidth;
        private final int viewHeight;
        private final FPVWidget.VideoSource videoSource;

        public FPVDimensionsEvent(int viewWidth, int viewHeight, FPVWidget.VideoSource videoSource) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.videoSource = videoSource;
        }

        public int getViewWidth() {
            return viewWidth;
        }

        public int getViewHeight() {
            return viewHeight;
        }

        public FPVWidget.VideoSource getVideoSource() {
            return videoSource;
        }
    }

    public static final class OverexposureWarningStatus {
        private final int index;
        private final boolean enabled;

        public OverexposureWarningStatus(int index, boolean enabled) {
            this.index = index;
            this.enabled = enabled;
        }

        public int getIndex() {
            return index;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public static final class PreFlightCheckListControlEvent {
    }

    public static final class GridOverlayEvent {
        private final FPVOverlayWidget.GridOverlayType type;

        public GridOverlayEvent(FPVOverlayWidget.GridOverlayType type) {
            this.type = type;
        }

        public FPVOverlayWidget.GridOverlayType getType() {
            return type;
        }
    }
}

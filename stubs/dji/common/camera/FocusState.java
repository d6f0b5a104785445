/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): FocusState. */
package dji.common.camera;

public class FocusState {

    public dji.common.camera.SettingsDefinitions.FocusStatus getFocusStatus() {
        return null;
    }

    public static interface Callback {
        void onUpdate(dji.common.camera.FocusState p0);
    }
}

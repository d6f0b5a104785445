/* Stand-in for the DJI Mobile SDK 4.16 (no aircraft here): StorageState. */
package dji.common.camera;

public class StorageState {

    public int getRemainingSpaceInMB() {
        return 0;
    }

    public dji.common.camera.SettingsDefinitions.StorageLocation getStorageLocation() {
        return null;
    }

    public int getTotalSpaceInMB() {
        return 0;
    }

    public static interface Callback {
        void onUpdate(dji.common.camera.StorageState p0);
    }
}

/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the camera's choices for one setting; with no camera the list stays empty. */
package dji.ux.internal.advance;

import android.content.Context;

public class CameraImageRatioListWidget extends SettingListWidget {
    public CameraImageRatioListWidget(Context context) {
        super(context);
    }
}

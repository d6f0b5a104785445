/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the camera's choices for one setting; with no camera the list stays empty. */
package dji.ux.internal.advance;

import android.content.Context;

import dji.keysdk.DJIKey;
import dji.ux.base.n;

public class CameraPhotoModeListWidget extends n {
    public CameraPhotoModeListWidget(Context context) {
        super(context, null, 0);
    }

    @Override
    public void initKey() {
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
    }
}

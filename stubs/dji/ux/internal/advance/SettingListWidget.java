/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the base of the lists of the camera's choices for one setting; with no camera the list stays empty, a tapped row is selected. */
package dji.ux.internal.advance;

import android.content.Context;
import android.view.View;

import dji.keysdk.DJIKey;
import dji.ux.base.y;

abstract class SettingListWidget extends y {
    SettingListWidget(Context context) {
        super(context, null, 0);
    }

    @Override
    public void initKey() {
    }

    @Override
    public void transformValue(Object value, DJIKey key) {
    }

    @Override
    public void updateSelectedItem(dji.ux.c.c item, View view) {
        adapter.c(adapter.b(item));
    }
}

/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a list widget that names itself in a title view. */
package dji.ux.base;

import android.widget.TextView;

public interface u {
    void updateTitle(TextView titleView);
}

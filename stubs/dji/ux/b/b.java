/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): a check view of a setting row. */
package dji.ux.b;

import android.content.Context;
import android.util.AttributeSet;

public class b extends l {
    public b(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
}

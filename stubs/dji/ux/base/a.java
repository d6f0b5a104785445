/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): the base of the UX dialogs. */
package dji.ux.base;

import android.app.Dialog;
import android.content.Context;

public abstract class a extends Dialog {
    public a(Context context) {
        super(context);
    }
}

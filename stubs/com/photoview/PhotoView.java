/* Stand-in for a bundled copy of the PhotoView library (package com.photoview, no registry serves
 * it): the same zoomable ImageView as the com.github.chrisbanes.photoview stand-in. */
package com.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends com.github.chrisbanes.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

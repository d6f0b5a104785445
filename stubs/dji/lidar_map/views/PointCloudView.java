/* Stand-in for the DJI UX SDK 4.16 (lidar map views, no aircraft here): the GL view of the live point cloud; with no lidar it draws nothing. */
package dji.lidar_map.views;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class PointCloudView extends GLSurfaceView {
    public PointCloudView(Context context) {
        super(context);
    }

    public PointCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/* Stand-in for the DJI UX SDK 4.16 (no aircraft here): questions about the connected product; with none connected the answers are no. */
package dji.ux.utils;

import dji.common.product.Model;
import dji.sdk.base.BaseProduct;
import dji.sdk.sdkmanager.DJISDKManager;

public class DJIProductUtil {
    public static boolean isPhantom4Series() {
        BaseProduct product = DJISDKManager.getInstance().getProduct();
        Model model = product == null ? null : product.getModel();
        return model != null && model.name().startsWith("PHANTOM_4");
    }
}

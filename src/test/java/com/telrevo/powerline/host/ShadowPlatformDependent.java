/*
 * Host configuration for Robolectric: RxJava 1 (dji.thirdparty.rx) looks up android.os.Build$VERSION
 * through the system class loader, which under Robolectric does not hold the Android classes.
 */
package com.telrevo.powerline.host;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "dji.thirdparty.rx.internal.util.PlatformDependent", isInAndroidSdk = false)
public class ShadowPlatformDependent {
    @Implementation
    protected static int resolveAndroidApiVersion() {
        return Build.VERSION.SDK_INT;
    }
}

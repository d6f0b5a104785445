/*
 * Host configuration for Robolectric: Retrofit picks its Android platform by the VM name, which is not
 * "Dalvik" here, and would then answer calls on OkHttp's threads. As on a device, take the Android
 * platform, whose callbacks run on the main looper.
 */
package com.telrevo.powerline.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected static Object findPlatform() throws Exception {
        Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
        android.setAccessible(true);
        return android.newInstance();
    }
}

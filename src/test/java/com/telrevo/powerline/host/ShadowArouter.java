/*
 * Host configuration for Robolectric: each test starts a new Application, which calls ARouter.init,
 * but ARouter keeps the first Application of the JVM for good (and navigates from it). Here each
 * init forgets the earlier one and starts ARouter on the new Application.
 */
package com.telrevo.powerline.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.lang.reflect.Method;

@Implements(className = "com.alibaba.android.arouter.launcher.ARouter", isInAndroidSdk = false)
public class ShadowArouter {
    @Implementation
    protected static void init(Application application) throws ReflectiveOperationException {
        Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
        clear.setAccessible(true);
        clear.invoke(null);
        reflector(ArouterReflector.class).setHasInit(false);
        reflector(ArouterReflector.class).init(application);
    }

    @ForType(className = "com.alibaba.android.arouter.launcher.ARouter")
    interface ArouterReflector {
        @Static
        @Accessor("hasInit")
        void setHasInit(boolean hasInit);

        @Static
        @Direct
        void init(Application application);
    }
}

/*
 * Host stand-in (Robolectric shadow) for ARouter's init, written for this project; it is NOT part of
 * ARouter. On a device ARouter.init runs once per process. Under Robolectric every test starts a new
 * Application in the same JVM, where ARouter's static state (the first Application as its context, the
 * loaded route tables and providers) would live on; this shadow clears it before each init, as a new
 * process would start, and then runs ARouter's own init.
 */
package com.dallavan.stub;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@Implements(value = ARouter.class, isInAndroidSdk = false)
public class ShadowARouter {

    @Implementation
    protected static void init(Application application) throws ClassNotFoundException {
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "hasInit", false);
        ReflectionHelpers.setStaticField(
                Class.forName("com.alibaba.android.arouter.core.InterceptorServiceImpl"), "interceptorHasInit", false);
        LogisticsCenter.suspend();
        reflector(ARouterReflector.class).init(application);
    }

    @ForType(ARouter.class)
    interface ARouterReflector {
        @Static
        @Direct
        void init(Application application);
    }
}

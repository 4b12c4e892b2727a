/*
 * Launches the app's launcher activity under Robolectric, takes it to resumed and prints its
 * lifecycle stage, the app name, version and build, and which sensors and features
 * NativeUtilsAndroid reports as unsupported. Nothing is asserted: the test fails only if a step
 * throws.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;

import com.base.NativeUtilsAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: Robolectric, as the Android host, launches the manifest's launcher activity,
 * takes it to resumed and prints what came up. Run it with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, and the
        // next line then throws NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named launcher class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and makes the activity visible.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // After setup() the printed stage is expected to be RESUMED.
        System.out.println("Started " + activity.getClass().getName() + ": " + ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        System.out.println("App: " + NativeUtilsAndroid.getAppName() + " " + NativeUtilsAndroid.getAppVersion() + " (build " + NativeUtilsAndroid.getAppBuild() + ")");
        System.out.println("Compass not supported: " + NativeUtilsAndroid.isCompassNotSupported());
        System.out.println("Barometer not supported: " + NativeUtilsAndroid.isBarometerNotSupported());
        System.out.println("Light sensor not supported: " + NativeUtilsAndroid.isLightNotSupported());
        System.out.println("Touch ID not supported: " + NativeUtilsAndroid.isTouchIDNotSupported());
        System.out.println("Wireless charge not supported: " + NativeUtilsAndroid.isWirelessChargeNotSupported());
    }
}

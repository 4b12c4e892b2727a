/*
 * The static block records, when the class is first loaded, every non-final static field of the
 * STATEFUL classes. Before each test, startApp writes those values back, empties the call record
 * and then builds AppActivity, so each test starts from the same state whatever ran before it.
 * Subclasses use idle() to run pending main-thread work and calls() to read the recorded native
 * callbacks by name.
 */
package com.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.analyzer.AnalyzerDetector;
import app.detectors.PhoneCallDetector;
import app.device.info.DeviceInfo;

import com.bravelia.BaseCameraFragment;
import com.bravelia.BraveLia;
import com.evvolia.CameraActivity;
import com.evvolia.CameraTakePicture;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts AppActivity as Android does, with the app's static state as it was first loaded (it
 * carries over between tests otherwise) and the native stand-in's record cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Only these classes have their mutable statics reset; static fields in any other class keep
     * their values between tests.
     */
    private static final Class<?>[] STATEFUL = {NativeUtilsAndroid.class, CameraActivity.class, CameraTakePicture.class,
            BraveLia.class, BaseCameraFragment.class, PhoneCallDetector.class, AnalyzerDetector.class, DeviceInfo.class};
    /**
     * Holds each field's value from load time; only the reference is kept, so an object held by
     * such a field keeps any changes made to it.
     */
    private static final Map<Field, Object> FIRST_STATE = new HashMap<>();

    static {
        try {
            for (Class<?> type : STATEFUL) {
                for (Field field : type.getDeclaredFields()) {
                    // Final statics are skipped because they cannot be reassigned this way.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        FIRST_STATE.put(field, field.get(null));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            // A failed read is turned into an error so that class initialisation fails instead of
            // tests running with a partial snapshot.
            throw new AssertionError(e);
        }
    }

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // Restoring comes first so that building the activity sees the initial statics.
        for (Map.Entry<Field, Object> entry : FIRST_STATE.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
        ShadowNativeUtilsAndroid.calls.clear();
        // setup() takes the activity through create to resume, so tests begin with a resumed
        // activity.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Runs what is due on the main thread. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the argument arrays recorded for the named native callback.
     */
    protected static List<Object[]> calls(String name) {
        return ShadowNativeUtilsAndroid.of(name);
    }
}

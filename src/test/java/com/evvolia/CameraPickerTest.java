/*
 * Robolectric tests that drive the camera image picker through NativeUtilsAndroid and check which
 * native callbacks it fires, read back with calls(...). open() asks for the picker and builds the
 * CameraActivity that the host activity started for result. take() then builds the
 * CameraTakePicture activity that the picker starts, lets the test act on it and feeds its result
 * back to the picker. AsyncTasks are queued in held instead of running, so a test runs the last
 * queued task by hand. Before each test, camera 0 faces back and camera 1 faces front.
 */
package com.evvolia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.TextView;

import com.base.AppTestBase;
import com.base.NativeUtilsAndroid;

import hiteknova.diagnostics.android.R;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Set on the class, so every test's takePicture yields the same 80x60 JPEG; the tests that look at
 * pixel data also add BlankRotatedBitmap.
 */
@Config(shadows = CameraPickerTest.JpegCamera.class)
public class CameraPickerTest extends AppTestBase {
    /** Camera whose takePicture hands a real 80x60 JPEG to the jpeg callback. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The shadowed Camera itself, passed back as the camera argument of the jpeg callback.
         */
        @RealObject Camera real;

        /**
         * Only the jpeg callback is invoked; the shutter and raw callbacks are never called.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback s, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
                // The 4800 steps cover 80 x 60 pixels row by row: column i % 80 and row i / 80, so
                // i = 85 sets column 5 of row 1; i * 7919 gives the pixels varied colours.
                for (int i = 0; i < 4800; i++) img.setRGB(i % 80, i / 80, i * 7919);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), real);
            } catch (java.io.IOException e) {
                // An encoding failure in ImageIO fails the test instead of leaving the callback
                // uncalled.
                throw new AssertionError(e);
            }
        }
    }

    /** Legacy graphics keep no pixels for a rotated bitmap: give it blank ones, as its size says. */
    @Implements(Bitmap.class)
    public static class BlankRotatedBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected void copyPixelsToBuffer(Buffer dst) {
            // Writes pixel (0,0) back with its own value, so the image is unchanged, before the
            // legacy copy runs.
            setPixel(0, 0, getPixel(0, 0));
            super.copyPixelsToBuffer(dst);
        }
    }

    /**
     * Receives every AsyncTask runnable from the overridden executor; nothing in it runs unless a
     * test calls it.
     */
    private final List<Runnable> held = new ArrayList<>();
    private ActivityController<CameraActivity> picker;

    @Before
    public void cameras() {
        // Queues tasks instead of running them, so timeouts and countdowns fire only when a test
        // runs them from held.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Clearing first keeps camera entries from an earlier test out of this one; noCameras
        // clears them again afterwards.
        ShadowCamera.clearCameraInfo();
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    @After
    public void noCameras() {
        ShadowCamera.clearCameraInfo();
    }

    private static void camera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Builds the activity the last one started for result, as Android does. */
    private <T extends android.app.Activity> ActivityController<T> next(android.app.Activity from, Class<T> type) {
        // Pops the next activity started for result from the sender and fails if it is not of the
        // expected class; setup() then takes it through create, start and resume.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Takes the picture activity from the picker, lets it act, hands its result back and destroys it. */
    private CameraTakePicture take(Consumer<CameraTakePicture> act) {
        ActivityController<CameraTakePicture> c = next(picker.get(), CameraTakePicture.class);
        CameraTakePicture tp = c.get();
        act.accept(tp);
        // The action must make the activity finish; otherwise it has no result to report.
        assertTrue(tp.isFinishing());
        // Delivers the result to the picker's onActivityResult with the activity's own intent as
        // the request intent and no result data.
        shadowOf(picker.get()).receiveResult(tp.getIntent(), shadowOf(tp).getResultCode(), null);
        // Tearing the activity down lets it release its camera before the picker starts the next
        // one.
        c.pause().stop().destroy();
        return tp;
    }

    private void open(boolean front, boolean manual) {
        // activity is the host activity from AppTestBase, which starts the picker for result.
        NativeUtilsAndroid.openImagePicker(0, front, manual, false);
        picker = next(activity, CameraActivity.class);
    }

    private static void idleFor(long ms) {
        // Moves the paused main looper's clock forward and runs what falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void automaticFrontReportsThenRetriesWithBackCamera() {
        open(true, false);
        // Front camera, automatic: after 2000 ms the first picture is reported once and the picker
        // stays open.
        take(tp -> idleFor(2000));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, calls("didFinishPickingMediaWithData").size());
        assertFalse(picker.get().isFinishing());
        // The retry opens back camera 0 with the rear hint, and after 2300 ms the picker finishes;
        // both reports carry identical arguments.
        CameraTakePicture back = take(tp -> idleFor(2300));
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(back.getString(R.string.camera_hint_rear), back.hintView.getText().toString());
        for (Object[] c : calls("didFinishPickingMediaWithData"))
            assertEquals("[0, null, 1, 1]", Arrays.toString(c));
        assertEquals(2, calls("didFinishPickingMediaWithData").size());
        assertTrue(picker.get().isFinishing());
    }

    @Test
    @Config(shadows = BlankRotatedBitmap.class)
    public void manualCaptureSendsRotatedPixels() {
        open(false, true);
        take(tp -> tp.findViewById(R.id.takePhotoButton).performClick());
        Object[] c = calls("didFinishPickingMediaWithData").get(0);
        // The JPEG is 80 wide and 60 high, and the report gives 60 and 80, so the image was turned
        // a quarter.
        assertEquals(Arrays.asList(0, 60, 80), Arrays.asList(c[0], c[2], c[3]));
        // 60 * 80 * 4 = 19200 bytes, four bytes for each of the 4800 pixels.
        assertEquals(60 * 80 * 4, ((byte[]) c[1]).length);
    }

    @Test
    @Config(shadows = BlankRotatedBitmap.class)
    public void pickerPlusCountsDownOnChosenCamera() {
        NativeUtilsAndroid.openImagePicker(0, false, false, true);
        next(activity, CameraActivity.class);
        // A second request made while the first picker is open starts a new CameraActivity, which
        // becomes the picker under test.
        NativeUtilsAndroid.openImagePickerPlus(0, "1", true, "Smile", 3);
        picker = next(activity, CameraActivity.class);
        take(tp -> {
            assertEquals("Smile", ((TextView) tp.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals("3", tp.hintView.getText().toString());
            // Marks the preview as started so that running the last queued task leads on to a
            // capture, and idle() runs what that posts.
            tp.preview.previewStarted = true;
            held.get(held.size() - 1).run();
            idle();
        });
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Object[] c = calls("didFinishPickingMediaWithData").get(0);
        assertEquals(Arrays.asList(60, 80), Arrays.asList(c[2], c[3]));
    }

    @Test
    public void pickerPlusWithPlaceholderIdIsABackRequest() {
        open(true, false);
        NativeUtilsAndroid.openImagePickerPlus(0, "-1", true, "", -1);
        next(activity, CameraActivity.class);
        // The id "-1" is treated as a back-camera request, so the picker writes back.jpg.
        assertEquals("back.jpg", CameraActivity.fileName);
    }

    @Test
    public void cancelAndTimeoutReachNative() {
        open(false, true);
        CameraTakePicture cancelled = take(tp -> tp.findViewById(R.id.cancelButton).performClick());
        // Cancelling releases the camera and reports one cancel.
        assertTrue(shadowOf(cancelled.preview.getCamera()).isReleased());
        assertEquals(1, calls("didCancelImagePickerController").size());
        open(false, true);
        // With the preview never marked started, running the queued task ends in a timeout and no
        // picture is reported.
        take(tp -> { held.get(held.size() - 1).run(); idle(); });
        assertEquals(1, calls("didTimeoutImagePickerController").size());
        assertTrue(calls("didFinishPickingMediaWithData").isEmpty());
    }

    @Test
    public void pausedPickerReopensOnResume() {
        open(true, true);
        ActivityController<CameraTakePicture> c = next(picker.get(), CameraTakePicture.class);
        c.get().preview.previewStarted = true;
        c.pause();
        // Pausing the picture activity releases its camera.
        assertTrue(shadowOf(c.get().preview.getCamera()).isReleased());
        // controller is the host activity's controller; pausing and resuming the host starts the
        // picker again with the same front and manual extras.
        controller.pause().resume();
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(again.getBooleanExtra("KEY_REQUEST_IS_FRONT", false) && again.getBooleanExtra("KEY_REQUEST_IS_MANUAL", false));
    }

    private static String cams(Object[] call) {
        // call[0] is the array of camera entries; dropping the shared deviceType field keeps the
        // expected strings short.
        return Arrays.toString((Object[]) call[0]).replace(",\"deviceType\":\"AVCaptureDeviceTypeBuiltInWideAngleCamera\"", "");
    }

    @Test
    public void getCamerasMergesDatabaseWithDevice() {
        ShadowBuild.setManufacturer("Google");
        ShadowBuild.setModel("Pixel 3");
        // The first call runs as a Google Pixel 3 with both cameras registered; the second keeps
        // the model, changes the manufacturer and leaves only back camera 0.
        NativeUtilsAndroid.getCameras();
        ShadowBuild.setManufacturer("acme");
        ShadowCamera.clearCameraInfo();
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        NativeUtilsAndroid.getCameras();
        List<Object[]> c = calls("didFinishGetCameras");
        // The first list holds "1" and "-1", each with an index, and then device camera "0"; the
        // second lists only "-1" and "0", with no index.
        assertEquals("[{\"uniqueID\":\"1\",\"position\":\"2\",\"index\":\"1\"}, {\"uniqueID\":\"-1\",\"position\":\"2\",\"index\":\"2\"}, "
                + "{\"uniqueID\":\"0\",\"position\":\"1\"}]", cams(c.get(0)));
        assertEquals("[{\"uniqueID\":\"-1\",\"position\":\"2\"}, {\"uniqueID\":\"0\",\"position\":\"1\"}]", cams(c.get(1)));
    }
}

package com.bravelia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.provider.Settings;

import com.base.AppTestBase;
import com.base.NativeUtilsAndroid;
import com.evvolia.CameraPickerTest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = CameraPickerTest.JpegCamera.class)
public class BraveLiaTest extends AppTestBase {
    @Before
    public void backCameraOnly() {
        ShadowCamera.clearCameraInfo();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void noCameras() {
        ShadowCamera.clearCameraInfo();
    }

    private void grantCamera() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static void start(boolean front) {
        NativeUtilsAndroid.startBraveLia(front, false, false, false);
        idle();
    }

    private static void stop() {
        NativeUtilsAndroid.stopBraveLia();
        idle();
    }

    @Test
    public void hiddenCaptureReportsPictureAndReleasesCamera() {
        grantCamera();
        start(false);
        Camera camera = BaseCameraFragment.getCamera();
        stop();
        assertTrue(shadowOf(camera).isReleased());
        start(false);
        assertTrue(NativeUtilsAndroid.isBraveLiaStarted());
        camera = BaseCameraFragment.getCamera();
        NativeUtilsAndroid.captureImageBraveLia();
        idle();
        Object[] c = calls("didCaptureImageBraveLiaOutput").get(0);
        assertEquals(Arrays.asList(80, 60), Arrays.asList(c[1], c[2]));
        assertEquals(80 * 60 * 4, ((byte[]) c[0]).length);
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(NativeUtilsAndroid.isBraveLiaStarted());
        stop();
    }

    @Test
    public void cameraErrorsToastAndCancel() throws Exception {
        start(false);
        assertEquals("Camera permission not available", ShadowToast.getTextOfLatestToast());
        stop();
        grantCamera();
        start(true);
        assertEquals("Your device does not have front camera", ShadowToast.getTextOfLatestToast());
        assertFalse(NativeUtilsAndroid.isBraveLiaStarted());
        stop();
        start(false);
        Camera camera = BaseCameraFragment.getCamera();
        File dir = FileUtils.getImageDir(activity);
        assertTrue(dir.delete() && dir.createNewFile());
        NativeUtilsAndroid.captureImageBraveLia();
        idle();
        assertEquals("Cannot write image captured by camera", ShadowToast.getTextOfLatestToast());
        assertEquals(3, calls("didPopupCancelled").size());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(calls("didCaptureImageBraveLiaOutput").isEmpty());
        stop();
    }

    @Test
    public void serviceNeedsOverlayAndReleasesCameraOnDestroy() {
        grantCamera();
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<BraveLia.BraveLiaService> s = Robolectric.buildService(BraveLia.BraveLiaService.class).create().startCommand(0, 1);
        assertEquals("\"Draw over other apps\" permission not available", ShadowToast.getTextOfLatestToast());
        assertEquals(1, calls("didPopupCancelled").size());
        ShadowSettings.setCanDrawOverlays(true);
        s = Robolectric.buildService(BraveLia.BraveLiaService.class).create().startCommand(0, 2);
        Camera camera = BaseCameraFragment.getCamera();
        assertTrue(NativeUtilsAndroid.isBraveLiaStarted());
        s.destroy();
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(NativeUtilsAndroid.isBraveLiaStarted());
    }

    @Test
    public void torchOnOffThenReleased() throws Exception {
        assertFalse(NativeUtilsAndroid.isFlashLightNotSupported());
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        assertFalse(NativeUtilsAndroid.isFlashLightNotSupported());
        NativeUtilsAndroid.setFlashLightDetector(true);
        Field f = BraveLia.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(null);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        controller.pause();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        controller.resume();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        NativeUtilsAndroid.setFlashLightDetector(false);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        NativeUtilsAndroid.stopFlashLightDetector();
        assertTrue(shadowOf(camera).isReleased());
        grantCamera();
        NativeUtilsAndroid.startBraveLia(false, false, false, false);
        NativeUtilsAndroid.setFlashLightDetector(true);
        camera = (Camera) f.get(null);
        stop();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void overlayPromptCancelAndSettings() {
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(NativeUtilsAndroid.isDisplayOverOtherApps());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Draw over other apps", shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, calls("didPopupCancelled").size());
        NativeUtilsAndroid.isDisplayOverOtherApps();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(1, calls("didPopupCancelled").size());
    }
}

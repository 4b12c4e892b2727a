package com.base;

import static com.base.NativeUtilsAndroid.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Process;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PermissionJobsTest extends AppTestBase {
    private static final String CAMERA = "android.permission.CAMERA", READ = "Read File Permission";

    private ShadowActivity.PermissionsRequest last() {
        return shadowOf(activity).getLastRequestedPermission();
    }

    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    private void writeSettingsMode(int mode) {
        shadowOf((AppOpsManager) activity.getSystemService("appops")).setMode("android:write_settings", Process.myUid(), activity.getPackageName(), mode);
    }

    private static AlertDialog dialog(String title, String text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(title, shadowOf(d).getTitle());
        assertTrue(shadowOf(d).getMessage().toString().contains(text));
        return d;
    }

    private void click(AlertDialog d, int button) {
        shadowOf(activity).clearNextStartedActivities();
        d.getButton(button).performClick();
        idle();
    }

    private void assertStarted(String action) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals("package:hiteknova.diagnostics.android", intent.getDataString());
    }

    @Test
    public void allPermissionsRequestedUntilEachGranted() {
        assertFalse(isAllPermissionsEnabled());
        enableAllPermissions();
        assertEquals(2, last().requestCode);
        assertArrayEquals(ALL_PERMISSIONS, last().requestedPermissions);
        grant(Arrays.copyOfRange(ALL_PERMISSIONS, 1, 6));
        assertFalse(isAllPermissionsEnabled());
        grant(CAMERA);
        assertTrue(isAllPermissionsEnabled());
    }

    @Test
    public void readFileResultWithoutStorageShowsDialog() {
        assertFalse(isReadFilePermissionEnabled());
        enableReadFilePermission();
        assertEquals(3, last().requestCode);
        assertArrayEquals(READ_FILE_PERMISSION, last().requestedPermissions);
        activity.onRequestPermissionsResult(3, READ_FILE_PERMISSION, new int[] {-1, -1});
        click(dialog(READ, "file access"), AlertDialog.BUTTON_POSITIVE);
        assertStarted("android.settings.APPLICATION_DETAILS_SETTINGS");
        grant(READ_FILE_PERMISSION);
        assertTrue(isReadFilePermissionEnabled());
    }

    @Test
    public void inFlightRequestsHeldUntilDialogAnswered() {
        enableAllPermissions();
        enableCameraPermission();
        enableAllPermissions();
        enableReadFilePermission();
        assertEquals(1, last().requestCode);
        activity.onRequestPermissionsResult(2, ALL_PERMISSIONS, new int[6]);
        AlertDialog d = dialog(READ, "file access");
        enableAllPermissions();
        assertEquals(1, last().requestCode);
        click(d, AlertDialog.BUTTON_NEGATIVE);
        enableReadFilePermission();
        assertEquals(3, last().requestCode);
        enableCameraPermission();
        activity.onRequestPermissionsResult(3, READ_FILE_PERMISSION, new int[2]);
        enableReadFilePermission();
        assertEquals(1, last().requestCode);
        click(dialog(READ, "file access"), AlertDialog.BUTTON_POSITIVE);
        enableReadFilePermission();
        assertEquals(3, last().requestCode);
    }

    @Test
    public void cameraAndMicrophoneRequestTheirPermission() {
        assertFalse(isMicrophoneEnabled());
        assertArrayEquals(new String[] {"android.permission.RECORD_AUDIO"}, last().requestedPermissions);
        grant("android.permission.RECORD_AUDIO");
        assertTrue(isMicrophoneEnabled());
        assertFalse(isCameraEnabled());
        assertEquals(1, last().requestCode);
        assertArrayEquals(new String[] {CAMERA}, last().requestedPermissions);
        grant(CAMERA);
        assertTrue(isCameraEnabled());
    }

    @Test
    public void gpsPermissionNeedsLocationOn() {
        LocationManager lm = (LocationManager) activity.getSystemService("location");
        shadowOf(lm).setProviderEnabled("gps", false);
        shadowOf(lm).setProviderEnabled("network", false);
        enableGPSPermission();
        click(dialog("GPS Location", "\"Location Services\""), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, calls("didPopupCancelled").size());
        shadowOf(lm).setProviderEnabled("gps", true);
        enableGPSPermission();
        click(dialog("GPS Location", "locating method"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(last());
        shadowOf(lm).setProviderEnabled("network", true);
        enableGPSPermission();
        assertEquals(1, last().requestCode);
        assertEquals(2, last().requestedPermissions.length);
    }

    @Test
    public void writeSettingsOpensItsScreenForThisApp() {
        writeSettingsMode(AppOpsManager.MODE_ERRORED);
        assertFalse(isWriteSettingPermissionEnabled());
        enableWriteSettingPermission();
        assertStarted("android.settings.action.MANAGE_WRITE_SETTINGS");
        writeSettingsMode(AppOpsManager.MODE_ALLOWED);
        assertTrue(isWriteSettingPermissionEnabled());
    }
}

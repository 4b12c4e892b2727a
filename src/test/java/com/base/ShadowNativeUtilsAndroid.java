package com.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game side: records each native did* call of NativeUtilsAndroid with its
 * arguments, so a run can read what reached native code. Shared by the tests and the start.
 */
@Implements(NativeUtilsAndroid.class)
public class ShadowNativeUtilsAndroid {
    /** Each call as its name followed by its arguments. */
    public static final List<Object[]> calls = Collections.synchronizedList(new ArrayList<Object[]>());

    private static void record(String name, Object... args) {
        Object[] call = new Object[args.length + 1];
        call[0] = name;
        System.arraycopy(args, 0, call, 1, args.length);
        calls.add(call);
    }

    /** The arguments of each call of that name, in order. */
    public static List<Object[]> of(String name) {
        List<Object[]> found = new ArrayList<>();
        synchronized (calls) {
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    found.add(Arrays.copyOfRange(call, 1, call.length));
                }
            }
        }
        return found;
    }

    @Implementation
    protected static void didAudioFrequencyDetection(float frequency) {
        record("didAudioFrequencyDetection", frequency);
    }

    @Implementation
    protected static void didCancelImagePickerController() {
        record("didCancelImagePickerController");
    }

    @Implementation
    protected static void didCaptureImageBraveLiaOutput(byte[] buffer, int width, int height) {
        record("didCaptureImageBraveLiaOutput", buffer, width, height);
    }

    @Implementation
    protected static void didCellularReached() {
        record("didCellularReached");
    }

    @Implementation
    protected static void didChargeDetector(boolean isCharged) {
        record("didChargeDetector", isCharged);
    }

    @Implementation
    protected static void didEnableBluetooth() {
        record("didEnableBluetooth");
    }

    @Implementation
    protected static void didFinishGetCameras(String[] cameras) {
        record("didFinishGetCameras", (Object) cameras);
    }

    @Implementation
    protected static void didFinishGetHistoryFiles(String[] fileNames) {
        record("didFinishGetHistoryFiles", (Object) fileNames);
    }

    @Implementation
    protected static void didFinishGetMicrophones(String[] microphones) {
        record("didFinishGetMicrophones", (Object) microphones);
    }

    @Implementation
    protected static void didFinishPickingMediaWithData(int sourceType, byte[] data, int width, int height) {
        record("didFinishPickingMediaWithData", sourceType, data, width, height);
    }

    @Implementation
    protected static void didFinishPickingMediaWithFile(int sourceType, String filePath) {
        record("didFinishPickingMediaWithFile", sourceType, filePath);
    }

    @Implementation
    protected static void didFinishReadTextFromSharing(boolean isSuccess, String text) {
        record("didFinishReadTextFromSharing", isSuccess, text);
    }

    @Implementation
    protected static void didFinishWriteTextToSharing(boolean isSuccess, String message) {
        record("didFinishWriteTextToSharing", isSuccess, message);
    }

    @Implementation
    protected static void didHeadsetPlugged() {
        record("didHeadsetPlugged");
    }

    @Implementation
    protected static void didHeadsetUnplugged() {
        record("didHeadsetUnplugged");
    }

    @Implementation
    protected static void didHomeButton() {
        record("didHomeButton");
    }

    @Implementation
    protected static void didNetworkNotReached() {
        record("didNetworkNotReached");
    }

    @Implementation
    protected static void didPhoneCallConnected() {
        record("didPhoneCallConnected");
    }

    @Implementation
    protected static void didPhoneCallDisconnected() {
        record("didPhoneCallDisconnected");
    }

    @Implementation
    protected static void didPopupCancelled() {
        record("didPopupCancelled");
    }

    @Implementation
    protected static void didPowerButton() {
        record("didPowerButton");
    }

    @Implementation
    protected static void didProximitySensor(boolean isNear) {
        record("didProximitySensor", isNear);
    }

    @Implementation
    protected static void didShakeThePhone(int sensorType) {
        record("didShakeThePhone", sensorType);
    }

    @Implementation
    protected static void didTimeoutImagePickerController() {
        record("didTimeoutImagePickerController");
    }

    @Implementation
    protected static void didTouchID() {
        record("didTouchID");
    }

    @Implementation
    protected static void didTouchIDCancelled() {
        record("didTouchIDCancelled");
    }

    @Implementation
    protected static void didTouchIDNotEnrolled() {
        record("didTouchIDNotEnrolled");
    }

    @Implementation
    protected static void didUpdateAccelerometer(float x, float y, float z) {
        record("didUpdateAccelerometer", x, y, z);
    }

    @Implementation
    protected static void didUpdateBarometer(float pressure) {
        record("didUpdateBarometer", pressure);
    }

    @Implementation
    protected static void didUpdateBrightness(float brightness) {
        record("didUpdateBrightness", brightness);
    }

    @Implementation
    protected static void didUpdateHeading(float heading) {
        record("didUpdateHeading", heading);
    }

    @Implementation
    protected static void didUpdateLocation(float latitude, float longitude, float altitude) {
        record("didUpdateLocation", latitude, longitude, altitude);
    }

    @Implementation
    protected static void didVolumeDown() {
        record("didVolumeDown");
    }

    @Implementation
    protected static void didVolumeUp() {
        record("didVolumeUp");
    }

    @Implementation
    protected static void didWifiReached() {
        record("didWifiReached");
    }
}

/*
 * Static camera controller that links the game activity to a camera fragment or service.
 * startCamera stores its settings in static fields and then shows PreviewFragment in the hidden
 * layout. The fragment and BraveLiaService read those fields to build a CameraConfig, and they
 * route errors, saved files and raw frames back through onCameraError, onFileSaved and
 * deliverImage to the single captureListener. Separately, the torch methods open their own Camera
 * on a dummy texture when no fragment camera exists, and keep it in camera until releaseCamera
 * runs. All state is static, so the constructor must run before anything uses activity.
 */
package com.bravelia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.base.BaseActivity;
import com.base.NativeUtilsAndroid;

import java.io.File;
import java.nio.ByteBuffer;

public class BraveLia {

    private static final String CLASS_TAG = "BraveLia";
    /**
     * Set by each constructor call, so the last instance created wins; used for the fragment
     * manager, package checks and toasts.
     */
    private static BaseActivity activity;
    private static PreviewFragment fragment;
    /**
     * Only one listener is kept; setCaptureListener replaces any earlier one.
     */
    private static ImageCaptureListener captureListener;
    /**
     * True from startCamera until stopCamera; it decides whether setFlashLight may borrow the
     * fragment's camera, and stopCamera does nothing while it is false.
     */
    private static boolean started;

    private static boolean flashEnabled;
    private static boolean focusEnabled;
    private static boolean frontFacing;
    private static boolean previewEnabled;
    /**
     * Holds either the fragment's camera borrowed by setFlashLight or a camera this class opened
     * itself; releaseCamera tells the two apart.
     */
    private static Camera camera;

    public BraveLia(BaseActivity activity) {
        BraveLia.activity = activity;
    }

    @SuppressLint("WrongConstant")
    public static void setFlashLight(boolean isOn)
    {
        Log.e(CLASS_TAG, "------------- setFlashLight: isOn = " + isOn + ", mCam = " + camera);

        // With a fragment camera and started true, the torch drives that camera; with a fragment
        // camera but started false, the call returns without changing anything. With no fragment
        // camera, the method falls through and uses whatever camera already holds.
        if (getCamera() != null) {
            if (started) {
                camera = getCamera();
            } else {
                return;
            }
        }

        if (isOn)
        {
            if (camera == null)
            {
                // Kept in camera until releaseCamera runs, which stopCamera also calls.
                try
                {
                    // A preview needs a target, so a SurfaceTexture with texture name 0 is
                    // attached; nothing is drawn on screen.
                    camera = Camera.open();

                    SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                    camera.setPreviewTexture(surfaceTexture);

                    camera.startPreview();
                } catch (Exception e)
                {
                    // If opening fails, camera can stay null, the parameter block below then
                    // throws and is caught as well, and the torch stays unchanged.
                    e.printStackTrace();
                }
            }
            try
            {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            // Turning the torch off never releases the camera; only releaseCamera does that.
            if (camera == null)
            {
                return;
            }
            try
            {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false, meaning flash is supported, as soon as the system reports a flash feature.
     * Otherwise it opens a camera the same way setFlashLight does, keeps it in camera, and reports
     * supported if it finds either a current flash mode or a list of supported modes.
     */
    public boolean isFlashLightNotSupported() {
        // Reads the static activity, so a BraveLia instance must have been constructed first.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
        {
            Log.e(CLASS_TAG, "------------- isFlashLightNotSupported: method 1");
            return false;
        }

        if(camera == null)
        {
            try
            {
                camera = Camera.open();

                SurfaceTexture surfaceTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(surfaceTexture);

                camera.startPreview();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        try {
            Camera.Parameters params = camera.getParameters();
            if (params.getFlashMode() != null) {
                Log.e(CLASS_TAG, "------------- isFlashLightNotSupported: method 2");
                return false;
            } else if (params.getSupportedFlashModes() != null) {
                Log.e(CLASS_TAG, "------------- isFlashLightNotSupported: method 3");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached when the camera could not be opened or its parameters threw.
        return true;
    }

    /**
     * The settings are stored before the fragment is committed, because onCreateView reads them
     * later. The same fragment object is reused until stopCamera clears it.
     */
    public static void startCamera(boolean isPreview, boolean isFront, boolean isFlash, boolean isFocus) {

        Log.e(CLASS_TAG, "------------- start: isPreview = " + isPreview + ", isFront = " + isFront + ", isFlash = " + isFlash + ", isFocus = " + isFocus);

        started = true;
        frontFacing = isFront;
        previewEnabled = isPreview;
        flashEnabled = isFlash;
        focusEnabled = isFocus;

        if (fragment == null) {
            fragment = new PreviewFragment();
        }
        // commit only schedules the transaction, so the camera starts later, when the fragment's
        // view is created.
        activity.getFragmentManager().beginTransaction().replace(NativeUtilsAndroid.HIDDEN_LAYOUT_ID, fragment).commit();
    }

    /**
     * Maps known codes to a long toast; for example 5472 shows "Camera permission not available".
     * An unknown code shows no toast, but native code is still told through didPopupCancelled.
     */
    private static void onCameraError(int errorCode) {

        Log.e(CLASS_TAG, "------------- onCameraError: errorCode = " + errorCode);

        String toastText = "";
        switch (errorCode)
        {
            case 3136:
                toastText = "\"Draw over other apps\" permission not available";
                break;
            case 5472:
                toastText = "Camera permission not available";
                break;
            case 9854:
                toastText = "Cannot write image captured by camera";
                break;
            case 1122:
                toastText = "Cannot open camera";
                break;
            case 8722:
                toastText = "Your device does not have front camera";
                break;
            default:
                break;
        }
        // Empty text means the switch did not recognize the code.
        if (!"".equals(toastText)) {
            Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
        }

        NativeUtilsAndroid.didPopupCancelled();
    }

    /**
     * Decodes the saved file only when a listener exists, then copies the raw bitmap pixels into a
     * buffer of rowBytes times height. For example, a 640x480 ARGB_8888 bitmap has 2560 row bytes,
     * which gives a 1,228,800-byte array passed with width 640 and height 480.
     */
    private static void onFileSaved(File file) {
        Log.e(CLASS_TAG, "------------- onFileSave: filePath = " + file.getAbsolutePath());
        if (captureListener != null) {

            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
            bitmap.copyPixelsToBuffer(buffer);

            captureListener.onImageCaptured(buffer.array(), bitmap.getWidth(), bitmap.getHeight());
        }
    }
    /**
     * Passes raw frame data on unchanged, unlike onFileSaved, which sends decoded pixels.
     */
    private static void deliverImage(byte[] data, int width, int height) {
        Log.e(CLASS_TAG, "------------- onImageCapture: length = " + data.length + ", width = " + width + ", height = " + height);

        if (captureListener != null) {
            captureListener.onImageCaptured(data, width, height);
        }
    }

    /**
     * Only stops the fragment's camera; unlike stopCamera, it leaves started, camera and fragment
     * as they are.
     */
    public static void removeFragment() {
        PreviewFragment.stopFragment();
    }

    public static Camera getCamera() {
        return BaseCameraFragment.getCamera();
    }

    /**
     * The camera counts as active only when the fragment holds a non-null camera.
     */
    public static boolean isCameraActive() {
        return getCamera() != null;
    }

    /**
     * A second call, or a call without startCamera, does nothing because started is already false.
     */
    public static void stopCamera() {
        if (started) {
            Log.e(CLASS_TAG, "------------- stop");
            started = false;
            // A camera this class opened itself is released; the fragment's is only dropped.
            releaseCamera();
            // Cleared even when release was skipped because the camera belonged to the fragment,
            // or when release threw.
            camera = null;
            if (fragment != null) {
                NativeUtilsAndroid.removeFragmentInHiddenFrameLayout();
            }
            // Dropped so that the next startCamera builds a fresh PreviewFragment.
            fragment = null;
        }
    }

    public static void releaseCamera(){
        // Leaves the fragment's own camera alone. The flash is switched off before stopPreview and
        // release, and camera is cleared only if every step succeeds.
        if (camera != null && camera != getCamera()) {
            try {
                Camera.Parameters p = camera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);

                camera.stopPreview();
                camera.release();
                camera = null;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    public void setCaptureListener(ImageCaptureListener listener) {
        captureListener = listener;
    }

    /**
     * The data is either raw frame bytes or decoded bitmap pixels, depending on which path
     * delivered it.
     */
    public interface ImageCaptureListener {
        void onImageCaptured(byte[] data, int width, int height);
    }

    /**
     * Builds the same configuration as PreviewFragment but runs as a service; it also requires
     * overlay permission and stops itself after any reported error.
     */
    public static class BraveLiaService extends BaseCameraService {

        @Override
        public void onError(int errorCode) {
            BraveLia.onCameraError(errorCode);
            // Ends the service after an error.
            stopSelf();
        }

        @Override
        public void onFileSaved(File file) {
            BraveLia.onFileSaved(file);
        }

        @Override
        public void onImageCaptured(byte[] data, int width, int height) {
            BraveLia.deliverImage(data, width, height);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Returned on every path, so the system does not recreate the service after killing
            // it.
            int result = START_NOT_STICKY;

            // The camera permission is checked first, so with both permissions missing only 5472
            // is reported.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (FileUtils.canDrawOverlays(this)) {

                    Log.e(CLASS_TAG, "------------- onStartCommand: startCamera");

                    // facing 1 = front, 0 = back; format 849 = JPEG;
                    // flash 1 = on, 2 = off; focus 1 = continuous, 2 = fixed
                    CameraConfig cameraConfig = new CameraConfig()
                            .setContext(this)
                            .setFacing(frontFacing ? 1 : 0)
                            .setResolution(7821)
                            .setFormat(849)
                            .setRotation(frontFacing ? 270 : 90)
                            .setFlashMode(flashEnabled ? 1 : 2)
                            .setFocusMode(focusEnabled ? 1 : 2)
                            .setPreview(previewEnabled)
                            .build();

                    start(cameraConfig);
                } else {
                    onError(3136);
                }
            } else {
                onError(5472);
            }
            return result;
        }
    }

    /**
     * Starts the camera when its view is created and forwards every callback to the static
     * BraveLia handlers.
     */
    public static class PreviewFragment extends BaseCameraFragment {

        @Override
        public void onError(int errorCode) {
            BraveLia.onCameraError(errorCode);
        }

        @Override
        public void onFileSaved(File file) {
            BraveLia.onFileSaved(file);
        }

        @Override
        public void onImageCaptured(byte[] data, int width, int height) {
            BraveLia.deliverImage(data, width, height);
        }

        public static void stopFragment() {
            BaseCameraFragment.stop();
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            // This bare view is returned whether or not the camera starts.
            View cameraView = new View(getActivity());

            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

                Log.e(CLASS_TAG, "------------- onCreateView: startCamera");

                // facing 1 = front, 0 = back; format 849 = JPEG;
                // flash 1 = on, 2 = off; focus 1 = continuous, 2 = fixed
                CameraConfig cameraConfig = new CameraConfig()
                        .setContext(getActivity())
                        .setFacing(frontFacing ? 1 : 0)
                        .setResolution(7821)
                        .setFormat(849)
                        .setRotation(frontFacing ? 270 : 90)
                        .setFlashMode(flashEnabled ? 1 : 2)
                        .setFocusMode(focusEnabled ? 1 : 2)
                        .setPreview(previewEnabled)
                        .build();

                start(cameraConfig);

            } else {
                // Unlike the service, the fragment skips the overlay check and does not stop
                // itself after an error.
                onCameraError(5472);
            }
            return cameraView;

        }
    }
}
